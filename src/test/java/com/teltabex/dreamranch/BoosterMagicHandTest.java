/*
 * Works the magic hand by sending made-up touch events to the GL surface view, so the game's own
 * gesture handling runs. The first swipe of each kind opens a swipe tutorial popup.
 * swipeAfterTutorial therefore swipes, taps the popup's OK until control returns, then swipes
 * again. Results are read both from the ranch model and from the tr_crop table through
 * storeIdInDb.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.teltabex.dreamranch.UI.TRSwipeTutorialPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRToolType;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

/**
 * The free magical hand of a new user. A swipe over grown crops harvests both to the barn;
 * with a seed picked, a swipe over the empty plots seeds them.
 */
public class BoosterMagicHandTest extends GameTest {

	@Test
	public void swipeHarvestsAndSeedsCrops() throws Exception {
		BoosterFertilizerTest.quitTutorial();
		TRUserLayer layer = TRUserLayer.sharedUserLayer();
		assertTrue(layer.isMagicHand());
		BoosterFertilizerTest.dialogWith(R.id.OkButton).findViewById(R.id.OkButton).performClick();
		swipeAfterTutorial(layer);
		assertEquals(2, user().getRanch().getBarnItemQuantity(1));
		assertEquals(0, BoosterFertilizerTest.plot(32, 46).getStoreId());
		assertEquals(0, BoosterFertilizerTest.plot(36, 46).getStoreId());
		assertEquals("0", storeIdInDb(36, 46));
		// With a seed picked, a swipe seeds the empty plots, each for the seed's 10 coins.
		long coins = user().getCoins();
		BoosterFertilizerTest.buy(KRanchObjectType.kRanchObjectCrop, 0);
		runTasksUntil(() -> layer.getCurrentToolType() == TRToolType.TR_SEED_TOOL);
		swipeAfterTutorial(layer);
		assertEquals(101, BoosterFertilizerTest.plot(32, 46).getStoreId());
		assertEquals(101, BoosterFertilizerTest.plot(36, 46).getStoreId());
		assertEquals(coins - 20, user().getCoins());
		assertEquals("101", storeIdInDb(36, 46));
	}

	/** The store id saved in the database for the plot at a grid cell. */
	static String storeIdInDb(int x, int y) {
		// Looks the row up by the plot's object id, so a cell with no crop makes plot return null
		// and this line throw.
		return QuestAcceptTest.query("SELECT storeid FROM tr_crop WHERE cid = ?", BoosterFertilizerTest.plot(x, y).getObjectId());
	}

	/** The first swipe of each kind shows the swipe tutorial, which holds the grid until its OK; then the swipe is made again. */
	static void swipeAfterTutorial(TRUserLayer layer) {
		swipe(41, 48, 37, 48, 34, 48);
		CCNode ok = null;
		for (CCNode popup : CCDirector.sharedDirector().getRunningScene().getChildren()) {
			if (!(popup instanceof TRSwipeTutorialPopup)) continue;
			for (CCNode n : popup.getChildren()) {
				// Takes the first child of the popup's menu as OK; with no popup found, ok stays
				// null and the tap below throws.
				if (n instanceof CCMenu) ok = n.getChildren().get(0);
			}
		}
		CCNode okButton = ok;
		// OK is enabled once the tutorial's hand has swept all six patches.
		runTasksUntil(() -> {
			// The tap repeats on every pass because OK only responds once enabled; once detached
			// it is no longer tapped.
			if (okButton.getParent() != null) GridTutorialPlowTest.tap(okButton);
			// Finishes when the layer's controlEnabled flag is back on.
			return layer.controlEnabled;
		});
		swipe(41, 48, 37, 48, 34, 48);
	}

	/** A user's swipe through grid cells given as x, y pairs; the finger lifts on the last. */
	static void swipe(float... cells) {
		long t = SystemClock.uptimeMillis();
		// The loop runs one step past the last pair: for six values i takes 0, 2, 4 and 6, giving
		// DOWN at the first cell, MOVE at the second and third, and UP at i equal to 6.
		for (int i = 0; i <= cells.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// At i equal to the length the index is clamped to the last pair, so UP lands where
			// the last MOVE did.
			int c = Math.min(i, cells.length - 2);
			CGPoint p = Settings.convertGridPointToLayerPoint(CGPoint.ccp(cells[c], cells[c + 1]));
			// Grid cell to layer point, to world space, then to the screen coordinates touch
			// events use; each event's time lies 20 ms per index step after the down time.
			CGPoint ui = CCDirector.sharedDirector().convertToUI(TRUserLayer.sharedUserLayer().convertToWorldSpace(p.x, p.y));
			((RanchActivity) CCDirector.theApp).mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, ui.x, ui.y, 0));
		}
	}
}
