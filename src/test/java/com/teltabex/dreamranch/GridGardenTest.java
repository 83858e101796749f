/*
 * Places a garden bought from the building store and sows a rose in it, through
 * BoosterFertilizerTest's store and grid-tap helpers. Each step waits for the tool the previous
 * one selects: the animal-maker tool with an object being dragged, then the multi tool once
 * placement is done, then the seed tool. The rose's storeId 103 is checked in memory and in
 * tr_crop, with the coins, and setSeed with store id 101 must be refused.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRToolType;

import org.junit.Test;

/** A free flower garden is placed and a rose bought and sown in it; it refuses alfalfa. */
public class GridGardenTest extends GameTest {

	@Test
	public void roseIsSownInAGarden() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		user().updateCoins(KOperationType.kOperationAddCoins, 1000);
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		new TRMenuPopup().showStore(KRanchObjectType.kRanchObjectBuilding);
		BoosterFertilizerTest.buyShown(1, 0);
		runTasksUntil(() -> layer.getCurrentToolType() == TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL && layer.selectedForDraging != null);
		// The first tap moves the dragged garden; it repeats until the garden lies at x below 20,
		// and its position is then read.
		BoosterFertilizerTest.tapGrid(12.5f, 12.5f, () -> layer.selectedForDraging.getGridPosition().x < 20);
		TRPoint at = layer.selectedForDraging.getGridPosition();
		// A tap inside the garden places it; done once the ranch has one building.
		BoosterFertilizerTest.tapGrid(at.x + 1, at.y + 1, () -> user().getRanch().getRanchBuildings().size() == 1);
		RanchGreenhouse garden = (RanchGreenhouse) layer.objectAt(at).getRanchObj();
		assertEquals(KRanchObjectType.kRanchObjectGarden, garden.getType());
		// Sowing waits until the garden has no queued task and the multi tool is back.
		runTasksUntil(() -> !layer.objectAt(at).isInTaskQueue() && layer.getCurrentToolType() == TRToolType.TR_MULTI_TOOL);
		SharedPreferenceManager.putBoolean("isSwipeSeedTutorialShown", true);
		new TRMenuPopup().showStore(KRanchObjectType.kRanchObjectCrop);
		BoosterFertilizerTest.buyShown(1, 0);
		runTasksUntil(() -> layer.getCurrentToolType() == TRToolType.TR_SEED_TOOL);
		BoosterFertilizerTest.tapGrid(at.x + 1, at.y + 1, () -> garden.getCrops().values().stream().anyMatch(c -> c.getStoreId() == 103));
		assertEquals(1, garden.getCrops().values().stream().filter(c -> c.getStoreId() == 103).count());
		assertEquals(1470, user().getCoins());
		// The crop row is found by the garden's object id; rows with storeid 0 are free slots and
		// are left out.
		assertEquals("103", QuestAcceptTest.query("SELECT storeid FROM tr_crop WHERE greenhouseid = ? AND storeid <> 0", garden.getObjectId()));
		// A garden takes no regular crops.
		assertFalse(garden.getCrops().values().stream().filter(c -> c.getStoreId() == 0).findFirst().get().setSeed(101, new Message()));
	}
}
