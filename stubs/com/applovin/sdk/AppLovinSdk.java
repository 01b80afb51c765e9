// Stand-in for the AppLovin SDK entry point. The ad service is not rebuilt: initialising reports
// back on the main looper, as the SDK does, and the SDK key is read from the app's manifest.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk
{
	public interface SdkInitializationListener
	{
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	private static AppLovinSdk instance;
	private final Context context;

	private AppLovinSdk(Context context)
	{
		this.context = context;
	}

	public static synchronized AppLovinSdk getInstance(Context context)
	{
		Context application = context.getApplicationContext();
		if (instance == null || instance.context != application)
			instance = new AppLovinSdk(application);
		return instance;
	}

	public void setMediationProvider(String mediationProvider)
	{
		// The stand-in serves its own blank ads whatever the mediation provider.
	}

	public void initializeSdk(SdkInitializationListener listener)
	{
		new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
	}

	public String getSdkKey()
	{
		try
		{
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("applovin.sdk.key");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}
