/*
 * Runs the activity's ad code on Robolectric's main looper and checks it through logs: the ad
 * classes log each load, failure and show under the AppLovinSdk tag, and Launch.messages() gives
 * what the game was told. start() leaves SDK start-up and the first loads finished, while
 * advance() moves the looper clock so delayed work, such as a load retry or the 30-second view
 * refresh, can run. Where only later lines should count, a test calls ShadowLog.clear() first.
 */
package com.unity3d.player;

import static com.unity3d.player.Launch.idle;
import static com.unity3d.player.Launch.messages;
import static com.unity3d.player.Launch.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	/**
	 * Counts exact matches, so a unit loaded twice gives 2; the log holds every line since the
	 * test began unless ShadowLog.clear() was called.
	 */
	private static int logged(String message)
	{
		return Collections.frequency(Launch.logged("AppLovinSdk"), message);
	}

	/**
	 * Unlike Launch.idle(), which runs only tasks already due, this also runs tasks posted with a
	 * delay of up to the given seconds.
	 */
	private static void advance(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void setUpLoadsEveryAdAndHidesBannerAndMrec()
	{
		UnityPlayerActivity activity = start().get();
		assertTrue(activity.isInitedAd);
		assertEquals(List.of(), messages());
		ViewGroup content = activity.findViewById(android.R.id.content);
		MaxAdView banner = (MaxAdView) content.getChildAt(1);
		MaxAdView mrec = (MaxAdView) content.getChildAt(2);
		FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.banner_height), bannerParams.height);
		assertEquals(Gravity.BOTTOM, bannerParams.gravity);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, mrec.getVisibility());
		for (String unit : new String[] {"INTERSTITIAL", "REWARDED", "BANNER", "MREC"})
			assertEquals(1, logged("ad loaded: YOUR_" + unit + "_AD_UNIT_ID"));
	}

	@Test
	public void adThatFailedToLoadIsRetried()
	{
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network every start-up load fails. Connectivity is read when a load is
		// called, so the load that succeeds below must be a retry that the activity issues within
		// two seconds after the network comes back.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		start();
		assertEquals(0, logged("ad loaded: YOUR_INTERSTITIAL_AD_UNIT_ID"));
		shadowOf(connectivity).setActiveNetworkInfo(online);
		advance(2);
		assertEquals(1, logged("ad loaded: YOUR_INTERSTITIAL_AD_UNIT_ID"));
	}

	@Test
	public void interstitialIsShownAndLoadedAgainOnceHidden()
	{
		UnityPlayerActivity activity = start().get();
		ShadowLog.clear();
		activity.ShowAD("Victory");
		idle();
		activity.ShowAD("Victory");
		// The show just above has not had its callbacks run and no new load has finished, so the
		// ad is not ready: this third call fails at once with a toast, while the second call's
		// success would only arrive after another idle.
		activity.ShowAD("Victory");
		assertEquals(2, logged("ad shown: YOUR_INTERSTITIAL_AD_UNIT_ID"));
		assertEquals(List.of("GameManager.ShowADSuccessful(Victory)", "GameManager.ShowADFail(Victory)"), messages());
		assertEquals("Ad did not load", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rewardedAdTellsSuccessOnceHiddenAfterTheReward()
	{
		UnityPlayerActivity activity = start().get();
		ShadowLog.clear();
		activity.ShowAD("Skip");
		idle();
		assertEquals(List.of("GameManager.ShowADSuccessful(Skip)"), messages());
		activity.ShowAD("ChangeWayColor");
		// Fails at once because the previous show left the ad not ready, so its ShowADFail is
		// logged before the success of the show above, which waits for the idle below.
		activity.ShowAD("ChangeWayColor");
		assertEquals("Ad did not load", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(List.of("GameManager.ShowADSuccessful(Skip)", "GameManager.ShowADFail(ChangeWayColor)",
				"GameManager.ShowADSuccessful(ChangeWayColor)"), messages());
		// All three loads happen after the log clear, so the start-up load is not among them.
		assertEquals(3, logged("ad loaded: YOUR_REWARDED_AD_UNIT_ID"));
	}

	@Test
	public void bannerAndMrecAreShownRefreshedAndHidden()
	{
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).create().get();
		activity.HideAD("Baner");
		// The MREC's count is checked after 60 seconds have already passed in the banner's turn,
		// so it can still be two only because hiding it here kept its refresh from running
		// meanwhile.
		activity.HideAD("Native");
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		String[][] ads = {{"Baner", "BANNER"}, {"Native", "MREC"}};
		for (int i = 0; i < ads.length; i++)
		{
			View view = content.getChildAt(1 + i);
			String loaded = "ad loaded: YOUR_" + ads[i][1] + "_AD_UNIT_ID";
			activity.ShowAD(ads[i][0]);
			assertEquals(View.VISIBLE, view.getVisibility());
			// Thirty seconds is the view's refresh period, so exactly one refresh load runs while
			// the ad is shown.
			advance(30);
			assertEquals(2, logged(loaded));
			activity.HideAD(ads[i][0]);
			assertEquals(View.GONE, view.getVisibility());
			// Still two after another 30 seconds: hiding stopped the refresh.
			advance(30);
			assertEquals(2, logged(loaded));
		}
	}

	@Test
	public void resetLoadADStatusLetsALoadStartAgain()
	{
		UnityPlayerActivity activity = start().get();
		ShadowLog.clear();
		// Pretends a load is already in flight, so the call below starts none.
		activity.b_IsInterstitialAdInLoad = true;
		activity.LoadInterstitialAd();
		idle();
		assertEquals(0, logged("ad loaded: YOUR_INTERSTITIAL_AD_UNIT_ID"));
		activity.ResetLoadADStatus("");
		activity.LoadInterstitialAd();
		idle();
		assertEquals(1, logged("ad loaded: YOUR_INTERSTITIAL_AD_UNIT_ID"));
	}
}
