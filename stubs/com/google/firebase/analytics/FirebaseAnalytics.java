// Stand-in for Firebase Analytics. The analytics service is not rebuilt: each event is logged
// under the tag "FirebaseAnalytics" with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics
{
	public static class Event
	{
		public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
		public static final String JOIN_GROUP = "join_group";
		public static final String LEVEL_END = "level_end";
		public static final String LEVEL_START = "level_start";
		public static final String LEVEL_UP = "level_up";
		public static final String POST_SCORE = "post_score";
		public static final String SELECT_CONTENT = "select_content";
		public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
		public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
	}

	public static class Param
	{
		public static final String ACHIEVEMENT_ID = "achievement_id";
		public static final String CHARACTER = "character";
		public static final String CONTENT_TYPE = "content_type";
		public static final String GROUP_ID = "group_id";
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_NAME = "item_name";
		public static final String LEVEL = "level";
		public static final String LEVEL_NAME = "level_name";
		public static final String SCORE = "score";
		public static final String SUCCESS = "success";
		public static final String VALUE = "value";
		public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
	}

	private FirebaseAnalytics()
	{
	}

	public static FirebaseAnalytics getInstance(Context context)
	{
		// A new object comes back on every call, unlike Firebase, whose getInstance always hands
		// out one shared instance.
		return new FirebaseAnalytics();
	}

	public void logEvent(String name, Bundle params)
	{
		StringBuilder line = new StringBuilder("logEvent " + name);
		// A null Bundle throws NullPointerException here, whereas Firebase accepts null
		// parameters; nothing is ever sent.
		for (String key : params.keySet())
			line.append(' ').append(key).append('=').append(params.get(key));
		Log.i("FirebaseAnalytics", line.toString());
	}
}
