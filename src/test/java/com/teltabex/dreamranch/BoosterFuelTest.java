/*
 * Records fuel and coins, opens the fuel store from the control panel, buys the first row and
 * checks that 10 fuel was gained for 200 coins.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import com.teltabex.dreamranch.UI.TRUserLayer;

import org.junit.Test;

/** Fuel: the fuel button opens the fuel store; buying a can adds its fuel and costs its coins. */
public class BoosterFuelTest extends GameTest {

	@Test
	public void fuelCanIsBought() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		int fuel = user().getFuel();
		long coins = user().getCoins();
		TRUserLayer.sharedUserLayer().getControlPanel().openFuelStore(null);
		BoosterFertilizerTest.buyShown(0, 0);
		assertEquals(fuel + 10, user().getFuel());
		assertEquals(coins - 200, user().getCoins());
	}
}
