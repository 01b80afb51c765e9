// Stand-in for the AppLovin MAX SDK's MaxAd, as the ad callbacks pass it.
package com.applovin.mediation;

public class MaxAd
{
}
