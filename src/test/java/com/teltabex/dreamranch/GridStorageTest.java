/*
 * Quits the tutorial and picks the storage tool. Two taps on the cow at 23, 29 bring up the popup,
 * and its storage button is pressed. The cow's cell must empty, the inventory must grow by one,
 * and one unit of barn item 3 must appear.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The storage tool on the cow: its milk goes to the barn and the cow into storage. */
public class GridStorageTest extends GameTest {

	@Test
	public void cowGoesIntoStorage() throws Exception {
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		layer.getTutorialWindow().closeTutorial(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		// Baseline for the inventory check below.
		int stored = user().getRanch().getInventoryCount();
		layer.getControlPanel().storage(null);
		run(1);
		// The first tap makes the cow happy; the second offers the storage popup.
		tapCell(layer, 23, 29);
		tapCell(layer, 23, 29);
		runTasksUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnStorage).performClick();
		// The cell empties when the cow leaves the grid; the asserts then read the model.
		runUntil(() -> layer.objectAt(TRPoint.make(23, 29)) == null, 20);
		assertEquals(stored + 1, user().getRanch().getInventoryCount());
		// One unit of barn item 3 is the milk the cow gave on the way, and animal 1 is no longer
		// on the ranch.
		assertEquals(1, user().getBarn().get(3).getCount());
		assertNull(user().getRanch().getRanchAnimals().get(1));
	}

	private static void tapCell(TRUserLayer layer, float x, float y) {
		// Adding 0.5 aims at the middle of cell (x, y) rather than its corner.
		GridTutorialPlowTest.tap(layer, Settings.convertGridPointToLayerPoint(CGPoint.ccp(x + 0.5f, y + 0.5f)));
	}
}
