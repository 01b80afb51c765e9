/*
 * Checks FireBaseEvent and the push token through log lines: each analytics event is read back as
 * one line from the FirebaseAnalytics tag, and the token must appear among lines logged under the
 * tag 8089.
 */
package com.unity3d.player;

import static com.unity3d.player.Launch.logged;
import static com.unity3d.player.Launch.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest
{
	@Test
	public void fireBaseEventLogsTheEventWithItsParameters()
	{
		UnityPlayerActivity activity = start().get();
		activity.FireBaseEvent("level_end", "7", "1", "");
		activity.FireBaseEvent("post_score", "12", "hero", "4500");
		activity.FireBaseEvent("tutorial_skipped", "a", "b", "c");
		List<String> events = logged("FirebaseAnalytics");
		assertEquals(3, events.size());
		// Parameter order within a line is not fixed, so each line is split on spaces and checked
		// as a set.
		assertTrue(Arrays.asList(events.get(0).split(" ")).containsAll(List.of("level_name=7", "success=1")));
		assertTrue(Arrays.asList(events.get(1).split(" ")).containsAll(List.of("level=12", "character=hero", "score=4500")));
		// The three arguments add no parameters for this event.
		assertEquals("logEvent tutorial_skipped", events.get(2));
	}

	@Test
	public void pushTokenIsLoggedAtStart()
	{
		start();
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		assertTrue(logged("8089").contains(token));
	}
}
