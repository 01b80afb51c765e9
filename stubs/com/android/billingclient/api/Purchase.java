// Stand-in for Google Play Billing's Purchase.
package com.android.billingclient.api;

import java.util.List;

public class Purchase
{
	public interface PurchaseState
	{
		int PURCHASED = 1;
	}

	public static class PurchasesResult
	{
		private final List<Purchase> purchases;

		PurchasesResult(List<Purchase> purchases)
		{
			this.purchases = purchases;
		}

		public List<Purchase> getPurchasesList()
		{
			return purchases;
		}
	}

	private final String sku;
	private final String packageName;
	private final String purchaseToken;

	Purchase(String sku, String packageName, String purchaseToken)
	{
		this.sku = sku;
		this.packageName = packageName;
		this.purchaseToken = purchaseToken;
	}

	public String getSku()
	{
		return sku;
	}

	public String getPackageName()
	{
		return packageName;
	}

	/**
	 * Always PURCHASED here; a real purchase can also be pending.
	 */
	public int getPurchaseState()
	{
		return PurchaseState.PURCHASED;
	}

	public String getPurchaseToken()
	{
		return purchaseToken;
	}
}
