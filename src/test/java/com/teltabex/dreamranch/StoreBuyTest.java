/*
 * Two store tests. The first goes from the control panel's store menu to the decoration tab,
 * searches "stone", buys the single hit and places it with two taps on the GL view. It checks that
 * the price, the XP and the extra decoration are only counted after the second tap. The second
 * empties the item list of the building category whose visible id is 1100, opens the building
 * store and taps that category's row. It expects a visible item list with zero rows.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRToolType;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The store, from the bottom-right menu through a search to Buy, hands the bought item to the placing tool, and a tap places it. */
public class StoreBuyTest extends GameTest {

	@Test
	public void searchingBuyingAndPlacingAPathChargesItsPrice() throws Exception {
		TRUserLayer.sharedUserLayer().getControlPanel().storeMenu(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.storebtn).performClick();
		// The decoration tab appears only after queued tasks run, so the click waits for it to be
		// shown.
		runTasksUntil(() -> menu.findViewById(R.id.btnDecoration).isShown());
		menu.findViewById(R.id.btnDecoration).performClick();
		ListView items = (ListView) menu.findViewById(R.id.myvirtualitemListView);
		// The item list gets its adapter from queued work, so the search must wait until an
		// adapter exists.
		runTasksUntil(() -> items.getAdapter() != null);
		((EditText) menu.findViewById(R.id.txtSearchItems)).setText("stone");
		menu.findViewById(R.id.btnSearchItems).performClick();
		// Exactly one row must match "stone", so row 0 below is the path being bought.
		assertEquals(1, items.getAdapter().getCount());
		items.getAdapter().getView(0, null, items).findViewById(R.id.btnNext).performClick();
		runTasksUntil(() -> TRUserLayer.sharedUserLayer().getCurrentToolType() == TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
		// Buying only switches to the placing tool. The 500 coins are still untouched until the
		// path is placed.
		assertEquals(500, user().getCoins());
		// The first tap drags the path to the cell, the second places it: 30 coins, 1 XP, one decoration more.
		int decorations = user().getRanch().getRanchDecorations().size();
		long xp = user().getXp();
		for (int i = 0; i < 2; i++) {
			long now = SystemClock.uptimeMillis();
			// Both taps hit the same screen point (240, 400), so the second one lands where the
			// first dragged the path.
			activity.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 400, 0));
			activity.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 240, 400, 0));
			// The loop stops as soon as the coins change, which happens only on placement. After
			// the first tap it runs up to 3000 tasks so the drag can finish. With 500 coins, the
			// drop to 470 shows a price of 30.
			for (int k = 0; k < 3000 && user().getCoins() == 500; k++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		assertEquals(470, user().getCoins());
		assertEquals(xp + 1, user().getXp());
		assertEquals(decorations + 1, user().getRanch().getRanchDecorations().size());
	}

	@Test
	public void aCategoryWithNoItemsStillOpensOnATap() throws Exception {
		QuestClaimTest.quitTutorial();
		StoreManager sm = StoreManager.sharedManager();
		StoreModel buildings = sm.stores.get(sm.getStoreIndexByType(KRanchObjectType.kRanchObjectBuilding));
		StoreCategoryModel floral = null;
		for (Object c : buildings.categoryList) {
			// If several categories have id 1100, the last one wins. With none, floral stays null
			// and the next line throws.
			if (((StoreCategoryModel) c).getVisible_id() == 1100) floral = (StoreCategoryModel) c;
		}
		floral.items.clear();
		new TRMenuPopup().showStore(KRanchObjectType.kRanchObjectBuilding);
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.categoryListView) != null);
		Dialog store = BoosterFertilizerTest.dialogWith(R.id.categoryListView);
		ListView cats = (ListView) store.findViewById(R.id.categoryListView);
		// The category's index in categoryList is used as its adapter position, so the rows must
		// follow that list's order.
		cats.getAdapter().getView(buildings.categoryList.indexOf(floral), null, cats).performClick();
		ListView items = (ListView) store.findViewById(R.id.myvirtualitemListView);
		assertEquals(View.VISIBLE, items.getVisibility());
		assertEquals(0, items.getAdapter().getCount());
	}
}
