// Stand-in for the AppLovin MAX SDK's banner and MREC view: a blank view whose ad is loaded again
// every 30 seconds while auto refresh is on, as it is from the start.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout
{
	private static final long REFRESH_MILLIS = 30000;

	private final String adUnitId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable refresh = this::loadAd;
	private MaxAdViewAdListener listener;
	private boolean autoRefresh = true;

	public MaxAdView(String adUnitId, Activity activity)
	{
		this(adUnitId, MaxAdFormat.BANNER, activity);
	}

	/**
	 * The format is ignored here; the real view uses it to size the ad as a banner or an MREC.
	 */
	public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity)
	{
		super(activity);
		this.adUnitId = adUnitId;
	}

	public void setListener(MaxAdViewAdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd()
	{
		BlankAd.load(getContext(), adUnitId, listener, () -> {
			if (autoRefresh)
				startAutoRefresh();
		});
	}

	public void startAutoRefresh()
	{
		autoRefresh = true;
		handler.removeCallbacks(refresh);
		handler.postDelayed(refresh, REFRESH_MILLIS);
	}

	public void destroy()
	{
		stopAutoRefresh();
	}

	public void stopAutoRefresh()
	{
		autoRefresh = false;
		handler.removeCallbacks(refresh);
	}
}
