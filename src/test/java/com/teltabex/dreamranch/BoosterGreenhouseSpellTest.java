/*
 * Tops up coins, buys the first building, waits until it is draggable, then moves it and places
 * it. It seeds the first crop inside the greenhouse through the model, buys row 2 of the store's
 * category 1 and polls the looper until the bucks change. The closing checks expect the crop fully
 * grown and 5 minus 4, that is 1 buck, left.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;

import org.junit.Test;

/** Greenhouse spell: buy and place a greenhouse, seed a plot in it; the spell (4 bucks) grows it at once. */
public class BoosterGreenhouseSpellTest extends GameTest {

	@Test
	public void spellGrowsGreenhouseCrops() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		// A new user has 500 coins; the greenhouse costs 1000.
		user().updateCoins(KOperationType.kOperationAddCoins, 1000);
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		BoosterFertilizerTest.buy(KRanchObjectType.kRanchObjectBuilding, 0);
		// The greenhouse's art is downloaded before it can be placed.
		long end = System.currentTimeMillis() + 20000;
		// Uses the same 20 second polling as the auto-seeder test; on timeout house is null and
		// the next taps throw.
		while (layer.selectedForDraging == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(1);
		}
		TRUIObject house = layer.selectedForDraging;
		// A tap on free ground moves it there; a tap on it places it.
		BoosterFertilizerTest.tapGrid(10, 10, () -> house.getGridPosition().x < 20);
		BoosterFertilizerTest.tapGrid(house.getGridPosition().x + 1, house.getGridPosition().y + 1,
				() -> !house.isInTaskQueue() && layer.objectAt(house.getGridPosition()) == house);
		RanchCrop crop = (RanchCrop) ((RanchGreenhouse) house.getRanchObj()).getCrops().get(0);
		assertTrue(crop.setSeed(101, new Message()));
		new TRMenuPopup().showStore(KRanchObjectType.kRanchObjectFertilizer);
		BoosterFertilizerTest.buyShown(1, 2);
		// The spell works in a background task and charges at its end.
		end = System.currentTimeMillis() + 20000;
		// Waits for the bucks to leave 5, the balance at this point, because the charge comes
		// last; the growth is then checked directly.
		while (user().getRc() == 5 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(1);
		}
		assertTrue(crop.isFullyGrown());
		assertEquals(1, user().getRc());
	}
}
