/*
 * Seeds plot 32,42 directly through the model, opens the fertilizer store and buys row 1 of
 * category 1. It then runs looper tasks until the crop is fully grown or 20 seconds pass. The
 * top-up of one buck makes the balance exactly the price, so it must end at 0.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;

import org.junit.Test;

/** Enchanted rain: buying Enchanted Rain grows every growing crop at once. */
public class BoosterEnchantedRainTest extends GameTest {

	@Test
	public void enchantedRainGrowsCropsFully() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		// A new user has 5 bucks; the enchanted rain costs 6.
		user().updateRanchCoins(KOperationType.kOperationAddBucks, 1);
		RanchCrop crop = BoosterFertilizerTest.plot(32, 42);
		assertTrue(crop.setSeed(101, new Message()));
		new TRMenuPopup().showStore(KRanchObjectType.kRanchObjectFertilizer);
		BoosterFertilizerTest.buyShown(1, 1);
		// The rain grows the crops in a background task.
		long end = System.currentTimeMillis() + 20000;
		// Stops as soon as the crop is grown; on timeout the assertion below reports the failure.
		while (!crop.isFullyGrown() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(1);
		}
		assertTrue(crop.isFullyGrown());
		assertEquals(0, user().getRc());
	}
}
