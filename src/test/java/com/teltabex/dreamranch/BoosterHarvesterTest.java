/*
 * Checks that something can be harvested, buys the harvester, confirms its OK dialog and runs
 * tasks until nothing is left to harvest. Two of barn item 1 and an emptied plot at 32,46 show
 * that the starting crops were collected.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltabex.dreamranch.global.KRanchObjectType;

import org.junit.Test;

/** Buy the one-click harvester; every grown crop and tree goes to the barn. */
public class BoosterHarvesterTest extends GameTest {

	@Test
	public void oneClickHarvesterHarvestsEverything() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		assertTrue(user().canHarvestAll());
		BoosterFertilizerTest.buy(KRanchObjectType.kRanchObjectAutoharvest, 0);
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.OkButton) != null);
		BoosterFertilizerTest.dialogWith(R.id.OkButton).findViewById(R.id.OkButton).performClick();
		runTasksUntil(() -> !user().canHarvestAll());
		assertEquals(2, user().getRanch().getBarnItemQuantity(1));
		assertEquals(0, BoosterFertilizerTest.plot(32, 46).getStoreId());
	}
}
