/*
 * Plays the memory mini-game from start to finish, with the engine advanced frame by frame on
 * Robolectric's main looper. After a theme is picked, the test waits for the game activity's
 * intent and builds that activity itself. It then reads the board's cards from private fields of
 * IntroLayer by reflection. One buck buys time, every pair is tapped, and then the high score, the
 * XP and the return to the ranch are checked. The helpers turn node positions into touch events
 * and advance time in 16 ms steps. The slide puzzle test shares openMiniGame.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gallabex.IntroLayer;
import com.gallabex.main;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;

import java.time.Duration;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Mini-games, "Ranch Memory", a theme; the 4x4 board is won with bought time and the reward comes home to the ranch. */
public class SpinMemoryGameTest extends GameTest {

	@Test
	@SuppressWarnings("unchecked")
	public void winTheMemoryGameAndBringTheRewardHome() throws Exception {
		// Row 1 of the mini-game list opens this game.
		openMiniGame(1);
		runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listView2) != null, 10);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView2)).performItemClick(null, 0, 0);
		click(R.id.btnokgp);
		// The theme's art comes from the server on a background thread.
		runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(main.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not follow the started intent, so the test builds the game activity
		// from it and sets it up here.
		Activity game = Robolectric.buildActivity(main.class, intent).setup().get();
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// The running scene's first child is the game layer whose private fields are read below.
		CCNode layer = CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
		// Three seconds of frames let the board be laid out before its cards are read.
		play(3);
		CCNode board = layer.getChild(10101010);
		// Each entry names the picture of the card at that board index, so equal names mark the
		// two cards of a pair; the 4x4 board gives 16 entries.
		ArrayList<String> cards = (ArrayList<String>) field(layer, "randomItemsArray");
		assertEquals(16, cards.size());
		// The cards show the theme's pictures.
		assertTrue(((ArrayList<CCSprite>) field(layer, "itemsArray")).get(0).getTexture().getContentSize().width > 0);

		// The first card starts the clock and shows the watch: 20 more seconds for a buck.
		tap(view, board.getChild(0));
		long bucks = user().getRc();
		// The watch is a grandchild tagged 6, so find searches one level below the layer's
		// children for it.
		tap(view, find(layer, 6));
		runUntil(() -> BoosterFertilizerTest.dialogWith(R.id.myvirtualitemListView) != null, 10);
		ListView times = (ListView) BoosterFertilizerTest.dialogWith(R.id.myvirtualitemListView).findViewById(R.id.myvirtualitemListView);
		// Row 0 of the time list is chosen through its Next button, and the centre button of the
		// dialog that follows confirms the purchase.
		times.getAdapter().getView(0, null, times).findViewById(R.id.btnNext).performClick();
		click(R.id.btncentergp);
		assertEquals(bucks - 1, user().getRc());
		// totalTime_ is static, so it is read with a null owner; after the 20 bought seconds it
		// must stand at 80.
		assertEquals(80L, field(null, "totalTime_"));

		// Every pair turned over, the first card's partner first.
		// Either bundle of the reward brings 10 XP.
		long xp = user().getXp();
		// Card 0 has already been tapped, so this loop taps only its partner, which closes the
		// first pair.
		for (int i = 1; i < 16; i++) {
			if (cards.get(i).equals(cards.get(0))) tap(view, board.getChild(i));
		}
		// Each remaining pair is tapped as i and then its later match j. The loop condition stops
		// the inner loop at once for the first pair's cards, so they are not tapped again.
		for (int i = 1; i < 16; i++) {
			for (int j = i + 1; j < 16 && !cards.get(i).equals(cards.get(0)); j++) {
				if (cards.get(i).equals(cards.get(j))) {
					tap(view, board.getChild(i));
					tap(view, board.getChild(j));
				}
			}
		}
		// The winner's stars for 7 s, then the reward and its popup.
		play(9);
		runUntil(() -> BoosterFertilizerTest.dialogWith(R.id.btnbacktoranchpcp) != null, 5);
		// The 4x4 high score kept in preferences must be above 99000 after this quick win.
		assertTrue(SharedPreferenceManager.getInteger(IntroLayer.TR_MEMORY4x4_HSCORE, 0) > 99000);
		assertEquals(xp + 10, user().getXp());

		// Back to the ranch, which keeps the reward.
		click(R.id.btnbacktoranchpcp);
		// The confirming OK starts a new RanchActivity, and the next line follows it.
		click(R.id.btnokgp);
		activity = (RanchActivity) FriendsVisitTest.next(game, RanchActivity.class);
		assertEquals(xp + 10, user().getXp());
	}

	/**
	 * Returns the first child of one of the layer's direct children that has the given tag, or
	 * null when none does; deeper levels are not searched.
	 */
	private static CCNode find(CCNode layer, int tag) {
		for (CCNode child : layer.getChildren()) {
			if (child.getChild(tag) != null) return child.getChild(tag);
		}
		return null;
	}

	/**
	 * Reads a declared field of IntroLayer by reflection, private fields included. The owner is
	 * the layer for instance fields and null for static ones.
	 */
	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = IntroLayer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** A user's tap on a node of the memory game's view; the game then runs a little. */
	private static void tap(View view, CCNode node) {
		// The node's position is in its parent's space, so it is converted to world space and then
		// to the view's UI coordinates, whose y axis runs downward.
		CGPoint ui = CCDirector.sharedDirector().convertToUI(node.getParent().convertToWorldSpace(node.getPosition()));
		long t = SystemClock.uptimeMillis();
		// A down event and an up event 50 ms later at the same point, sharing the start time t,
		// form one tap gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ui.x, ui.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, ui.x, ui.y, 0));
		// 0.3 s of frames lets the game react to the tap before the next one is sent.
		play(0.3);
	}

	/** Clicks a view of the latest dialog holding it, once it shows. */
	private static void click(int id) throws InterruptedException {
		// dialogWith finds the latest dialog that holds the view, and the wait gives up after the
		// limit of 10.
		runUntil(() -> BoosterFertilizerTest.dialogWith(id) != null, 10);
		BoosterFertilizerTest.dialogWith(id).findViewById(id).performClick();
	}

	/** Lets the game run for the given time of its clock, in frames of 16 ms. */
	private static void play(double seconds) {
		// Runs seconds × 1000 / 16 frames, rounded up: for 0.3 s the bound is 18.75, so i = 0 … 18
		// gives 19 frames, and 3 s gives 188.
		for (int i = 0; i < seconds * 1000 / 16; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/** Opens the main menu's Mini-games and presses Next on the game of the row. */
	static void openMiniGame(int row) throws InterruptedException {
		// View animations that never end (some outlive their dialogs) would keep an idling looper
		// busy for ever: their frames follow the clock here, one each 16 ms.
		ShadowChoreographer.setPaused(true);
		// With the choreographer paused and a 16 ms frame delay, a frame runs only when the
		// looper's clock moves, in step with play's 16 ms idles.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		TRUserLayer.sharedUserLayer().getControlPanel().mainMenu(null);
		runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
		ShadowDialog.getLatestDialog().findViewById(R.id.Btnminigame).performClick();
		runUntil(() -> ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.myvirtualitemListView)).getAdapter() != null, 10);
		ListView games = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.myvirtualitemListView);
		// The row's view is built from the adapter and its Next button is clicked, without
		// scrolling the list.
		games.getAdapter().getView(row, null, games).findViewById(R.id.btnNext).performClick();
	}
}
