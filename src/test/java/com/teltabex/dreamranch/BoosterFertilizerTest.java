/*
 * Holds the fertilizer check together with the static helpers the other booster tests call:
 * finding a plot, quitting the tutorial, buying through the store dialog, finding a dialog and
 * tapping grid cells. The helpers act on the shared user layer and on the dialogs Robolectric
 * records. Most of them wait through runTasksUntil, so each step sees the effects of the one
 * before. The check seeds a plot, places a fertilizer, switches to the fertilizer tool by tapping
 * the fertilizer, then applies it to the crop once.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;

import com.teltabex.dreamranch.global.TRToolType;

import java.util.function.BooleanSupplier;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Buy a fertilizer, place it, pick it with the multi tool and tap a growing crop. */
public class BoosterFertilizerTest extends GameTest {

	@Test
	public void fertilizerSpeedsUpACrop() throws Exception {
		quitTutorial();
		RanchCrop crop = plot(32, 42);
		assertTrue(crop.setSeed(101, new Message()));
		float before = crop.getGrowthInPercentage(-1.0);
		buy(KRanchObjectType.kRanchObjectFertilizer, 0);
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		// The offset of one on each axis aims inside the dragged fertilizer, so the tap places it;
		// the wait ends when the ranch holds exactly one fertilizer.
		tapGrid(layer.selectedForDraging.getGridPosition().x + 1, layer.selectedForDraging.getGridPosition().y + 1,
				() -> user().getRanch().getRanchFertilizers().size() == 1);
		// Only one fertilizer exists, so the map's first value is the one just placed.
		RanchFertilizer fert = user().getRanch().getRanchFertilizers().values().iterator().next();
		runTasksUntil(() -> !layer.objectAt(fert.getPosition()).isInTaskQueue());
		tapGrid(fert.getPosition().x + 1, fert.getPosition().y + 1, () -> layer.getCurrentToolType() == TRToolType.TR_FERTILIZER_TOOL);
		// Cell 33,43 lies one step inside plot 32,42; the wait ends when a use is spent, from 5 to
		// 4.
		tapGrid(33, 43, () -> fert.getUsesLeft() == 4);
		// A plain fertilizer adds 50 points of growth; the delta of 2 allows for time that passes
		// meanwhile.
		assertEquals(before + 50, crop.getGrowthInPercentage(-1.0), 2);
		assertEquals(4, fert.getUsesLeft());
	}

	static RanchCrop plot(int x, int y) {
		for (RanchCrop c : user().getRanch().getRanchCrops().values()) {
			if (c.getPosition().x == x && c.getPosition().y == y) return c;
		}
		// Null when no crop sits exactly at the cell.
		return null;
	}

	/** Quits the tutorial a new user is shown. */
	static void quitTutorial() throws InterruptedException {
		TRUserLayer.sharedUserLayer().getTutorialWindow().endTutorial(false);
		run(1);
	}

	/** Opens the store of a type and presses Buy on a row of its first category. */
	static void buy(KRanchObjectType type, int row) {
		new TRMenuPopup().showStore(type);
		buyShown(0, row);
	}

	/** Presses Buy on a row of the store being shown, through the given category if it lists them. */
	static void buyShown(int category, int row) {
		runTasksUntil(() -> dialogWith(R.id.categoryListView) != null);
		Dialog store = dialogWith(R.id.categoryListView);
		ListView cats = (ListView) store.findViewById(R.id.categoryListView);
		// A store without categories hides this list; the click is then skipped and the category
		// argument has no effect.
		if (cats.isShown()) {
			cats.getAdapter().getView(category, null, cats).performClick();
		}
		ListView items = (ListView) store.findViewById(R.id.myvirtualitemListView);
		// Waits for the item list, which may only be filled once the category click has run on the
		// looper.
		runTasksUntil(() -> items.isShown() && items.getAdapter() != null);
		// The row is inflated through the adapter; its Buy button is clicked, or Next when the row
		// has no Buy button.
		View rowView = items.getAdapter().getView(row, null, items);
		(rowView.findViewById(R.id.btnBuy) != null ? rowView.findViewById(R.id.btnBuy) : rowView.findViewById(R.id.btnNext)).performClick();
	}

	/** The latest showing dialog holding a view of the given id. */
	static Dialog dialogWith(int id) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Later matches overwrite earlier ones, so the last showing dialog in the recorded
			// order is returned, or null when none matches.
			if (d.isShowing() && d.findViewById(id) != null) found = d;
		}
		return found;
	}

	/** A user's tap on a grid cell. */
	static void tapGrid(float x, float y) throws InterruptedException {
		GridTutorialPlowTest.tap(TRUserLayer.sharedUserLayer(), Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y)));
		run(1);
	}

	/** A user's tap on a grid cell; the looper's tasks then run until done holds. */
	static void tapGrid(float x, float y, BooleanSupplier done) {
		GridTutorialPlowTest.tap(TRUserLayer.sharedUserLayer(), Settings.convertGridPointToLayerPoint(CGPoint.ccp(x, y)));
		runTasksUntil(done);
	}
}
