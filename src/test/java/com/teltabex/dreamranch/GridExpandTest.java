/*
 * Buys a ranch expansion from the main menu's Expand list. The larger second item is tried first
 * and must be refused for lack of the first, charging nothing; then the first is bought, and
 * coins, XP, the layer's grid size, the tr_user row and the redrawn grass are checked. buy clicks
 * whichever buy button a row has.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.KOperationType;

import org.cocos2d.nodes.CCSpriteSheet;
import org.junit.Test;

/** Main menu Expand, Buy the first expansion: the 15 x 15 ranch becomes 17 x 17 for 1000 coins. */
public class GridExpandTest extends GameTest {

	@Test
	public void ranchIsExpandedTo17By17() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		user().updateCoins(KOperationType.kOperationAddCoins, 5000);
		long xp = user().getXp();
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.expandbtn) != null);
		Dialog menu = BoosterFertilizerTest.dialogWith(R.id.expandbtn);
		menu.findViewById(R.id.expandbtn).performClick();
		ListView items = (ListView) menu.findViewById(R.id.myvirtualitemListView);
		runTasksUntil(() -> items.isShown() && items.getAdapter() != null);
		assertEquals(2, items.getAdapter().getCount());
		// 19 x 19 needs 17 x 17 first: refused, nothing charged.
		buy(items, 1);
		runTasksUntil(() -> BoosterFertilizerTest.dialogWith(R.id.OkButton) != null);
		Dialog refused = BoosterFertilizerTest.dialogWith(R.id.OkButton);
		assertEquals("Buy  17 X 17  first", ((TextView) refused.findViewById(R.id.MessageText)).getText().toString());
		refused.findViewById(R.id.OkButton).performClick();
		// 5500 is the balance right after adding 5000, so the refusal charged nothing.
		assertEquals(5500, user().getCoins());
		buy(items, 0);
		// The expansion ends in later tasks, so the grid size is polled until it reads 68.
		runTasksUntil(() -> user().getRanch().getGridSize() == 68);
		// 4500 is 5500 less the 1000-coin price.
		assertEquals(4500, user().getCoins());
		assertEquals(xp + 10, user().getXp());
		assertEquals(68, (int) TRUserLayer.sharedUserLayer().gridSize.width);
		// User 1's row in tr_user keeps the new size too.
		assertEquals("68", QuestAcceptTest.query("SELECT gridsize FROM tr_user WHERE uid = ?", 1));
		// The grass is drawn again for the larger ranch.
		assertTrue(TRUserLayer.sharedUserLayer().getChildren().stream().anyMatch(c -> c instanceof CCSpriteSheet));
	}

	private static void buy(ListView items, int row) {
		// A row built through the adapter has either btnBuy or btnNext, and whichever exists is
		// clicked.
		View v = items.getAdapter().getView(row, null, items);
		(v.findViewById(R.id.btnBuy) != null ? v.findViewById(R.id.btnBuy) : v.findViewById(R.id.btnNext)).performClick();
	}
}
