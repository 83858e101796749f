/*
 * Quits the tutorial and harvests the starting ranch's ripe tree with the multi tool. One barn
 * item 4 must appear, and the tree's growth must drop below 100 %.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A tap with the multi tool on the ripe apple tree: an apple in the barn, and the tree starts a new cycle. */
public class GridTreeTest extends GameTest {

	@Test
	public void ripeTreeIsHarvested() throws Exception {
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		layer.getTutorialWindow().closeTutorial(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		RanchTree tree = (RanchTree) layer.objectAt(TRPoint.make(33, 26)).getRanchObj();
		// The tree at 33, 26 is already ripe, so no time has to pass.
		assertTrue(tree.getGrowthInPercentage() >= 100);
		layer.getControlPanel().multiTool(null);
		run(1);
		// Barn item 4 is absent until the harvest.
		assertNull(user().getBarn().get(4));
		// 33.5, 26.5 is the middle of the tree's cell.
		GridTutorialPlowTest.tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(33.5f, 26.5f)));
		runUntil(() -> user().getBarn().get(4) != null, 20);
		assertEquals(1, user().getBarn().get(4).getCount());
		// Below 100 % again: the harvest restarts its cycle.
		assertTrue(tree.getGrowthInPercentage() < 100);
	}
}
