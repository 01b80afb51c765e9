// Stand-in for Google Play Billing's BillingClient. The Play store is not rebuilt: this client
// keeps the account's purchases itself and answers unpaid, so a billing flow buys nothing, unless
// a test has called setFlowsPaidForTests(true). Answers arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient
{
	public interface BillingResponseCode
	{
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_NOT_OWNED = 8;
	}

	public interface SkuType
	{
		String INAPP = "inapp";
	}

	private static boolean flowsPaid;

	private final Context context;
	private final PurchasesUpdatedListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Purchase> owned = new ArrayList<>();
	private final List<PurchaseHistoryRecord> history = new ArrayList<>();

	private BillingClient(Context context, PurchasesUpdatedListener listener)
	{
		this.context = context;
		this.listener = listener;
	}

	// For tests only: the billing flows started from then on are paid (true) or cancelled (false).
	public static void setFlowsPaidForTests(boolean paid)
	{
		flowsPaid = paid;
	}

	public static Builder newBuilder(Context context)
	{
		return new Builder(context);
	}

	public static class Builder
	{
		private final Context context;
		private PurchasesUpdatedListener listener;

		private Builder(Context context)
		{
			this.context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener)
		{
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases()
		{
			return this;
		}

		/**
		 * The real build() throws without a listener or without enablePendingPurchases(); this one
		 * checks neither.
		 */
		public BillingClient build()
		{
			return new BillingClient(context, listener);
		}
	}

	public void startConnection(BillingClientStateListener stateListener)
	{
		handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
	}

	// Answers still on their way are dropped.
	public void endConnection()
	{
		handler.removeCallbacksAndMessages(null);
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener)
	{
		// Every requested id gets details here; the real client answers only for products set up
		// for the app.
		List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.skus)
			details.add(new SkuDetails(sku));
		handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		if (!flowsPaid)
		{
			handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
			return new BillingResult(BillingResponseCode.OK);
		}
		String sku = params.skuDetails.getSku();
		Purchase purchase = new Purchase(sku, context.getPackageName(), UUID.randomUUID().toString());
		owned.add(purchase);
		history.add(new PurchaseHistoryRecord(sku, System.currentTimeMillis()));
		handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
				Collections.singletonList(purchase)));
		return new BillingResult(BillingResponseCode.OK);
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener)
	{
		boolean consumed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
		int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
		handler.post(() -> responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken));
	}

	public Purchase.PurchasesResult queryPurchases(String skuType)
	{
		// The type is ignored here; the real call returns only purchases of that type.
		return new Purchase.PurchasesResult(new ArrayList<>(owned));
	}

	public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener)
	{
		List<PurchaseHistoryRecord> records = new ArrayList<>(history);
		handler.post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
	}
}
