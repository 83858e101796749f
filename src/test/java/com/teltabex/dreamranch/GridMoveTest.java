/*
 * Quits the tutorial, then uses the move tool to lift the plot at 33, 43 and set it down at 21,
 * 21. Identity and position are checked on the layer and in the model.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The move tool: tap a plot, tap its new place, tap it again to set it down there. */
public class GridMoveTest extends GameTest {

	@Test
	public void movedPlotStaysAtItsNewPlace() throws Exception {
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		// Closing the tutorial opens a confirmation dialog; its OK quits.
		layer.getTutorialWindow().closeTutorial(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		TRUIObject plot = layer.objectAt(TRPoint.make(33, 43));
		layer.getControlPanel().move(null);
		// Lets queued work run so the tool switch is in effect before the first tap.
		run(1);
		tapCell(layer, 33, 43);
		tapCell(layer, 21, 21);
		tapCell(layer, 21, 21);
		run(1);
		assertSame(plot, layer.objectAt(TRPoint.make(21, 21)));
		assertNull(layer.objectAt(TRPoint.make(33, 43)));
		// The model keeps 20, 20 though the taps were on cell 21, 21, which the layer still maps
		// to the plot.
		assertEquals(20, (int) plot.getRanchObj().getPosition().x);
		assertEquals(20, (int) plot.getRanchObj().getPosition().y);
	}

	private static void tapCell(TRUserLayer layer, float x, float y) {
		// Adding 0.5 aims at the middle of cell (x, y) rather than its corner.
		GridTutorialPlowTest.tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(x + 0.5f, y + 0.5f)));
	}
}
