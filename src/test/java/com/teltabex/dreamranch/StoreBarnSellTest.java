/*
 * Sells from the barn end to end: four barn goods of id 2 go through the barn dialog and the shop
 * it opens, then two stored decorations go through the Storage tab and its confirm dialog, with
 * coins and leftovers checked after each. Each step waits with runTasksUntil for the next dialog,
 * which is told apart from the first barn dialog by identity.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Barn button, a barn row's Sell, then the roadside shop sells all of it for unit price x quantity; the Storage tab sells stored items. */
public class StoreBarnSellTest extends GameTest {

	@Test
	public void sellingAllCornFromTheBarnPaysUnitPriceTimesCount() throws Exception {
		user().getRanch().addBarnCollectedItem(2, 4);
		// The shop tutorial flag is set first, so the sale below runs as for a player past that
		// tutorial.
		SharedPreferenceManager.putBoolean("isShopTutorialFinished", true);
		long coins = user().getCoins();
		TRUserLayer.sharedUserLayer().getControlPanel().barn(null);
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog barn = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) barn.findViewById(R.id.virtualItemsListView);
		// Row 0 is built straight from the adapter, so no layout pass is needed before its Sell
		// button is clicked.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.Button01).performClick();
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != barn && ShadowDialog.getLatestDialog().isShowing());
		Dialog shop = ShadowDialog.getLatestDialog();
		AdapterView<?> gallery = (AdapterView<?>) shop.findViewById(R.id.gallery);
		Adapter goods = gallery.getAdapter();
		// Add all puts the whole stack of 4 in the cart, so Sell pays 4 x 15 = 60 coins and
		// empties the row.
		goods.getView(0, null, gallery).findViewById(R.id.addallbtn).performClick();
		shop.findViewById(R.id.sellbtnshop).performClick();
		assertEquals(coins + 4 * 15, user().getCoins());
		// A stack sold down to zero leaves no entry for id 2 in the barn map.
		assertFalse(user().getBarn().containsKey(2));

		// Storage tab: two stored fences sell for the store sell price (2 coins) each.
		for (int i = 0; i < 2; i++) {
			// Each pass creates a decoration of object id 701 at cell (0, 0) and moves it straight
			// into storage.
			user().getRanch().moveToStorage(user().getRanch().createRanchObject(KRanchObjectType.kRanchObjectDecoration, 701, TRPoint.tr_trp(0, 0)), new Message());
		}
		long before = user().getCoins();
		TRUserLayer.sharedUserLayer().getControlPanel().barn(null);
		// barn(null) opens a new dialog, so the wait is for one other than the first barn dialog
		// that has the Inventory tab button.
		runTasksUntil(() -> ShadowDialog.getLatestDialog() != barn && ShadowDialog.getLatestDialog().findViewById(R.id.InventoryTabBtn) != null);
		Dialog storage = ShadowDialog.getLatestDialog();
		storage.findViewById(R.id.InventoryTabBtn).performClick();
		ListView stored = (ListView) storage.findViewById(R.id.virtualItemsListView);
		stored.getAdapter().getView(0, null, stored).findViewById(R.id.inventory_sellBtn).performClick();
		runTasksUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ConfirmSellBtn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.ConfirmSellBtn).performClick();
		// The one confirmed sale of row 0 takes both fences: 2 x 2 = 4 coins, and storage is left
		// empty.
		assertEquals(before + 2 * 2, user().getCoins());
		assertTrue(user().getRanch().getAllInventoryObjects().isEmpty());
	}
}
