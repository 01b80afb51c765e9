/*
 * Bridges a Unity game to Android services: it hosts the UnityPlayer view and forwards lifecycle,
 * key and touch events to it, and exposes public methods the game calls by name for ads, in-app
 * purchases, analytics, vibration, sharing and store links. onCreate builds the ad listeners and
 * the billing client, then the AppLovin init callback creates the four ad objects and sets
 * isInitedAd, which every later ad call checks first. Results go back to the game as
 * UnitySendMessage calls to the "GameManager" object, and ad results echo the callAndroidParam
 * stored by the last ShowAD. Most entry points post to the UI thread, so the flags and fields they
 * share are read and written on that thread.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The static THIS field lets the listeners and the game-facing methods reach this activity; the ad
 * fields stay null until the AppLovin SDK reports that it is initialized.
 */
public class UnityPlayerActivity extends Activity
	implements com.unity3d.player.IUnityPlayerLifecycleEvents

{	
	/**
	 * Set at the start of onCreate, so it holds the most recently created instance; every
	 * anonymous listener below goes through it rather than through the enclosing instance.
	 */
	public static UnityPlayerActivity THIS;
	protected UnityPlayer mUnityPlayer;
	
	/**
	 * Becomes true only at the end of onSdkInitialized, after all four ad objects exist; HideAD,
	 * ShowAD and onDestroy skip ad work while it is false because the ad fields are still null.
	 */
	public boolean isInitedAd = false;
	/**
	 * Holds the placement string from the latest ShowAD; every ad result message sends it back, so
	 * a second ShowAD before the first ad closes changes what the first ad's callbacks report.
	 */
	public String callAndroidParam = "";
	/**
	 * An in-load flag is set by the matching Load method and cleared when that ad finishes
	 * loading, so repeated load requests are ignored while one is still pending.
	 */
	public boolean b_IsInterstitialAdInLoad = false, b_IsRewardedAdLoad = false, b_IsBannerAdLoad = false
	, b_IsRewardedInterstitialAdLoad = false, b_IsNativeAdLoad = false;

	public String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
	/**
	 * The unit IDs are read only once, inside onSdkInitialized, when the ad objects are built;
	 * changing them afterwards does not affect ads already created.
	 */
	public String APPLOVIN_UNIT_BANNER_AD_ID = "YOUR_BANNER_AD_UNIT_ID";
	public String APPLOVIN_UNIT_INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public String APPLOVIN_UNIT_REWRAD_AD_ID = "YOUR_REWARDED_AD_UNIT_ID";
	public String APPLOVIN_UNIT_MREC_AD_ID = "YOUR_MREC_AD_UNIT_ID";
	
	private MaxInterstitialAd interstitialAd;
	/**
	 * Counts consecutive interstitial load failures to size the retry delay; a successful load
	 * resets it to 0.
	 */
	private int retryAttemptInterstitial;

	private MaxRewardedAd rewardedAd;
	private int retryAttemptRewardAd;

	private MaxAdListener maxAdListener;
	private MaxRewardedAdListener maxRewardedAdListener;

	/**
	 * Set by onUserRewarded and read then cleared in the rewarded onAdHidden, so the reward
	 * callback has to arrive before the ad closes for the game to be told it succeeded.
	 */
	public boolean isCanUserReward=false;

	private MaxAdView adView;
	private MaxAdViewAdListener maxAdViewAdListener;

	private MaxAdView mRECView;
	private MaxAdViewAdListener maxMRECViewAdListener;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	public BillingClient billingClient;

	/**
	 * Tag used for every log line written by this class.
	 */
	private static final String TAG  = "8089";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Assigned before anything else so that callbacks registered later in this method can
		// already reach the activity through THIS.
		THIS = this;
		// Window features must be requested before the content view is added, so this call comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The returned command line is written back into the launch intent's "unity" extra before
		// the player is constructed, so anything that reads that extra afterwards sees the updated
		// value.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		getIntent().putExtra("unity", cmdLine);


		setContentView(R.layout.layout);
		
		mUnityPlayer = new UnityPlayer(this, this);
		FrameLayout layout = findViewById(R.id.game);
		// The player fills the "game" container; the banner and MREC are later added to
		// android.R.id.content, so they draw on top of the game.
		layout.addView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		maxAdListener = new MaxAdListener() {
			@Override
			public void onAdLoaded(final MaxAd maxAd)
			{
				// Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'

				// Reset retry attempt
				retryAttemptInterstitial = 0;

				// Clearing the in-load flag lets the next LoadInterstitialAd call start a fresh
				// load once this ad has been used.
				THIS.b_IsInterstitialAdInLoad = false;
			}

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error)
			{
				// Interstitial ad failed to load
				// Retry with exponentially higher delays, up to a maximum delay of 64 seconds

				retryAttemptInterstitial++;
				// The delay is 2 to the power of the attempt count, capped at 2^6: attempt 1 waits
				// 2000 ms, attempt 3 waits 8000 ms, and attempt 10 uses min(6, 10) = 6 and waits
				// 64000 ms.
				long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttemptInterstitial ) ) );

				// The retry calls loadAd directly and bypasses LoadInterstitialAd, because the
				// in-load flag is still true after a failure; that flag stays set until a load
				// succeeds or ResetLoadADStatus clears it.
				new Handler().postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						interstitialAd.loadAd();
					}
				}, delayMillis );
			}

			@Override
			public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error)
			{
				// Interstitial ad failed to display. Load the next ad.
				interstitialAd.loadAd();
				// A display failure is reported to the game at once, with the same placement
				// string that ShowAD stored.
				UnityPlayer.UnitySendMessage("GameManager", "ShowADFail", THIS.callAndroidParam);
			}

			@Override
			public void onAdDisplayed(final MaxAd maxAd) {}

			@Override
			public void onAdClicked(final MaxAd maxAd) {}

			@Override
			public void onAdHidden(final MaxAd maxAd)
			{
				// Interstitial ad is hidden. Pre-load the next ad
				interstitialAd.loadAd();
				// For interstitials, closing the ad always counts as success; no reward check
				// applies here, unlike the rewarded listener.
				UnityPlayer.UnitySendMessage("GameManager", "ShowADSuccessful", THIS.callAndroidParam);
			}

			@Override
			public void onAdRevenuePaid(MaxAd ad) {

			}
		};

		maxRewardedAdListener = new MaxRewardedAdListener() {
			// Callbacks for the rewarded ad use the same backoff and reload pattern as the
			// interstitial listener; success depends on whether a reward was granted before the ad
			// closed.
			@Override
			public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward)
			{
				// Rewarded ad was displayed and user should receive the reward
				THIS.isCanUserReward=true;
			}

			@Override
			public void onAdLoaded(final MaxAd maxAd)
			{
				// Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

				// Reset retry attempt
				retryAttemptRewardAd = 0;

				// Clears the rewarded in-load flag so that LoadRewardedAd can start the next load.
				THIS.b_IsRewardedAdLoad = false;
			}

			@Override
			public void onRewardedVideoStarted(final MaxAd maxAd)
			{
			}

			@Override
			public void onRewardedVideoCompleted(final MaxAd maxAd)
			{
			}

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error)
			{
				// Rewarded ad failed to load
				// Retry with exponentially higher delays, up to a maximum delay of 64 seconds

				retryAttemptRewardAd++;
				// Uses the same backoff as the interstitial: attempt 2 waits 4000 ms, and any
				// attempt from 6 on waits 64000 ms.
				long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttemptRewardAd ) ) );

				new Handler().postDelayed( new Runnable()
				{
					@Override
					public void run()
					{
						rewardedAd.loadAd();
					}
				}, delayMillis );
			}

			@Override
			public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error)
			{
				// Rewarded ad failed to display. Load the next ad.
				rewardedAd.loadAd();
				UnityPlayer.UnitySendMessage("GameManager", "ShowADFail", THIS.callAndroidParam);
			}

			@Override
			public void onAdDisplayed(final MaxAd maxAd) {}

			@Override
			public void onAdClicked(final MaxAd maxAd) {}

			@Override
			public void onAdHidden(final MaxAd maxAd)
			{
				// rewarded ad is hidden. Pre-load the next ad
				rewardedAd.loadAd();

				// A user who closes the video before the reward callback fires gets ShowADFail,
				// even though the ad was displayed.
				if (THIS.isCanUserReward)
				{
					UnityPlayer.UnitySendMessage("GameManager", "ShowADSuccessful", THIS.callAndroidParam);
				}else
				{
					UnityPlayer.UnitySendMessage("GameManager", "ShowADFail", THIS.callAndroidParam);
				}

				// Reset after every close so that a reward from one viewing cannot carry over to
				// the next one.
				THIS.isCanUserReward = false;
			}

			@Override
			public void onAdRevenuePaid(MaxAd ad) {

			}
		};

		
		// The banner listener ignores every event; banner state is driven only by ShowAD and
		// HideAD.
		maxAdViewAdListener = new MaxAdViewAdListener() {
			@Override
			public void onAdExpanded(final MaxAd maxAd) {}

			@Override
			public void onAdCollapsed(final MaxAd maxAd) {}

			@Override
			public void onAdDisplayed(final MaxAd maxAd) {}

			@Override
			public void onAdHidden(final MaxAd maxAd) {}

			@Override
			public void onAdClicked(final MaxAd maxAd) {}

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error)
			{
			}

			@Override
			public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {}

			@Override
			public void onAdLoaded(MaxAd ad) {
			}

			@Override
			public void onAdRevenuePaid(MaxAd ad) {

			}
		};

		// The MREC listener likewise ignores every event, so load failures for the MREC are
		// neither retried nor reported.
		maxMRECViewAdListener = new MaxAdViewAdListener() {
			@Override
			public void onAdExpanded(final MaxAd maxAd) {}

			@Override
			public void onAdCollapsed(final MaxAd maxAd) {}

			@Override
			public void onAdDisplayed(final MaxAd maxAd) {}

			@Override
			public void onAdHidden(final MaxAd maxAd) {}

			@Override
			public void onAdClicked(final MaxAd maxAd) {}

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error)
			{
			}

			@Override
			public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {}

			@Override
			public void onAdLoaded(MaxAd ad) {
			}

			@Override
			public void onAdRevenuePaid(MaxAd ad) {

			}
		};

		// The mediation provider is set before initializeSdk, which starts the SDK and later calls
		// onSdkInitialized.
		AppLovinSdk.getInstance( getApplicationContext() ).setMediationProvider( "max" );

		// Every ad object is created inside this callback, so no ad call is possible until it has
		// run; isInitedAd is the flag that guards this.
		AppLovinSdk.getInstance( getApplicationContext() ).initializeSdk( new AppLovinSdk.SdkInitializationListener()
		{
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration)
			{
				// AppLovin SDK is initialized, start loading ads
				THIS.interstitialAd = new MaxInterstitialAd( THIS.APPLOVIN_UNIT_INTERSTITIAL_AD_ID, THIS );
				// The listener is attached before the first load so that the load's callbacks
				// reach maxAdListener.
				THIS.interstitialAd.setListener( THIS.maxAdListener );

				// Load the first ad
				THIS.LoadInterstitialAd();

				////////////////////////////////////////////////////////////////////////////////////////////////////

				// Create the rewarded ad
				THIS.rewardedAd = MaxRewardedAd.getInstance( THIS.APPLOVIN_UNIT_REWRAD_AD_ID, THIS );
				THIS.rewardedAd.setListener( THIS.maxRewardedAdListener );

				// Load the first ad
				THIS.LoadRewardedAd();

				////////////////////////////////////////////////////////////////////////////////////////////////////

				// Create the adView
				THIS.adView = new MaxAdView( THIS.APPLOVIN_UNIT_BANNER_AD_ID, THIS );
				THIS.adView.setListener( THIS.maxAdViewAdListener );

				// Load the first ad
				THIS.LoadBanner();
				// The banner loads hidden with auto-refresh stopped; ShowAD("Baner") makes it
				// visible and starts refreshing.
				THIS.adView.setVisibility( View.GONE );
				THIS.adView.stopAutoRefresh();

				THIS.mRECView = new MaxAdView( THIS.APPLOVIN_UNIT_MREC_AD_ID, MaxAdFormat.MREC, THIS );
				THIS.mRECView.setListener( THIS.maxMRECViewAdListener );
				THIS.LoadMREC();
				THIS.mRECView.setVisibility( View.GONE );
				THIS.mRECView.stopAutoRefresh();

				// Set last, so that isInitedAd being true guarantees that adView, mRECView,
				// interstitialAd and rewardedAd are all non-null.
				THIS.isInitedAd = true;
			}
		} );

		// Logs only whether an SDK key is present, never the key itself.
		checkSdkKey();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// The messaging token is written to the log on success; on failure the exception is logged
		// and no retry follows.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						if (!task.isSuccessful()) {
							Log.w(TAG, "Fetching FCM registration token failed", task.getException());
							return;
						}

						// Get new FCM registration token
						String token = task.getResult();

						Log.d(TAG, token);
					}
				});

		// Receives results from launchBillingFlow; only purchases in the PURCHASED state are
		// consumed and reported, while other states are just logged.
		PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				// Cancellations and error codes fall outside this check, so the game gets no
				// message for them from this listener.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
				{
					for (Purchase purchase : purchases)
					{
						Log.d(TAG, "onPurchasesUpdated purchase:" + purchase.getPackageName());
						Log.d(TAG, "onPurchasesUpdated PurchaseState:" + purchase.getPurchaseState());

						if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState())
						{
							handlePurchase(purchase);

							Log.d(TAG, "GameController ShowPaySuccess:" + purchase.getSku());
						}
					}
				}
			}
		};

		// Pending purchases are enabled at build time, but the client is not connected here;
		// StartPay and ResetPay each call startConnection before using it.
		billingClient = BillingClient.newBuilder(THIS).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
	}


	/**
	 * Logs true or false for whether the AppLovin SDK key is set, so the key itself never reaches
	 * the log.
	 */
	private void checkSdkKey()
	{
		String sdkKey = AppLovinSdk.getInstance( getApplicationContext() ).getSdkKey();
		Log.w(TAG, "applovin sdkKey set:" + (sdkKey != null && !sdkKey.isEmpty()));
	}
	
	/**
	 * Must run only once for adView: a view that already has a parent cannot be added to another
	 * layout again.
	 */
	private void LoadBanner()
	{
		// Describe the layout
		int bannerHeight = getResources().getDimensionPixelSize(R.dimen.banner_height);

		// The banner spans the full width at the banner_height dimension and sits at the bottom of
		// the screen over the game view.
		adView.setLayoutParams(new FrameLayout.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, bannerHeight, Gravity.BOTTOM));

		// Add ad view to the current layout, anchored to the bottom
		final ViewGroup content = findViewById(android.R.id.content);
		content.addView(adView);

		// Load the ad
		adView.loadAd();
	}

	/**
	 * Lays out the MREC at 300x250 dp in the screen center; like LoadBanner it may run only once,
	 * because it adds the view to the layout.
	 */
	private void LoadMREC()
	{
		int width = AppLovinSdkUtils.dpToPx( this, 300 );
		int height = AppLovinSdkUtils.dpToPx( this, 250 );

		mRECView.setLayoutParams( new FrameLayout.LayoutParams(width, height, Gravity.CENTER) );

		// Scaling changes only the drawn size, around the view's center, not its layout size; on a
		// density-2 screen the 600x500 px view draws as about 360x300 px.
		mRECView.setScaleX( 0.6F );
		mRECView.setScaleY( 0.6F );

		int offsetDpFromBottom = AppLovinSdkUtils.dpToPx( this, 80 );

		// Add ad view to the current layout, centered
		final ViewGroup content = findViewById(android.R.id.content);
		content.addView(mRECView);

		// Load the ad
		mRECView.loadAd();
	}
	
	/**
	 * Sends the task to the background instead of finishing the activity when the player unloads.
	 */
	@Override
	public void onUnityPlayerUnloaded() {
		moveTaskToBack(true);
	}
	
	@Override
	public void onUnityPlayerQuitted() {
	}

	@Override protected void onNewIntent(Intent intent)
	{   // Keep the latest intent so the player can read it after launch.
		setIntent(intent);
		// The player receives the same intent that setIntent stored, so getIntent and the player
		// both see the newest one.
		mUnityPlayer.newIntent(intent);
	}

	/**
	 * Consumes the purchase by its token; only an OK consume result sends ShowPaySuccess with the
	 * product ID, on the UI thread.
	 */
	public void handlePurchase(Purchase purchase)
	{
		Log.d(TAG, "start to Consume  sku:" + purchase.getSku());

		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken())
						.build();

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String outToken)
			{
				// A failed consume sends nothing to the game, and the purchase stays unconsumed
				// until something consumes it later.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
				{
					Log.d(TAG, "onConsumeResponse OK!");

					runOnUiThread(new Runnable() {
						public void run()
						{
							UnityPlayer.UnitySendMessage("GameManager", "ShowPaySuccess", purchase.getSku());
						}
					});
				}
			}
		};

		THIS.billingClient.consumeAsync(consumeParams, listener);
	}

	/**
	 * Closes the billing connection, then frees the ad objects only if they were created; the
	 * player is destroyed before super.onDestroy runs.
	 */
	@Override protected void onDestroy ()
	{
		billingClient.endConnection();
		if (isInitedAd)
		{
			adView.destroy();
			mRECView.destroy();
			interstitialAd.destroy();
			rewardedAd.destroy();
		}
		mUnityPlayer.destroy();
		super.onDestroy();
	}

	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	/**
	 * Only the TRIM_MEMORY_RUNNING_CRITICAL level is forwarded to the player as low memory; other
	 * levels go only to the superclass.
	 */
	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to the player; all others take the normal dispatch
		// path, which ends in onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Whether a key counts as handled, Back included, depends entirely on the player's injectEvent
	 * result.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	// Called from Unity C#: vibrates for the given number of milliseconds
	public void setVibrator(String arg) {
		// The argument is a millisecond count as text, so "200" vibrates for 200 ms;
		// Long.parseLong throws NumberFormatException for non-numeric input.
		Vibrator vibrator = (Vibrator) THIS.getSystemService(Service.VIBRATOR_SERVICE);
		vibrator.vibrate(Long.parseLong(arg));//发生指定时长的震动
	}

	public void InitAD(String param)
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				if (THIS.isInitedAd)
				{
				}
			}
		});
	}

	/**
	 * Clears the in-load flags on the UI thread so that the next LoadInterstitialAd or
	 * LoadRewardedAd call starts a new load even when an earlier one is still flagged;
	 * b_IsBannerAdLoad is not touched.
	 */
	public void ResetLoadADStatus(String param)
	{
		runOnUiThread( new Runnable()
		{
			public void run()
			{
				THIS.b_IsInterstitialAdInLoad = false;
				THIS.b_IsRewardedAdLoad = false;
				THIS.b_IsRewardedInterstitialAdLoad = false;
				THIS.b_IsNativeAdLoad = false;
			}
		} );
		
	}
	
	public void LoadAD(String param)
	{
	}
	
	/**
	 * Starts an interstitial load unless one is already flagged as in progress; it must be called
	 * only after the SDK init callback has created interstitialAd.
	 */
	public void LoadInterstitialAd()
	{
		if ( THIS.b_IsInterstitialAdInLoad)
			return;
		
		THIS.b_IsInterstitialAdInLoad = true;
		interstitialAd.loadAd();
	}
	
	/**
	 * Same guard as LoadInterstitialAd, applied to the rewarded ad and b_IsRewardedAdLoad.
	 */
	public void LoadRewardedAd()
	{
		if ( THIS.b_IsRewardedAdLoad)
			return;
		
		THIS.b_IsRewardedAdLoad = true;
		rewardedAd.loadAd();
	}

	public void LoadRewardedInterstitialAd()
	{
	}
	
	/**
	 * Accepts "Baner" for the banner and "Native" for the MREC; any other value, or a call made
	 * before ads are initialized, does nothing.
	 */
	public void HideAD(String param)
	{
		if ( !this.isInitedAd )
			return;

		switch(param)
		{
			case "Baner":
				runOnUiThread( new Runnable()
				{
					public void run()
					{
						adView.setVisibility( View.GONE );
						adView.stopAutoRefresh();
					}
				} );

				break;
			case "Native":
				runOnUiThread( new Runnable()
				{
					public void run()
					{
						mRECView.setVisibility( View.GONE );
						mRECView.stopAutoRefresh();
					}
				} );

				break;
		}
	}//HideAD
	/**
	 * The param selects both the ad type and the placement string echoed back to the game: "Baner"
	 * and "Native" show views, "Retry" and "Victory" show an interstitial, and the listed reward
	 * placements show a rewarded ad.
	 */
	public void ShowAD(String param)
	{
		if ( !this.isInitedAd )
		{
			Log.d( TAG, "ShowAD: ad is not init" );
			return;
		}

		// Stored before the switch, so an unrecognized param still replaces callAndroidParam even
		// though nothing is shown and no message is sent.
		THIS.callAndroidParam = param;
		switch(param)
		{
			case "Baner":
				runOnUiThread( new Runnable()
				{
					public void run()
					{
						adView.setVisibility( View.VISIBLE );
						adView.startAutoRefresh();
					}
				} );
				break;
			case "Native":
				runOnUiThread( new Runnable()
				{
					public void run()
					{
						mRECView.setVisibility( View.VISIBLE );
						mRECView.startAutoRefresh();
					}
				} );
				break;
			// Both placements share the interstitial; its result comes later through maxAdListener
			// as ShowADSuccessful on close or ShowADFail on a display error.
			case "Retry":
			case "Victory":
				runOnUiThread( new Runnable()
				{
					public void run()
					{
						if ( interstitialAd.isReady() )
						{
							interstitialAd.showAd();
						}
						else
						{
							// When the ad is not ready, the game hears ShowADFail right away and a
							// reload is requested; that request is skipped if a previous load is
							// still flagged.
							UnityPlayer.UnitySendMessage( "GameManager", "ShowADFail", THIS.callAndroidParam );
							Toast.makeText( THIS, "Ad did not load", Toast.LENGTH_SHORT ).show();
							THIS.LoadInterstitialAd();
						}
					}
				} );
				break;
			// Every one of these placements uses the single rewarded ad, so the game tells them
			// apart only by the callAndroidParam echoed in the result.
			case "Skip":
			case "ShopAD2X":
			case "ShopAD2Cube":
			case "AddCubeFree":
			case "Add3Key":
			case "ChapterRewardBOOST20":
			case "ChapterReward":
			case "ChapterRewardMainBtn":
			case "SkipTask":
			case "WatchADInTask":
			case "SuperChapter":
			case "GetFinishDailyReward":
			case "RefleshDaily":
			case "ChangeWayColor":
				runOnUiThread( new Runnable()
				{
					public void run()
					{
						if ( rewardedAd.isReady() )
						{
							rewardedAd.showAd();
						}
						else
						{
							UnityPlayer.UnitySendMessage( "GameManager", "ShowADFail", THIS.callAndroidParam );
							Toast.makeText( THIS, "Ad did not load", Toast.LENGTH_SHORT ).show();
							THIS.LoadRewardedAd();
						}
					}
				} );
				break;
  		}  //switch(param)
	}//ShowAD

	/**
	 * Restores purchases for "Google" only, and any other platform value does nothing; productName
	 * is not used, and every owned or historical in-app product is reported as
	 * ShowResetPaySuccess.
	 */
	public void ResetPay(String payPlatform, String productName) 
	{
		runOnUiThread(new Runnable() {
			public void run() {

				switch (payPlatform)
				{
					case "Google":
						//恢复内购
						THIS.billingClient.startConnection(new BillingClientStateListener()
						{
							@Override
							public void onBillingSetupFinished(BillingResult billingResult)
							{
								if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
								{
									Log.d(TAG, "start queryPurchases");

									// queryPurchases returns the cached, locally known purchases
									// synchronously, inside the setup callback.
									Purchase.PurchasesResult result = THIS.billingClient.queryPurchases(BillingClient.SkuType.INAPP);

									List<Purchase> listPurchases = result.getPurchasesList();
									// Only purchases in the PURCHASED state are reported here; the
									// history query below can report the same product ID again, so
									// the game may receive duplicate ShowResetPaySuccess messages.
									for (Purchase purchase : listPurchases)
									{
										Log.d(TAG, "queryPurchases purchase:" + purchase.getSku() + " purchaseState:" + purchase.getPurchaseState());

										int purchaseState = purchase.getPurchaseState();
										if(purchaseState == 1)//Purchase State 1: PURCHASED
										{
											runOnUiThread( new Runnable()
											{
												public void run()
												{
													UnityPlayer.UnitySendMessage( "GameManager", "ShowResetPaySuccess", purchase.getSku() );
												}
											} );
										}
									}

									Log.d(TAG, "start queryPurchaseHistoryAsync");

									// The history query reports every record returned, whatever
									// its current state, which also covers purchases no longer in
									// the local cache.
									THIS.billingClient.queryPurchaseHistoryAsync(
											BillingClient.SkuType.INAPP,
											new PurchaseHistoryResponseListener()
											{
												@Override
												public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList)
												{
													if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
													{
														for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList)
														{
															Log.d(TAG, "queryPurchaseHistoryAsync purchase:" + purchaseHistoryRecord.getSku() + " purchaseTime:" + purchaseHistoryRecord.getPurchaseTime());

															runOnUiThread( new Runnable()
															{
																public void run()
																{
																	UnityPlayer.UnitySendMessage( "GameManager", "ShowResetPaySuccess", purchaseHistoryRecord.getSku() );
																}
															} );

														}
													}
												}
											}
									);
								}
							}
							@Override
							public void onBillingServiceDisconnected()
							{
							}
						});
						break;
				}
			}
		});
	}

	/**
	 * Connects, queries details for a fixed set of four in-app product IDs, and launches the
	 * purchase flow only for the one equal to productName; the outcome arrives later in
	 * purchasesUpdatedListener.
	 */
	public void StartPay(String payPlatform, String productName) 
	{
		Log.d(TAG, "StartPay:" + payPlatform + " productName:" + productName);

		runOnUiThread(new Runnable() {

			public void run() {

				switch (payPlatform)
				{
					case "Google":
						// A new connection is started on every call; a setup result other than OK
						// ends the call without any message to the game.
						THIS.billingClient.startConnection(new BillingClientStateListener()
						{
							@Override
							public void onBillingSetupFinished(BillingResult billingResult)
							{
								if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
								{
									Log.d(TAG, "onBillingSetupFinished:OK");

									runOnUiThread( new Runnable()
									{
										public void run()
										{
											// Only these four IDs are queried, so a productName
											// outside them matches nothing and no purchase flow or
											// message follows.
											List<String> skuList = new ArrayList<>();

											skuList.add("remove_ad");
											skuList.add("diamond_5000");
											skuList.add("diamond_15000");
											skuList.add("diamond_50000");

											SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
											params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

											THIS.billingClient.querySkuDetailsAsync(params.build(),
													(billingResult1, skuDetailsList) ->
													{
														Log.d(TAG, "querySkuDetailsAsync:BACK");

														if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK)
														{
															for (SkuDetails skuDetails : skuDetailsList)
															{
																Log.d(TAG, "skuDetails.getSku():" + skuDetails.getSku());
																// For example, StartPay("Google", "diamond_5000")
																// matches only the details entry whose SKU is
																// "diamond_5000" and launches the flow for that
																// product.
																if (productName.equals(skuDetails.getSku()))//productName
																{
																	runOnUiThread(new Runnable() {
																		public void run()
																		{
																			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
																					.setSkuDetails(skuDetails)
																					.build();
																			// The flow needs an Activity, so THIS is passed; an
																			// OK code here only means the purchase screen
																			// opened, and the purchase result goes through
																			// onPurchasesUpdated.
																			int responseCode = THIS.billingClient.launchBillingFlow(THIS, flowParams).getResponseCode();

																			Log.d(TAG, "responseCode:" + responseCode);

																			if (responseCode == BillingClient.BillingResponseCode.OK)
																			{
																				Log.d(TAG, "show google pay ok");
																			}
																		}
																	});

																}
															}
														}
													});
										}
									});
								}
							}
							// A dropped connection is reported as ShowPayFail with the fixed
							// reason "onBillingServiceDisconnected"; no reconnection is attempted.
							@Override
							public void onBillingServiceDisconnected()
							{
								runOnUiThread( new Runnable()
								{
									public void run()
									{
										UnityPlayer.UnitySendMessage( "GameManager", "ShowPayFail", "onBillingServiceDisconnected" );
									}
								} );
								Log.d(TAG, "isReadyToPay failed");
							}
						});
						break;
				}
			}

		});
	}

	private void handleError(int statusCode) {
		Log.e("loadPaymentData failed", String.format("Error code: %d", statusCode));
	}

	public void requestPayment() {

	}

	/**
	 * Opens this app's store page: first through the store app package, then through any handler
	 * of the web URL; if neither resolves, nothing happens.
	 */
	public void GoToStore(String param) 
	{
		try 
		{
			Intent IntentToMarket = new Intent(Intent.ACTION_VIEW);
			IntentToMarket.setData(Uri.parse("market://details?id=" + this.getPackageName()));
			IntentToMarket.setPackage("com.android.vending");
			IntentToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// resolveActivity returning null means no installed app can handle the intent, so the
			// code tries the fallback instead of starting an intent that would fail.
			if (IntentToMarket.resolveActivity(getApplicationContext().getPackageManager()) != null) 
			{
				safedk_Context_startActivity(getApplicationContext(), IntentToMarket);
			}
			else
			{
				Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
				openUrlIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
				// Started from the application context, so a new task is required
				openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (openUrlIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) 
				{
					safedk_Context_startActivity(getApplicationContext(), openUrlIntent);
				}
			}
		}
		catch (android.content.ActivityNotFoundException anfe) 
		{
			Toast.makeText(THIS , "GoogleMarket Intent not found", Toast.LENGTH_SHORT).show();
		}
	}            

	public void GoToFriendGame(String param) 
	{
		try 
		{
			Intent IntentToMarket = new Intent(Intent.ACTION_VIEW);
			IntentToMarket.setData(Uri.parse("market://details?id=" + param));
			IntentToMarket.setPackage("com.android.vending");
			IntentToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (IntentToMarket.resolveActivity(getApplicationContext().getPackageManager()) != null) 
			{
				safedk_Context_startActivity(getApplicationContext(), IntentToMarket);
			}
			else
			{
				Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
				openUrlIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + param));
				// Started from the application context, so a new task is required
				openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (openUrlIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) 
				{
					safedk_Context_startActivity(getApplicationContext(), openUrlIntent);
				}
			}
		}
		catch (android.content.ActivityNotFoundException anfe) 
		{
			Toast.makeText(THIS , "GoogleMarket Intent not found", Toast.LENGTH_SHORT).show();
		}
	}    

	/**
	 * Tries the Facebook app first and then any handler of the same URL; the catch shows a toast
	 * if starting the activity throws ActivityNotFoundException.
	 */
	public void GoToFaceBook(String param) 
	{
		try 
		{
			// When the Facebook app is not installed this is already the https page URL, which the
			// fallback intent below can open in a browser.
			String strFBUrl = getFacebookPageURL(param);
            
			Intent IntentToFB = new Intent(Intent.ACTION_VIEW);
			IntentToFB.setData(Uri.parse(strFBUrl));
			IntentToFB.setPackage("com.facebook.katana");
			IntentToFB.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (IntentToFB.resolveActivity(getApplicationContext().getPackageManager()) != null) 
			{
				safedk_Context_startActivity(getApplicationContext(), IntentToFB);
			}
			else
			{
				Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
				openUrlIntent.setData(Uri.parse(strFBUrl));
				// Started from the application context, so a new task is required
				openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (openUrlIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) 
				{
					safedk_Context_startActivity(getApplicationContext(), openUrlIntent);
				}
			}
		}
		catch (ActivityNotFoundException anfe) 
		{
			Toast.makeText(THIS , "Facebook Intent not found", Toast.LENGTH_SHORT).show();
		}
	}

	public String getFacebookPageURL(String Name) 
	{
		String FACEBOOK_URL = "https://www.facebook.com/" + Name;
		String FACEBOOK_PAGE_ID = Name;
    	
		PackageManager packageManager = getApplicationContext().getPackageManager();
		try 
		{
			// getPackageInfo throws NameNotFoundException when the package is absent, which
			// selects the plain web URL in the catch below.
			int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			if (versionCode >= 3002850) 
			{ //newer versions of fb app
				return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
			}
			else
			{ //older versions of fb app
				return "fb://page/" + FACEBOOK_PAGE_ID;
			}
		}
		catch (PackageManager.NameNotFoundException e) 
		{
            return FACEBOOK_URL; //normal web url
		}
	}
	
	/**
	 * Maps up to three string arguments onto the parameter keys of the named analytics event;
	 * unlisted event names are still logged, with an empty bundle, and unused arguments are
	 * ignored.
	 */
	public void FireBaseEvent(String eventName, String param1, String param2, String param3)
	{
		Bundle bundle = new Bundle();

        switch (eventName){
            case FirebaseAnalytics.Event.JOIN_GROUP:
                bundle.putString(FirebaseAnalytics.Param.GROUP_ID, param1);
                break;
            case FirebaseAnalytics.Event.LEVEL_END:
                bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, param1);
                bundle.putString(FirebaseAnalytics.Param.SUCCESS, param2);
                break;
            case FirebaseAnalytics.Event.LEVEL_START:
                bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, param1);
                break;
            case FirebaseAnalytics.Event.LEVEL_UP:
                bundle.putString(FirebaseAnalytics.Param.CHARACTER, param1);
                bundle.putString(FirebaseAnalytics.Param.LEVEL, param2);
                break;
            case FirebaseAnalytics.Event.POST_SCORE:
                // POST_SCORE needs param1 and param3 to be numeric, because Long.parseLong throws
                // NumberFormatException otherwise and no event is logged; for example "12" and
                // "3400" give level 12 and score 3400.
                bundle.putLong(FirebaseAnalytics.Param.LEVEL, Long.parseLong(param1));
                bundle.putString(FirebaseAnalytics.Param.CHARACTER, param2);
                bundle.putLong(FirebaseAnalytics.Param.SCORE, Long.parseLong(param3));
                break;
            case FirebaseAnalytics.Event.SELECT_CONTENT:
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, param1);
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, param2);
                break;
            case FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY:
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, param1);
                bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, param2);
                bundle.putString(FirebaseAnalytics.Param.VALUE, param3);
                break;
            case FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY:
                bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, param1);
                bundle.putString(FirebaseAnalytics.Param.VALUE, param2);
                break;
            case FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT:
                bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, param1);
            default:
                break;

        }

		// Logs the event under the exact eventName the game passed, so the name must match the
		// analytics event constants for the bundle keys above to apply.
		mFirebaseAnalytics.logEvent(eventName, bundle);
	}

	/**
	 * Shares Msg followed by this app's store link through a system chooser titled with the
	 * activity's title.
	 */
	public void onPress(String Msg)
	{
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Choose how to share");
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT , Msg + " https://play.google.com/store/apps/details?id=" + this.getPackageName());
		// setFlags replaces any flags already set on the send intent with FLAG_ACTIVITY_NEW_TASK
		// alone.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_UnityPlayerActivity_startActivity(this, Intent.createChooser(sendIntent, getTitle()));
	}

	/**
	 * Logs a fixed call marker, then starts the intent from the given context; a null intent
	 * returns without starting anything.
	 */
	public static void safedk_Context_startActivity(Context context, Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null)
			return;
		context.startActivity(intent);
	}

	/**
	 * Same as safedk_Context_startActivity, but starts the intent from the activity itself.
	 */
	public static void safedk_UnityPlayerActivity_startActivity(UnityPlayerActivity activity, Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/unity3d/player/UnityPlayerActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null)
			return;
		activity.startActivity(intent);
	}
	
	/**
	 * Returns the command line unchanged; because it is protected, a subclass can override it to
	 * alter the "unity" extra before the player is created.
	 */
	protected String updateUnityCommandLineArguments(String cmdLine)
	{
		return cmdLine;
	}

}  //Class
