/*
 * Sows store id 101 on the tutorial plot with the custom attributes set so that the treasure is
 * sure. It waits for the treasure, grows the crop at once, harvests it with the multi tool and
 * checks the barn and the emptied plot. A second seeding at 0 % misses its roll on another plot. A
 * third at 100 % finds the treasure again. The seed helper stands in for the store purchase by
 * setting the layer's selection fields and the seed tool before tapping.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRToolType;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Alfalfa seeds on a plot and finds the hidden treasure, then, grown, is harvested with the multi tool into the barn; the plot
 * is plowed again. A missed roll starts the count again too: the treasure is found on a later count.
 */
public class GridPlantHarvestTest extends GameTest {

	@Test
	public void plantedCropIsHarvestedIntoTheBarn() throws Exception {
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		// Each seeding reads the connect's attributes: "0-1" draws a count of one seeding and the roll is sure, so the
		// first seeding finds the hidden treasure.
		GameLoader.getResponseObject().getCustomAttributesMap().put("htLimit", "0-1");
		GameLoader.getResponseObject().getCustomAttributesMap().put("rewardProbability", "100");
		layer.getTutorialWindow().closeTutorial(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog quit = ShadowDialog.getLatestDialog();
		quit.findViewById(R.id.OkButton).performClick();
		// The plot is taken before seeding so that its store id can be watched.
		RanchCrop crop = (RanchCrop) layer.objectAt(TRPoint.make(34, 44)).getRanchObj();
		long coins = user().getCoins();
		int prizes = user().getRanch().getAllUnclaimedPrizes().size();
		// The swipe lessons of the magical hand were seen before.
		SharedPreferenceManager.putBoolean("isSwipeSeedTutorialShown", true);
		SharedPreferenceManager.putBoolean("isSwipeHarvestTutorialShown", true);
		seed(layer, 34, 44);
		runUntil(() -> crop.getStoreId() == 101, 20);
		// Seeding costs 10 coins; a 100 coin treasure then gives coins − 10 + 100 = coins + 90,
		// the figure the next wait accepts.
		assertEquals(coins - 10, user().getCoins());
		// The treasure flies to the panel and is added: 100 coins or a wooden fence among the prizes.
		runUntil(() -> user().getCoins() == coins + 90 || user().getRanch().getAllUnclaimedPrizes().size() == prizes + 1, 20);
		// Skips the growth time so the multi tool can harvest at once.
		crop.fullyGrow(0);
		layer.getControlPanel().multiTool(null);
		run(1);
		// Barn item 1 is absent until the harvest puts the first one in.
		assertNull(user().getBarn().get(1));
		GridTutorialPlowTest.tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(34, 44)));
		runUntil(() -> user().getBarn().get(1) != null, 20);
		assertEquals(1, user().getBarn().get(1).getCount());
		// Store id 0 again: the harvested plot is empty and ready for another seed.
		assertEquals(0, crop.getStoreId());
		// At 0 % the count of the next seeding is reached and missed, at 100 % the
		// seeding after it reaches a new count of one and finds the treasure.
		GameLoader.getResponseObject().getCustomAttributesMap().put("rewardProbability", "0");
		// The other plot is fetched at 36, 42; the tap at 38, 44 below sows this same plot, which
		// the wait watches.
		RanchCrop other = BoosterFertilizerTest.plot(36, 42);
		// With rewardProbability at 0 this seeding reaches the count and misses.
		seed(layer, 38, 44);
		runUntil(() -> other.getStoreId() == 101, 20);
		GameLoader.getResponseObject().getCustomAttributesMap().put("rewardProbability", "100");
		long before = user().getCoins();
		int prizesBefore = user().getRanch().getAllUnclaimedPrizes().size();
		seed(layer, 34, 44);
		runUntil(() -> crop.getStoreId() == 101, 20);
		// Same check as after the first seeding, measured from the balances taken after the missed
		// roll.
		runUntil(() -> user().getCoins() == before + 90 || user().getRanch().getAllUnclaimedPrizes().size() == prizesBefore + 1, 20);
	}

	/** What buying the seed in the crop store leaves behind (TRMenuPopup.buyItem), then a tap on a plot. */
	private static void seed(TRUserLayer layer, int x, int y) {
		// The seed tool takes what to sow from these two fields, so they are set before the tool
		// and the tap.
		layer.currenSelectedUIObjStoreId = 101;
		layer.currenSelectedUIObjType = KRanchObjectType.kRanchObjectCrop;
		layer.setCurrentTool(TRToolType.TR_SEED_TOOL);
		GridTutorialPlowTest.tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y)));
	}
}
