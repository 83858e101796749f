/*
 * Checks the daily login bonus through user() alone: the first getDailyBonusCoins call pays and
 * returns 200 to 500 coins, and a second call the same day returns zero and leaves the coins as
 * they were.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The daily login bonus: 200 to 500 coins, once per calendar day. */
public class GridDailyBonusTest extends GameTest {

	@Test
	public void bonusIsPaidOncePerDay() {
		long coins = user().getCoins();
		int bonus = user().getDailyBonusCoins();
		assertTrue(bonus >= 200 && bonus <= 500);
		assertEquals(coins + bonus, user().getCoins());
		assertEquals(0, user().getDailyBonusCoins());
		assertEquals(coins + bonus, user().getCoins());
	}
}
