/*
 * Opens the bucks store from the top bar and clicks the same pack row twice against
 * PlayBillingStandIn. The first click takes the unpaid path, which is seen through a log line on
 * tag Tag. Before the second, the billing class is set to pay with a given signature, and the buy
 * page's intent sender result is played back into the activity through Robolectric. After each
 * click the bucks must be unchanged and no pending transactions stored.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.android.vending.billing.PlayBillingStandIn;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * +Bucks on the top bar, a bucks pack, Google Play. Unpaid, and paid with a signature the
 * game's key does not verify, nothing is awarded and no pending order is kept.
 */
public class CurrencyBuyBucksTest extends GameTest {

	@Test
	public void anUnpaidOrUnverifiedPurchaseAwardsNothing() throws Exception {
		long rc = user().getRc();
		TRUserLayer.sharedUserLayer().getTopControlPanel().bucks(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.google_in_app_button_11) != null);
		Dialog store = ShadowDialog.getLatestDialog();

		// The billing service answers unpaid: the code's own cancel path, no pending row.
		store.findViewById(R.id.google_in_app_button_11).findViewById(R.id.RowLayout).performClick();
		// Waits for the cancel message, bounded by the 20 passed to runUntil.
		runUntil(() -> logged("Testing was cancelled"), 20);
		assertEquals(rc, user().getRc());
		assertTrue(DatabaseInterface.sharedInterface().getAllPendingTransactions().isEmpty());

		// Paid, but with a forged signature: the buy page answers and the game refuses it.
		PlayBillingStandIn.payNext("Zm9yZ2Vk");
		store.findViewById(R.id.google_in_app_button_11).findViewById(R.id.RowLayout).performClick();
		runUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null, 20);
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		// The started buy page's intent is handed back as the result data with RESULT_OK, the way
		// a finished purchase returns.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, answer);
		run(1);
		assertTrue(logged("Testing onIabPurchaseFinished failed"));
		assertEquals(rc, user().getRc());
		assertTrue(DatabaseInterface.sharedInterface().getAllPendingTransactions().isEmpty());
	}

	private static boolean logged(String message) {
		// Matches whole messages exactly on tag Tag, so reworded log text makes these checks fail.
		return ShadowLog.getLogsForTag("Tag").stream().anyMatch(l -> l.msg.equals(message));
	}
}
