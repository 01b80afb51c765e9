// Stand-in for the AppLovin MAX SDK's MaxReward, as the ad callbacks pass it.
package com.applovin.mediation;

public class MaxReward
{
}
