/*
 * Calls model methods directly, with no store or touches, on fertilizers made through the ranch
 * with store ids 801 and 802 at cell 0,0. Growth is set by moving the crop's seed time back
 * against the server clock, so the growth percent is the elapsed time over the total growth time.
 * The last part turns automation on for the object at 21,27 while the ranch has zero points and
 * runs one automation step.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRPoint;

import org.junit.Test;

/** The rules the booster jobs rest on, with the catalogue the stand-in server serves. */
public class BoosterRulesTest extends GameTest {

	@Test
	public void boostersFollowTheirRules() throws Exception {
		// Fertilizer: nothing happens to an empty plot; a plain one adds 50 % and spends a use.
		RanchFertilizer fert = fertilizer(801), rain = fertilizer(802);
		RanchCrop crop = BoosterFertilizerTest.plot(32, 42);
		assertFalse(crop.applyFertilizer(fert, new Message()));
		assertEquals(5, fert.getUsesLeft());
		assertTrue(crop.setSeed(101, new Message()));
		assertTrue(crop.applyFertilizer(fert, new Message()));
		// A newly seeded crop starts near 0, so 50 within 1 is the whole boost.
		assertEquals(50, crop.getGrowthInPercentage(-1.0), 1);
		assertEquals(4, fert.getUsesLeft());
		// Growth is capped at 100 %: from 80 % only 20 % is added; a grown crop takes nothing.
		double now = GameState.sharedState().getServerTime();
		// A seed time 0.8 of the growth time ago means 80 %; after the fertilizer the seed time is
		// one full growth time ago, which is 100 % and not 130 %.
		crop.setSeedTime(now - 0.8 * crop.getTotalGrowthTime());
		assertTrue(crop.applyFertilizer(fert, new Message()));
		assertEquals(now - crop.getTotalGrowthTime(), crop.getSeedTime(), 2);
		// A grown crop is refused, and the uses stay at 3.
		assertFalse(crop.applyFertilizer(fert, new Message()));
		assertEquals(3, fert.getUsesLeft());
		// Rain adds its 30 % without spending a use.
		crop.setSeedTime(now);
		// Resetting the seed time to now brings growth back to 0, so the 30 read next comes from
		// the rain alone.
		assertTrue(crop.applyFertilizer(rain, new Message()));
		assertEquals(30, crop.getGrowthInPercentage(-1.0), 1);
		assertEquals(1, rain.getUsesLeft());
		// The greenhouse spell is refused on a ranch without a greenhouse.
		assertEquals(-1, user().canApplyGreenHouseSpell());

		// Automation needs points: with none left, the cow's automation switches itself off.
		TRUIObject cow = TRUserLayer.sharedUserLayer().objectAt(TRPoint.make(21, 27));
		((RanchBuilder) cow.getRanchObj()).setAutomationEnabled(true);
		assertEquals(0, user().getRanch().getAutomationPts());
		assertTrue(cow.performAutomaion());
		assertFalse(((RanchBuilder) cow.getRanchObj()).automationEnabled());
	}

	private static RanchFertilizer fertilizer(int storeId) {
		return (RanchFertilizer) user().getRanch().createRanchObject(KRanchObjectType.kRanchObjectFertilizer, storeId, TRPoint.make(0, 0));
	}
}
