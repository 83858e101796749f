/*
 * Calls the user's trap and event-crop checks directly on the running festival. Energy and
 * currency are lowered step by step, so that each refusal has exactly one cause. All the checks
 * share one Message, started with an empty description, and each assertion reads the text the
 * latest check left in it.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchCurrency;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;

import org.junit.Test;

/** Rules of jobs 36 and 37 on the running festival: energy and price checks for planting event crops and trapping creatures. */
public class QuestEventRulesTest extends GameTest {

	@Test
	public void eventCropsAndTrapsNeedEnergyAndMoney() throws Exception {
		User user = user();
		RanchEvent event = user.getRanch().getCurrentEvent();
		StoreEvent festival = (StoreEvent) event.getVirtualItem();
		Message m = new Message();
		m.setDescription("");
		// The crow (2101) on pumpkins (105): a net costs 50 coins and 1 energy, a boom 1 buck.
		assertTrue(user.isValidTrap(festival, event, 105, 2101, KRanchCurrency.kRanchCurrencyCoins, m));
		assertTrue(user.isValidTrap(festival, event, 105, 2101, KRanchCurrency.kRanchCurrencyBucks, m));
		// With full energy, crop 106 passes the check.
		assertTrue(user.isValidEventCropPurchase(StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, 106), null, m));

		// Leaves exactly 5 energy.
		event.updateEventEnergy(KOperationType.kOperationSubtractEnergy, event.getCurrentEnergy() - 5);
		assertTrue(user.isValidEventCropPurchase(StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, 105), null, m));
		// 5 energy buys crop 105 but not 106, so 106 needs more than 5.
		assertFalse(user.isValidEventCropPurchase(StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCrop, 106), null, m));
		assertEquals("Sorry! You do not have enough energy to plant the crop.", m.getDescription());

		// Leaves 49 coins, one short of the net's 50.
		user.updateCoins(KOperationType.kOperationSubtractCoins, user.getCoins() - 49);
		assertFalse(user.isValidTrap(festival, event, 105, 2101, KRanchCurrency.kRanchCurrencyCoins, m));
		// The coin check reports bucks (jobs.md: wrong message text).
		assertEquals("Not Enough Bucks", m.getDescription());
		// Energy drops from 5 to 0 and coins go back to 50, so now energy alone refuses the net.
		event.updateEventEnergy(KOperationType.kOperationSubtractEnergy, 5);
		user.updateCoins(KOperationType.kOperationAddCoins, 1);
		assertFalse(user.isValidTrap(festival, event, 105, 2101, KRanchCurrency.kRanchCurrencyCoins, m));
		assertTrue(m.getDescription().startsWith("Sorry! You do not have enough energy to trap"));
		// With all bucks gone, the boom is refused on bucks.
		user.updateRanchCoins(KOperationType.kOperationSubtractBucks, user.getRc());
		assertFalse(user.isValidTrap(festival, event, 105, 2101, KRanchCurrency.kRanchCurrencyBucks, m));
		assertEquals("Not Enough Bucks", m.getDescription());
	}
}
