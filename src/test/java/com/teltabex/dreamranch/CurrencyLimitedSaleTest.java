/*
 * Drives the limited-time sale through the game. Opening the sale panel while the tutorial runs
 * shows no purchase dialog. After the tutorial the database grants this device a window ending a
 * day after server time, and the panel shows the catalogue's full and sale prices. A purchase that
 * Google Play reports as cancelled leaves bucks and the pending transactions as they were. Back
 * must then close the panel and leave the director unpaused. It relies on GameTest's run helpers
 * and on BoosterFertilizerTest.dialogWith to find dialogs by a view id.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Limited-time sale: the catalogue's running sale gives this device a 24-hour window; after the
 * tutorial the sale icon opens the sale panel with both prices, and its purchase goes to Google Play,
 * which answers unpaid.
 */
public class CurrencyLimitedSaleTest extends GameTest {

	@Test
	public void theSaleWindowOffersTheSalePriceAndAnUnpaidPurchaseAwardsNothing() throws Exception {
		// Held back during the tutorial; a tap then does not stop the sale opening later.
		TRUserLayer.sharedUserLayer().getControlPanel().openSaleWindow(null);
		run(1);
		assertNull(BoosterFertilizerTest.dialogWith(R.id.ConfirmPurchaseBtn));
		QuestClaimTest.quitTutorial();
		// getTime is in milliseconds, so it is divided by 1000 to match the seconds of
		// getServerTime. With the end date so far ahead, the window is bounded by the 24-hour
		// limit and not by the end.
		long saleEnd = Util.getDateFromString("2099-12-31 00:00:00").getTime() / 1000;
		long window = DatabaseInterface.sharedInterface().getLimitedTimeSale(1005, saleEnd);
		// The 10-second tolerance absorbs the time between computing the window and reading the
		// server time; Util.saleEndTime must then hold the very value returned.
		assertEquals(GameState.sharedState().getServerTime() + 24 * 3600, window, 10);
		assertEquals(window, Util.saleEndTime);

		long rc = user().getRc();
		TRUserLayer.sharedUserLayer().getControlPanel().openSaleWindow(null);
		// The panel opens through queued tasks, so tasks run until a dialog holding the confirm
		// button exists.
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.ConfirmPurchaseBtn) != null);
		Dialog sale = BoosterFertilizerTest.dialogWith(R.id.ConfirmPurchaseBtn);
		assertEquals("100 Bucks", text(sale, R.id.amount));
		assertEquals("$ 7.99 USD", text(sale, R.id.realPrice));
		assertEquals("$ 3.99 USD", text(sale, R.id.discountedPrice));
		assertEquals("-50%", text(sale, R.id.percentage));

		sale.findViewById(R.id.ConfirmPurchaseBtn).performClick();
		// The cancelled answer is seen only as this log line. Once it appears, the balance and the
		// pending transaction table are checked unchanged.
		runUntil(() -> logged("Testing was cancelled"), 20);
		assertEquals(rc, user().getRc());
		assertTrue(DatabaseInterface.sharedInterface().getAllPendingTransactions().isEmpty());

		// Back closes the panel as its close button does: the game runs again.
		sale.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A dialog acts on Back at the key's release, and only after the down event started
		// tracking it, so both events are needed.
		sale.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(1);
		assertFalse(sale.isShowing());
		assertFalse(CCDirector.sharedDirector().getIsPaused());
	}

	/**
	 * The id must name a TextView in the dialog, or the cast throws.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Matches exact text under the tag "Tag". ShadowLog keeps every message of the test, so a
	 * match logged earlier also counts.
	 */
	private static boolean logged(String message) {
		return ShadowLog.getLogsForTag("Tag").stream().anyMatch(l -> l.msg.equals(message));
	}
}
