package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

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

/** Alfalfa seeds on a plot, then, grown, harvested with the multi tool into the barn; the plot is plowed again. */
public class GridPlantHarvestTest extends GameTest {

	@Test
	public void plantedCropIsHarvestedIntoTheBarn() throws Exception {
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		layer.getTutorialWindow().closeTutorial(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog quit = ShadowDialog.getLatestDialog();
		quit.findViewById(R.id.OkButton).performClick();
		RanchCrop crop = (RanchCrop) layer.objectAt(TRPoint.make(34, 44)).getRanchObj();
		long coins = user().getCoins();
		// The swipe lessons of the magical hand were seen before.
		SharedPreferenceManager.putBoolean("isSwipeSeedTutorialShown", true);
		SharedPreferenceManager.putBoolean("isSwipeHarvestTutorialShown", true);
		// What buying the seed in the crop store leaves behind (TRMenuPopup.buyItem).
		layer.currenSelectedUIObjStoreId = 101;
		layer.currenSelectedUIObjType = KRanchObjectType.kRanchObjectCrop;
		layer.setCurrentTool(TRToolType.TR_SEED_TOOL);
		GridTutorialPlowTest.tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(34, 44)));
		runUntil(() -> crop.getStoreId() == 101, 20);
		assertEquals(coins - 10, user().getCoins());
		crop.fullyGrow(0);
		layer.getControlPanel().multiTool(null);
		run(1);
		assertNull(user().getBarn().get(1));
		GridTutorialPlowTest.tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(34, 44)));
		runUntil(() -> user().getBarn().get(1) != null, 20);
		assertEquals(1, user().getBarn().get(1).getCount());
		assertEquals(0, crop.getStoreId());
	}
}
