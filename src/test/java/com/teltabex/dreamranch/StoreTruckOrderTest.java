/*
 * Delivers one line of the current truck order through the order board's dialog. The board is the
 * RanchOutObject among TRUserLayer's children. The order and its first line are read from
 * DatabaseInterface after the dialog opens, and the barn is stocked with one more than the line
 * asks for, so a delivery leaves exactly one behind.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.shopfeature.RanchOutObject;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrderBarmItem;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Tap the order board, pick the first order line, deliver it: barn goods go for coins and XP. */
public class StoreTruckOrderTest extends GameTest {

	@Test
	public void deliveringAnOrderLineSellsItsGoodsAndGivesXp() throws Exception {
		// A player past the ranch and order tutorials.
		GameState.sharedState().isTutorialDone = true;
		TRUserLayer.sharedUserLayer().setEnableUserControls(true);
		SharedPreferenceManager.putBoolean("isOrderTutorialFinished", true);
		RanchOutObject board = null;
		// The last RanchOutObject child wins; with none, board stays null and the next call
		// throws.
		for (CCNode child : TRUserLayer.sharedUserLayer().getChildren()) {
			if (child instanceof RanchOutObject) {
				board = (RanchOutObject) child;
			}
		}
		board.ordercallback(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog orders = ShadowDialog.getLatestDialog();
		TROrder order = DatabaseInterface.sharedInterface().getRanchOrder();
		TROrderBarmItem line = order.getBarnItems().get(0);
		// For example, a line for 3 gets 4 stocked, and delivering 3 leaves the 1 checked below.
		user().getRanch().addBarnCollectedItem(line.getBarnId(), line.getCount() + 1);
		long coins = user().getCoins();
		long xp = user().getXp();
		// A tick before any line is picked only asks for one; the tick after picking still delivers.
		orders.findViewById(R.id.tickorder).performClick();
		orders.findViewById(R.id.firstorderbtn).performClick();
		orders.findViewById(R.id.tickorder).performClick();
		// Pay is the count x the barn item's unit price from StoreManager, plus the line's own XP.
		assertEquals(coins + line.getCount() * StoreManager.sharedManager().getBarnItem(line.getBarnId()).getUnitPrice(), user().getCoins());
		assertEquals(xp + line.getXp(), user().getXp());
		assertEquals(1, user().getBarn().get(line.getBarnId()).getCount());
		// The delivered line is marked complete in the stored order.
		assertTrue(DatabaseInterface.sharedInterface().getRanchOrder().getBarnItems().get(0).getCompletionStatus());
	}
}
