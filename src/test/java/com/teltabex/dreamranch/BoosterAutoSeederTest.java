/*
 * Drives the auto-seeder from purchase to seeding through the real store dialog and grid taps,
 * using static helpers from BoosterFertilizerTest and GridTutorialPlowTest. Placing, menus and
 * seeding finish in queued tasks, so each action is followed by running looper tasks until a
 * condition on the layer or ranch holds. The checks then read the user's coins and fuel, the
 * plots' store ids and the saved crop row.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.global.KOperationType;
import com.teltabex.dreamranch.global.KRanchObjectType;

import org.junit.Test;

/**
 * Buy and place a small auto-seeder, turn it on, move its patch over two empty plots, tap
 * it and pick a seed: both plots are seeded for 10 coins each and one gallon of fuel.
 */
public class BoosterAutoSeederTest extends GameTest {

	@Test
	public void autoSeederSeedsItsPatch() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		// A new user has 500 coins; the small seeder costs 2000.
		user().updateCoins(KOperationType.kOperationAddCoins, 2000);
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		BoosterFertilizerTest.buy(KRanchObjectType.kRanchObjectAutoSeeder, 0);
		// The seeder's art is downloaded before it can be placed.
		long end = System.currentTimeMillis() + 20000;
		// Runs the paused main looper one task at a time for at most 20 seconds; if nothing
		// becomes draggable, seeder is null and the next line throws.
		while (layer.selectedForDraging == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(1);
		}
		TRUIObject seeder = layer.selectedForDraging;
		// Offsetting by one on each axis taps inside the dragged seeder, which places it; the wait
		// ends once it has left the task queue and the layer reports it at its cell.
		BoosterFertilizerTest.tapGrid(seeder.getGridPosition().x + 1, seeder.getGridPosition().y + 1,
				() -> !seeder.isInTaskQueue() && layer.objectAt(seeder.getGridPosition()) == seeder);
		assertEquals(10, user().getFuel());
		GridTutorialPlowTest.tap(seeder.getChild(1000).getChild(1002));
		runTasksUntil(() -> layer.selectedForDraging != seeder);
		TRUIObject patch = layer.selectedForDraging;
		// The patch counts as moved once its y reaches 40, and only then is it tapped to place.
		BoosterFertilizerTest.tapGrid(32, 40, () -> patch.getGridPosition().y == 40);
		BoosterFertilizerTest.tapGrid(patch.getGridPosition().x + 1, patch.getGridPosition().y + 1,
				() -> BoosterFertilizerTest.dialogWith(R.id.categoryListView) != null);
		BoosterFertilizerTest.buyShown(0, 0);
		RanchCrop a = BoosterFertilizerTest.plot(32, 42), b = BoosterFertilizerTest.plot(36, 42);
		runTasksUntil(() -> a.getStoreId() == 101 && b.getStoreId() == 101);
		// 500 coins at start, plus 2000, minus 2000 for the seeder, minus 10 for each of two
		// plots, gives 480.
		assertEquals(480, user().getCoins());
		assertEquals(9, user().getFuel());
		assertEquals("101", BoosterMagicHandTest.storeIdInDb(32, 42));
	}
}
