/*
 * Shared helpers for the other tests: start() launches the activity and runs all due tasks, idle()
 * drains the main looper, and logged() and messages() read ShadowLog back as lists. The tests
 * compare these lists, so the order of log lines matters.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// Starts the game as Android's launcher does, with Robolectric as the host, and prints the log:
// mvn -B test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void launch()
	{
		// Sending ShadowLog to standard output is what prints the log during this run.
		ShadowLog.stream = System.out;
		start();
	}

	static ActivityController<UnityPlayerActivity> start()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.unity3d.player", UnityPlayerActivity.class.getName());
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
		// setup() runs the lifecycle; idle() then runs what it posted, such as SDK start-up and
		// the first ad loads.
		idle();
		return controller;
	}

	static void idle()
	{
		// Runs tasks due at the current looper time, not delayed ones.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> logged(String tag)
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	// What the game was told, as "GameManager.Method(argument)", from the Unity stand-in's log.
	static List<String> messages()
	{
		List<String> messages = new ArrayList<>();
		for (String message : logged("Unity"))
			if (message.startsWith("UnitySendMessage "))
				messages.add(message.substring("UnitySendMessage ".length()));
		return messages;
	}
}
