/*
 * Checks the store rules on the model directly, with no dialogs: barn sales by item and count, the
 * barn's total worth and sell-all, then order choice by level, the timing of the first and later
 * orders, and the count range of each order line. The worked numbers rest on barn item 3 at 30
 * coins and item 1 at 8.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.store.OrderManager;
import com.teltabex.dreamranch.backend.model.store.StoreOrder;
import com.teltabex.dreamranch.backend.model.store.StoreOrderBarmItem;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrder;
import com.teltabex.dreamranch.backend.model.virtualitem.TROrderBarmItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;

import org.junit.Test;

/** The rules the barn and order jobs rest on, with the catalogue the stand-in server serves. */
public class StoreRulesTest extends GameTest {

	@Test
	public void barnSalesAndOrdersFollowTheirRules() throws Exception {
		// Barn: unit price x quantity; a partial sale lowers the count, too many sells nothing, all of it removes the row.
		Ranch ranch = user().getRanch();
		ranch.addBarnCollectedItem(3, 5);
		long coins = user().getCoins();
		ranch.sellSpecificBarnItemAndQuantity(3, 2);
		// Selling 2 of 5 pays 2 x 30 = 60 and leaves 3.
		assertEquals(coins + 2 * 30, user().getCoins());
		assertEquals(3, user().getBarn().get(3).getCount());
		// 4 is more than the 3 held, so nothing is sold and the gain stays at 60.
		ranch.sellSpecificBarnItemAndQuantity(3, 4);
		assertEquals(coins + 2 * 30, user().getCoins());
		ranch.addBarnCollectedItem(1, 2);
		// Worth of what is left: 3 x 30 + 2 x 8 = 106.
		assertEquals(3 * 30 + 2 * 8, ranch.getAllBarnItemsPrice());
		ranch.sellAllBarnItems();
		// Total gained: the 60 earlier plus 106 now, which is 5 x 30 + 2 x 8 = 166.
		assertEquals(coins + 5 * 30 + 2 * 8, user().getCoins());
		assertTrue(user().getBarn().isEmpty());

		// Orders: chosen by level range (both ends inclusive).
		OrderManager orders = OrderManager.sharedManager();
		// Level 9 falls in order 2601's range and level 10 in 2602's, so a range end counts; no
		// order covers level 100.
		assertEquals(2601, orders.getOrderForLevel(9).getObjectId());
		assertEquals(2602, orders.getOrderForLevel(10).getObjectId());
		assertNull(orders.getOrderForLevel(100));

		// The first order is AVAILABLE until the expire time, later ones AWAITED for the wait time (minutes x 60).
		SharedPreferenceManager.putBoolean("isOrderCreatedFirstTime", false);
		long now = GameState.sharedState().getServerTime();
		TROrder first = orders.createOderForLevel(10);
		assertEquals(Constants.TROrderStatus.AVAILABLE.value(), first.getStatus());
		// Only the upper bound is checked: completion at most one second past now plus 120 minutes
		// (7200 s).
		assertTrue(first.getCompletionTime() - now - 120 * 60 <= 1);
		TROrder next = orders.createOderForLevel(10);
		assertEquals(Constants.TROrderStatus.AWAITED.value(), next.getStatus());
		// The second order waits 5 minutes (300 s) from the current server time.
		assertTrue(next.getCompletionTime() - GameState.sharedState().getServerTime() - 5 * 60 <= 1);
		// Each line's count lies in [min, max) of its catalogue line.
		StoreOrder dairy = orders.getOrderForLevel(10);
		for (TROrderBarmItem line : first.getBarnItems()) {
			boolean found = false;
			for (StoreOrderBarmItem catalogueLine : dairy.getBarnOrders()) {
				if (catalogueLine.getBarnId() == line.getBarnId()) {
					found = true;
					// A line's count may equal the catalogue minimum but stays below the maximum.
					assertTrue(line.getCount() >= catalogueLine.getMinCount() && line.getCount() < catalogueLine.getMaxCount());
				}
			}
			assertTrue(found);
			// New order lines start incomplete.
			assertFalse(line.getCompletionStatus());
		}
	}
}
