/*
 * Checks one cow's cycle on the starting ranch by tapping grid cells with the multi tool: a first
 * tap for its heart worth 2 XP, a second for milk in barn slot 3, a tap elsewhere that puts item 1
 * in the barn, then a tap that moves it into the cow's feeder. tapCell turns a cell into its
 * centre's layer point and hands it to GridTutorialPlowTest.tap.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The cow: a tap makes it happy, its milk is collected into the barn, then alfalfa from the barn goes into its feeder. */
public class GridAnimalTest extends GameTest {

	@Test
	public void cowGivesMilkAndIsFed() throws Exception {
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		// The tutorial is closed and the dialog that follows dismissed with Ok, so taps reach the
		// ranch.
		layer.getTutorialWindow().closeTutorial(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		// Kept to read the cow's feeder inputs after the feeding tap.
		RanchObject cow = layer.objectAt(TRPoint.make(21, 27)).getRanchObj();
		layer.getControlPanel().multiTool(null);
		run(1);
		long xp = user().getXp();
		// The first tap makes the cow happy (its heart); the next one reaches the milk.
		tapCell(layer, 21, 31);
		assertEquals(xp + 2, user().getXp());
		tapCell(layer, 21, 31);
		// Barn slot 3 stays null until the milk arrives, which takes several frames.
		runUntil(() -> user().getBarn().get(3) != null, 20);
		assertEquals(1, user().getBarn().get(3).getCount());
		SharedPreferenceManager.putBoolean("isSwipeHarvestTutorialShown", true);
		// Set first, so the swipe-harvest tutorial does not open on this tap.
		tapCell(layer, 32, 46);
		runUntil(() -> user().getBarn().get(1) != null, 20);
		assertEquals(0, cow.getCurrentNumberOfInputs(1));
		tapCell(layer, 24, 27);
		// Feeding moves the barn's item 1 into the cow's input 1, after which that barn entry is
		// gone or at zero.
		runUntil(() -> cow.getCurrentNumberOfInputs(1) == 1, 20);
		assertTrue(user().getBarn().get(1) == null || user().getBarn().get(1).getCount() == 0);
	}

	private static void tapCell(TRUserLayer layer, float x, float y) {
		// Adding 0.5 aims at the cell's centre rather than its corner.
		GridTutorialPlowTest.tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(x + 0.5f, y + 0.5f)));
	}
}
