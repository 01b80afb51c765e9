// Stand-in for the Unity engine's player view. The engine is not rebuilt: each call from the
// activity is logged under the tag "Unity", and so is each message sent to the game's objects.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	private static final String TAG = "Unity";

	public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents)
	{
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		Log.i(TAG, "player created");
	}

	public static void UnitySendMessage(String gameObject, String method, String argument)
	{
		// Only logged here; unlike Unity, no game object receives the message.
		Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + argument + ")");
	}

	public void newIntent(Intent intent)
	{
		Log.i(TAG, "newIntent " + intent);
	}

	public void destroy()
	{
		Log.i(TAG, "destroy");
	}

	public void pause()
	{
		Log.i(TAG, "pause");
	}

	public void resume()
	{
		Log.i(TAG, "resume");
	}

	public void lowMemory()
	{
		Log.i(TAG, "lowMemory");
	}

	public void configurationChanged(Configuration newConfig)
	{
		Log.i(TAG, "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus)
	{
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event)
	{
		Log.i(TAG, "injectEvent " + event);
		// Always true here, whereas Unity reports whether the engine took the event.
		return true;
	}
}
