/*
 * Sends the tree and then the cow into storage with the storage tool and its popup. It then opens
 * the barn's Storage tab and presses Use on the first row. The tree is dragged back onto the grid.
 * The art folder is emptied first, so Use must fetch the images. The end checks are that the same
 * tree object is on the ranch, that one object is still stored and that the database row shows it
 * placed.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRToolType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The apple tree and the cow go into storage, then the tree from the barn's Storage tab (Use), its art not yet on disk, back onto the grid. */
public class GridPlaceBackTest extends GameTest {

	@Test
	public void storedTreeIsPlacedBack() throws Exception {
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		layer.getTutorialWindow().closeTutorial(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		// Kept so the returning tree can be compared by identity.
		RanchObject tree = layer.objectAt(TRPoint.make(33, 26)).getRanchObj();
		// No art is on disk (yet): Use downloads it.
		try (Stream<Path> art = Files.walk(Paths.get(Settings.getDocumentsDirectory() + "/Images"))) {
			// Files.walk lists a directory before its contents; reversed, files come first, so
			// each directory is empty when it is deleted. The walk needs the Images directory to
			// exist.
			art.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
		// Taken before both are stored; one comes back, so the end count is this plus 1.
		int stored = user().getRanch().getInventoryCount();
		// The cow goes into storage too: its row, drawn again when the rows' icons arrive, is the storage tab's last.
		for (TRPoint cell : new TRPoint[] { TRPoint.make(33, 26), TRPoint.make(23, 29) }) {
			int before = user().getRanch().getInventoryCount();
			layer.getControlPanel().storage(null);
			run(1);
			// Two taps per cell, as the storage test explains for the cow, before the popup shows.
			BoosterFertilizerTest.tapGrid(cell.x + 0.5f, cell.y + 0.5f);
			BoosterFertilizerTest.tapGrid(cell.x + 0.5f, cell.y + 0.5f);
			runTasksUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
					&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(R.id.btnStorage).performClick();
			// Each round waits for its own object to be stored before the next one starts; before
			// is read fresh every round.
			runUntil(() -> user().getRanch().getInventoryCount() == before + 1, 20);
		}
		layer.getControlPanel().barn(null);
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.InventoryTabBtn) != null);
		Dialog barn = BoosterFertilizerTest.dialogWith(R.id.InventoryTabBtn);
		barn.findViewById(R.id.InventoryTabBtn).performClick();
		ListView items = (ListView) barn.findViewById(R.id.virtualItemsListView);
		// Two rows, the tree and the cow; row 0 is the tree.
		runTasksUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
		items.getAdapter().getView(0, null, items).findViewById(R.id.inventory_useBtn).performClick();
		runTasksUntil(() -> layer.getCurrentToolType() == TRToolType.TR_MOVE_TO_RANCH_TOOL && layer.selectedForDraging != null);
		// A tap on a free cell moves the tree there; a tap on the tree places it.
		BoosterFertilizerTest.tapGrid(12.5f, 12.5f);
		TRPoint at = layer.selectedForDraging.getGridPosition();
		BoosterFertilizerTest.tapGrid(at.x + 0.5f, at.y + 0.5f);
		// The very tree object rejoins the ranch's trees.
		runUntil(() -> user().getRanch().getRanchTrees().containsValue(tree), 20);
		assertEquals(stored + 1, user().getRanch().getInventoryCount());
		assertSame(tree, layer.objectAt(at).getRanchObj());
		// Inventory 0 puts it off storage, and positionx 12 is the cell tapped at 12.5.
		assertEquals("0:12", QuestAcceptTest.query("SELECT inventory || ':' || positionx FROM tr_tree WHERE tid = ?", tree.getObjectId()));
	}
}
