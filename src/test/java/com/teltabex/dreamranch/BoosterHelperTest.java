/*
 * Calls the control panel's helper action, buys the first helper row and checks that 20 automation
 * points were added for 500 coins.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import com.teltabex.dreamranch.UI.TRUserLayer;

import org.junit.Test;

/** With no points the Helper button opens the helper store; buying adds automation points. */
public class BoosterHelperTest extends GameTest {

	@Test
	public void helperPointsAreBought() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		int points = user().getRanch().getAutomationPts();
		long coins = user().getCoins();
		TRUserLayer.sharedUserLayer().getControlPanel().helper(null);
		BoosterFertilizerTest.buyShown(0, 0);
		assertEquals(points + 20, user().getRanch().getAutomationPts());
		assertEquals(coins - 500, user().getCoins());
	}
}
