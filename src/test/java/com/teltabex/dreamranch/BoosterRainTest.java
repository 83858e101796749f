/*
 * Seeds plot 32,42, buys row 0 of the store's category 1 and runs tasks until growth has risen by
 * at least 29 points. It then expects a rise of 30 within 2, the slack covering time that passes.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;

import org.junit.Test;

/** Rain: buying Rain in the weather category grows every growing crop by its 30 %. */
public class BoosterRainTest extends GameTest {

	@Test
	public void rainGrowsCrops() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		RanchCrop crop = BoosterFertilizerTest.plot(32, 42);
		assertTrue(crop.setSeed(101, new Message()));
		float before = crop.getGrowthInPercentage(-1.0);
		new TRMenuPopup().showStore(KRanchObjectType.kRanchObjectFertilizer);
		BoosterFertilizerTest.buyShown(1, 0);
		runTasksUntil(() -> crop.getGrowthInPercentage(-1.0) >= before + 29);
		assertEquals(before + 30, crop.getGrowthInPercentage(-1.0), 2);
	}
}
