/*
 * Gives the user 20 bucks, opens the buy-bucks dialog, taps remove ads and confirms the question.
 * It then waits until exactly 20 bucks are gone. The server log must hold an updateCustom call
 * with BuyAds set to yes, and the remove-ads button must be hidden.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.seltalix.gapi.stub.GameServer;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.KOperationType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Remove ads in the buy-bucks dialog; the server records BuyAds, then the price in bucks is charged. */
public class CurrencyRemoveAdsTest extends GameTest {

	@Test
	public void removingAdsChargesTwentyBucksOnceTheServerAccepts() throws Exception {
		// The gift makes the balance cover the 20-bucks price whatever the starting balance.
		user().updateRanchCoins(KOperationType.kOperationAddBucks, 20);
		long rc = user().getRc();
		TRUserLayer.sharedUserLayer().getTopControlPanel().bucks(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.removeAdMobBtn) != null);
		Dialog store = ShadowDialog.getLatestDialog();
		store.findViewById(R.id.removeAdMobBtn).performClick();
		// The question is a new dialog, told from the store by identity and by being shown.
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != store && ShadowDialog.getLatestDialog().isShowing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Would You like to remove Ads for 20 Bucks", ((TextView) ask.findViewById(R.id.MessageText)).getText().toString());
		ask.findViewById(R.id.OkButton).performClick();
		// The charge comes asynchronously after the server's answer, so the balance is polled. If
		// it never drops by exactly 20, the wait runs out.
		runUntil(() -> user().getRc() == rc - 20, 20);
		assertTrue(GameServer.getLogs().stream().anyMatch(l -> l.startsWith("updateCustom") && l.contains("\"BuyAds\":\"yes\"")));
		assertEquals(View.GONE, store.findViewById(R.id.removeAdMobBtn).getVisibility());
	}
}
