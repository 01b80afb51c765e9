/*
 * Checks StartPay and ResetPay against BillingClient, which answers on the main looper, so pay()
 * drains the looper after each call to let the flow, the purchase update and the consume all
 * finish. A flow is paid only after BillingClient.setFlowsPaidForTests(true), and owned() counts
 * purchases not yet consumed.
 */
package com.unity3d.player;

import static com.unity3d.player.Launch.idle;
import static com.unity3d.player.Launch.messages;
import static com.unity3d.player.Launch.start;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	private UnityPlayerActivity activity;

	private void pay(String platform, String product)
	{
		activity.StartPay(platform, product);
		idle();
	}

	private int owned()
	{
		return activity.billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().size();
	}

	@After
	public void unpaid()
	{
		// The paid flag is static in BillingClient, so it is reset after each test to keep later
		// tests unpaid.
		BillingClient.setFlowsPaidForTests(false);
	}

	@Test
	public void paidProductIsConsumedAndTheGameTold()
	{
		activity = start().get();
		ShadowLog.clear();
		BillingClient.setFlowsPaidForTests(true);
		pay("Google", "diamond_5000");
		assertEquals(List.of("GameManager.ShowPaySuccess(diamond_5000)"), messages());
		// Zero owned shows the purchase was consumed after the game was told.
		assertEquals(0, owned());
	}

	@Test
	public void unpaidUnknownOrOtherPlatformPurchaseTellsNothing()
	{
		activity = start().get();
		ShadowLog.clear();
		pay("Google", "diamond_5000");
		BillingClient.setFlowsPaidForTests(true);
		pay("Google", "diamond_1");
		pay("Apple", "diamond_5000");
		assertEquals(List.of(), messages());
		assertEquals(0, owned());
	}

	@Test
	public void resetPayTellsEachProductBought()
	{
		activity = start().get();
		activity.ResetPay("Google", "");
		idle();
		BillingClient.setFlowsPaidForTests(true);
		pay("Google", "remove_ad");
		pay("Google", "diamond_50000");
		ShadowLog.clear();
		// The history now holds both purchases in buying order, even though each was consumed.
		activity.ResetPay("Google", "");
		idle();
		assertEquals(List.of("GameManager.ShowResetPaySuccess(remove_ad)", "GameManager.ShowResetPaySuccess(diamond_50000)"),
				messages());
	}
}
