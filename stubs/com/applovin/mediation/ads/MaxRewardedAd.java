// Stand-in for the AppLovin MAX SDK's rewarded ad: a blank video, watched to its end and rewarded.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends BlankAd<MaxRewardedAdListener>
{
	private MaxRewardedAd(String adUnitId, Activity activity)
	{
		super(adUnitId, activity);
	}

	public static MaxRewardedAd getInstance(String adUnitId, Activity activity)
	{
		return new MaxRewardedAd(adUnitId, activity);
	}

	@Override
	void play(MaxAd ad)
	{
		listener.onRewardedVideoStarted(ad);
		listener.onRewardedVideoCompleted(ad);
		listener.onUserRewarded(ad, new MaxReward());
	}
}
