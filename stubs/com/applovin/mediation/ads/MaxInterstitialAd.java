// Stand-in for the AppLovin MAX SDK's interstitial ad: a blank ad, closed as soon as it is shown.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends BlankAd<MaxAdListener>
{
	public MaxInterstitialAd(String adUnitId, Activity activity)
	{
		super(adUnitId, activity);
	}
}
