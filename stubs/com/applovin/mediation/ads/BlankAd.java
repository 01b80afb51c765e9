// Part of the AppLovin MAX SDK stand-in, not a type of the SDK: it serves a blank ad for any ad
// unit while the device is online and reports each step to the listener on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class BlankAd<L extends MaxAdListener>
{
	private final String adUnitId;
	private final Activity activity;
	L listener;
	private boolean ready;

	BlankAd(String adUnitId, Activity activity)
	{
		this.adUnitId = adUnitId;
		this.activity = activity;
	}

	static void load(Context context, String adUnitId, MaxAdListener listener, Runnable onLoaded)
	{
		NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		boolean online = network != null && network.isConnected();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!online)
			{
				Log.i("AppLovinSdk", "ad failed to load, offline: " + adUnitId);
				listener.onAdLoadFailed(adUnitId, new MaxError());
				return;
			}
			Log.i("AppLovinSdk", "ad loaded: " + adUnitId);
			onLoaded.run();
			listener.onAdLoaded(new MaxAd());
		});
	}

	public void setListener(L listener)
	{
		this.listener = listener;
	}

	public void loadAd()
	{
		load(activity, adUnitId, listener, () -> ready = true);
	}

	public boolean isReady()
	{
		return ready;
	}

	public void showAd()
	{
		Log.i("AppLovinSdk", "ad shown: " + adUnitId);
		ready = false;
		MaxAd ad = new MaxAd();
		// All three callbacks run in one task here; the real SDK calls onAdHidden only once the
		// user closes the ad.
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onAdDisplayed(ad);
			play(ad);
			listener.onAdHidden(ad);
		});
	}

	// The loaded ad, if any, is thrown away.
	public void destroy()
	{
		ready = false;
	}

	void play(MaxAd ad)
	{
	}
}
