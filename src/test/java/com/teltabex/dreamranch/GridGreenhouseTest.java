package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;

import org.cocos2d.types.CGPoint;
import org.junit.Test;

/** A bought greenhouse is placed, alfalfa bought and sown in it grows in 80 % of the time and never withers. */
public class GridGreenhouseTest extends GameTest {

	@Test
	public void alfalfaGrowsFasterInAGreenhouse() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		user().updateCoins(KOperationType.kOperationAddCoins, 1000);
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		BoosterFertilizerTest.buy(KRanchObjectType.kRanchObjectBuilding, 0);
		runTasksUntil(() -> layer.getCurrentToolType() == TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL && layer.selectedForDraging != null);
		// A tap on a free cell moves the greenhouse there; a tap on it places it.
		BoosterFertilizerTest.tapGrid(12.5f, 12.5f, () -> layer.selectedForDraging.getGridPosition().x < 20);
		TRPoint at = layer.selectedForDraging.getGridPosition();
		BoosterFertilizerTest.tapGrid(at.x + 1, at.y + 1, () -> user().getRanch().getRanchBuildings().size() == 1);
		RanchGreenhouse greenhouse = (RanchGreenhouse) layer.objectAt(at).getRanchObj();
		runTasksUntil(() -> !layer.objectAt(at).isInTaskQueue() && layer.getCurrentToolType() == TRToolType.TR_MULTI_TOOL);
		// The swipe lesson of the free magical hand was seen before.
		SharedPreferenceManager.putBoolean("isSwipeSeedTutorialShown", true);
		BoosterFertilizerTest.buy(KRanchObjectType.kRanchObjectCrop, 0);
		runTasksUntil(() -> layer.getCurrentToolType() == TRToolType.TR_SEED_TOOL);
		GridTutorialPlowTest.tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(at.x + 1, at.y + 1)));
		runTasksUntil(() -> greenhouse.getCrops().values().stream().anyMatch(c -> c.getStoreId() == 101));
		RanchCrop crop = greenhouse.getCrops().values().stream().filter(c -> c.getStoreId() == 101).findFirst().get();
		assertEquals(490, user().getCoins());
		assertEquals(96, crop.getTotalGrowthTime());
		assertEquals("101", QuestAcceptTest.query("SELECT storeid FROM tr_crop WHERE greenhouseid = ? AND storeid <> 0", greenhouse.getObjectId()));
		crop.setSeedTime(crop.getSeedTime() - 3 * 86400);
		assertFalse(crop.isSpoiled());
		// A greenhouse takes no flowers (roses are for gardens).
		assertFalse(greenhouse.getCrops().values().stream().filter(c -> c.getStoreId() == 0).findFirst().get().setSeed(103, new Message()));
		// A building whose store item is not in the catalogue takes no room.
		RanchBuilding gone = new RanchBuilding();
		gone.setStoreId(9999);
		assertEquals(0, gone.getSize().width);
	}
}
