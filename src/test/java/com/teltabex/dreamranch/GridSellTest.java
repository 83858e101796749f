/*
 * Quits the tutorial, checks the stored step, then sells the plot at 34, 44 with the sell tool and
 * a Yes. The plot must leave both the model and the layer.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The user quits the tutorial, takes the sell tool, taps a plot and answers Yes: the plot is gone. */
public class GridSellTest extends GameTest {

	@Test
	public void soldPlotLeavesTheRanch() throws Exception {
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		layer.getTutorialWindow().closeTutorial(null);
		clickYes();
		assertFalse(layer.isTutorialRunning());
		// Quitting stores tutorial step 16 in shared preferences; -1 would mean nothing was
		// stored.
		assertEquals(16, SharedPreferenceManager.getInteger("current_tutorial_step", -1));
		int crops = user().getRanch().getRanchCrops().size();
		layer.getControlPanel().sell(null);
		run(1);
		// A tap on the tutorial's plot at 34, 44.
		GridTutorialPlowTest.tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(34, 44)));
		clickYes();
		runUntil(() -> user().getRanch().getRanchCrops().size() == crops - 1, 20);
		// The cell is empty on the layer as well as in the model.
		assertNull(layer.objectAt(TRPoint.make(34, 44)));
	}

	private static void clickYes() {
		// Waits for a showing dialog with an OkButton, clicks it, then waits until that dialog is
		// hidden, so a later call cannot click the same one twice.
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.OkButton) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.OkButton).performClick();
		runTasksUntil(() -> !dialog.isShowing());
	}
}
