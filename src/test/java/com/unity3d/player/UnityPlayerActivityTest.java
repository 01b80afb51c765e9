/*
 * Checks how the activity hosts the Unity player and talks to the device: lifecycle and input
 * calls are read back as player method names from the Unity log, and store, Facebook and share
 * actions as the intents they start. install() registers apps with Robolectric's package manager
 * so that the choice between an installed app and a web page can be tested both ways.
 */
package com.unity3d.player;

import static com.unity3d.player.Launch.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
	/**
	 * Keeps only the first word of each Unity log line, the name of the player method called.
	 */
	private static List<String> playerCalls()
	{
		List<String> calls = new ArrayList<>();
		for (String message : Launch.logged("Unity"))
			calls.add(message.split(" ")[0]);
		return calls;
	}

	private static Intent nextStarted()
	{
		// Takes the next intent from the application's queue of started activities, so each call
		// consumes one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// Registers an app that handles VIEW intents of the given scheme, as a device with it installed has.
	private static void install(String packageName, String scheme, int versionCode)
	{
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		packageManager.installPackage(info);
		ComponentName component = new ComponentName(packageName, packageName + ".View");
		// The VIEW filter with the scheme is what lets intent resolution find this app; an
		// installed package alone gives no handler.
		packageManager.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		packageManager.addIntentFilterForActivity(component, filter);
	}

	@Test
	public void startHandsLifecycleAndInputToThePlayer() throws Exception
	{
		ActivityController<UnityPlayerActivity> controller = start();
		UnityPlayerActivity activity = controller.get();
		FrameLayout game = activity.findViewById(R.id.game);
		assertSame(activity.mUnityPlayer, game.getChildAt(0));
		assertTrue(activity.mUnityPlayer.isFocused());

		// Clears the start-up calls so only the ones below are compared.
		ShadowLog.clear();
		controller.pause().resume().windowFocusChanged(true);
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// Robolectric recreates an activity on a configuration change unless its manifest says it
		// handles that change, so the same instance here means the activity handles it and
		// forwards it to the player.
		assertSame(activity, controller.get());
		Intent intent = new Intent("open");
		controller.newIntent(intent);
		// The activity must store the new intent, or getIntent() would still return the launch
		// intent.
		assertSame(intent, activity.getIntent());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Key and touch events each reach the player as injectEvent.
		assertEquals(List.of("pause", "resume", "windowFocusChanged", "configurationChanged", "newIntent", "injectEvent",
				"injectEvent"), playerCalls());
	}

	@Test
	public void goToStoreOpensTheStoreAppOrElseTheStorePage()
	{
		UnityPlayerActivity activity = start().get();
		install("com.android.browser", "https", 1);
		activity.GoToFriendGame("com.other.game");
		// Before the store app is installed, the other game's page opens as an https link.
		assertEquals("https://play.google.com/store/apps/details?id=com.other.game", nextStarted().getDataString());

		install("com.android.vending", "market", 1);
		// With com.android.vending handling market links, the store app is targeted and the id is
		// this app's own package name.
		activity.GoToStore("");
		Intent market = nextStarted();
		assertEquals("market://details?id=com.unity3d.player", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());
	}

	@Test
	public void goToFaceBookOpensTheWebPageOrElseTheFacebookApp()
	{
		UnityPlayerActivity activity = start().get();
		install("com.android.browser", "https", 1);
		activity.GoToFaceBook("somegame");
		assertEquals("https://www.facebook.com/somegame", nextStarted().getDataString());

		install("com.facebook.katana", "fb", 3002850);
		activity.GoToFaceBook("somegame");
		Intent facebook = nextStarted();
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/somegame", facebook.getDataString());
		assertEquals("com.facebook.katana", facebook.getPackage());
	}

	@Test
	public void onPressSharesTheMessageWithTheStoreLink()
	{
		UnityPlayerActivity activity = start().get();
		activity.onPress("I won!");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text is the message, a space, then the store link for this app's package.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("I won! https://play.google.com/store/apps/details?id=com.unity3d.player",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void setVibratorVibratesForTheGivenMilliseconds()
	{
		UnityPlayerActivity activity = start().get();
		activity.setVibrator("300");
		// The string argument is read as milliseconds.
		assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void unloadedPlayerMovesTheTaskToTheBack()
	{
		UnityPlayerActivity activity = start().get();
		activity.onUnityPlayerUnloaded();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
}
