/*
 * Walks Store > Featured, then a search for "dairy", through the info dialog to Buy. The same row
 * view built from the adapter serves both the info click and the Buy click, so the info dialog is
 * closed and TRMenuPopup.isClicked waited back to false before Buy is pressed. The final check
 * reads the object TRUserLayer holds for dragging.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.TRToolType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Store > Featured lists the featured items; after a search, info shows what the found one makes, and Buy hands it to the placing tool. */
public class StoreFeaturedInfoTest extends GameTest {

	@Test
	public void aFeaturedItemFoundBySearchShowsItsInfoAndCanBeBought() throws Exception {
		// The tutorial is quit first with QuestClaimTest's helper, before any store dialog opens.
		QuestClaimTest.quitTutorial();
		TRUserLayer.sharedUserLayer().getControlPanel().storeMenu(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.storebtn).performClick();
		runTasksUntil(() -> menu.findViewById(R.id.btnFeatured).isShown());
		menu.findViewById(R.id.btnFeatured).performClick();
		ListView items = (ListView) menu.findViewById(R.id.myvirtualitemListView);
		runTasksUntil(() -> items.getAdapter() != null);
		// Featured lists exactly two items before any search.
		assertEquals(2, items.getAdapter().getCount());
		// A search moves the Dairy to the top; its info shows what it makes.
		((EditText) menu.findViewById(R.id.txtSearchItems)).setText("dairy");
		menu.findViewById(R.id.btnSearchItems).performClick();
		assertEquals(1, items.getAdapter().getCount());
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("Dairy", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
		row.findViewById(R.id.imgBtnInfo).performClick();
		// The info dialog is found by the infoListView it holds, not taken as the latest dialog.
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.infoListView) != null);
		Dialog info = BoosterFertilizerTest.dialogWith(R.id.infoListView);
		assertEquals("Dairy", ((TextView) info.findViewById(R.id.txtTitle)).getText().toString());
		ListView outputs = (ListView) info.findViewById(R.id.infoListView);
		View output = outputs.getAdapter().getView(0, null, outputs);
		assertEquals("Cheese", ((TextView) output.findViewById(R.id.txtName)).getText().toString());
		// Row 0 of the info list is the Dairy's output, Cheese, with its sell price of 90 coins
		// written out.
		assertEquals("Sell for 90 coins", ((TextView) output.findViewById(R.id.descriptionText)).getText().toString());
		info.findViewById(R.id.btnClose).performClick();
		// Buy is clicked only once TRMenuPopup.isClicked is false again.
		runTasksUntil(() -> !TRMenuPopup.isClicked);

		row.findViewById(R.id.btnNext).performClick();
		runTasksUntil(() -> TRUserLayer.sharedUserLayer().getCurrentToolType() == TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
		// selectedForDraging is the object the placing tool carries, so its name shows which item
		// was bought.
		assertEquals("Dairy", TRUserLayer.sharedUserLayer().selectedForDraging.getRanchObj().getName());
	}
}
