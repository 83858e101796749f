/*
 * Two reward tests. The first opens the order board by calling its callback directly, with the
 * tutorials marked done. It stocks the barn with one unit more than the first order line needs,
 * then presses tick, picks the first line and presses tick again. It checks the coins (count ×
 * unit price), the line's XP, the one leftover unit and the line's completion as read back through
 * the database interface. The second opens the reward window twice for one reward with all five
 * amounts, first with no time bonus and then with a bonus of 7. Each time it checks every expected
 * row text among the window's TextViews.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.shopfeature.RanchOutObject;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrderBarmItem;
import com.teltabex.dreamranch.util.Util;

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
		// The loop keeps the last RanchOutObject child. If there is none, board stays null and the
		// callback call fails.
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
		// Adding count + 1 leaves exactly one unit after delivery, as asserted below. This assumes
		// the barn held none of that item before.
		user().getRanch().addBarnCollectedItem(line.getBarnId(), line.getCount() + 1);
		long coins = user().getCoins();
		long xp = user().getXp();
		// A tick before any line is picked only asks for one; the tick after picking still delivers.
		orders.findViewById(R.id.tickorder).performClick();
		orders.findViewById(R.id.firstorderbtn).performClick();
		orders.findViewById(R.id.tickorder).performClick();
		// For example, a line of 3 units at unit price 10 adds 30 coins.
		assertEquals(coins + line.getCount() * StoreManager.sharedManager().getBarnItem(line.getBarnId()).getUnitPrice(), user().getCoins());
		assertEquals(xp + line.getXp(), user().getXp());
		assertEquals(1, user().getBarn().get(line.getBarnId()).getCount());
		assertTrue(DatabaseInterface.sharedInterface().getRanchOrder().getBarnItems().get(0).getCompletionStatus());
	}

	/** A reward with all five amounts lists each of them, as does an order's reward with its time bonus too. */
	@Test
	public void rewardWindowsShowEveryRewardRow() throws Exception {
		TRRewardModel reward = new TRRewardModel();
		reward.setBucks(4); reward.setRewardcoins(2); reward.setHelpers(1); reward.setClouds(1); reward.setXp(3);
		for (int order = 0; order < 2; order++) {
			// The first window gets a bonus of 0, so its sixth expected row just repeats " XPs:
			// 3". The second gets 7 and must show the time-bonus row.
			if (order == 0) Util.openUpdateRewardWindowWithReward(reward, 0);
			else Util.openUpdateRewardWindowWithReward(reward, (short) 7);
			runTasksUntil(() -> QuestClaimTest.showing(R.id.txtReward11) != null);
			// Only direct TextView children of the row holder are collected.
			ViewGroup rows = (ViewGroup) QuestClaimTest.showing(R.id.txtReward11).getParent();
			StringBuilder shown = new StringBuilder();
			for (int i = 0; i < rows.getChildCount(); i++)
				if (rows.getChildAt(i) instanceof TextView) shown.append(((TextView) rows.getChildAt(i)).getText()).append('|');
			for (String row : new String[] { " Bucks: 4", " Coins: 2", " Helpers: 1", " Cloud: 1 hr", " XPs: 3", order == 0 ? " XPs: 3" : "Time Bonus Coins: 7" })
				assertTrue(shown.toString(), shown.indexOf(row + "|") >= 0);
			// The window is closed before the next pass opens another one.
			BoosterFertilizerTest.dialogWith(R.id.txtReward11).dismiss();
		}
	}
}
