/*
 * Runs a bucks purchase on the older billing path. A rule marks the v3 bind action unbindable
 * before the game starts, so InAppBillingManager must report the new API unsupported. Tapping the
 * 10-bucks row then goes through the old service, whose cancelled answer GoogleInappDialog logs.
 * The balance and the pending transactions must stay as they were.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.PlayBillingStandIn;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.googleinappbilling.InAppBillingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The older flow: on a device whose Play Store offers only the old Market billing service, a
 * bucks pack is asked of BillingService, which answers unpaid; nothing is awarded.
 */
public class CurrencyOldBillingTest extends GameTest {

	/** The device has no v3 billing service (set before the game starts). */
	@Rule
	public final ExternalResource oldMarket = new ExternalResource() {
		@Override
		protected void before() {
			// A rule's before runs ahead of the class's @Before methods and the test, so the bind
			// action is already refused when the game looks for the v3 service.
			shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(PlayBillingStandIn.V3_BIND_ACTION);
		}
	};

	@Test
	public void anUnpaidMarketPurchaseAwardsNothing() throws Exception {
		// Guards the premise: had the v3 service bound, the rest would exercise the newer flow
		// instead.
		assertFalse(InAppBillingManager.getInstance().isNewApiSupported());
		long rc = user().getRc();
		TRUserLayer.sharedUserLayer().getTopControlPanel().bucks(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.google_in_app_button_11) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.google_in_app_button_11).findViewById(R.id.RowLayout).performClick();
		// The cancel shows first as this log line; the next check also requires the product id and
		// its result code in the log.
		runUntil(() -> ShadowLog.getLogsForTag("GoogleInappDialog").stream().anyMatch(l -> l.msg.equals("user canceled purchase")), 20);
		assertTrue(ShadowLog.getLogsForTag("GoogleInappDialog").stream().anyMatch(l -> l.msg.equals("bucks_10_default: RESULT_USER_CANCELED")));
		assertEquals(rc, user().getRc());
		assertTrue(DatabaseInterface.sharedInterface().getAllPendingTransactions().isEmpty());
	}
}
