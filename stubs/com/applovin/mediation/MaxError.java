// Stand-in for the AppLovin MAX SDK's MaxError, as the ad callbacks pass it.
package com.applovin.mediation;

public class MaxError
{
}
