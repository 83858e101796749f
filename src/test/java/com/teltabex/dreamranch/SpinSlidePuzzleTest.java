package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.syvovo.slidepuzzle.SlidePuzzleActivity;
import com.syvovo.slidepuzzle.TileView;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Mini-games, "Ranch Puzzle", a snapshot of the ranch; the 3x3 puzzle is solved with bought time and the reward comes home. */
public class SpinSlidePuzzleTest extends GameTest {

	@Test
	public void solveThePuzzleOfTheRanchAndBringTheRewardHome() throws Exception {
		SpinMemoryGameTest.openMiniGame(0);
		QuestClaimTest.clickLatest(R.id.puzzletipTipOkButton);

		// The camera button; a second later the code reads the frame from GL. The engine stand-in
		// draws nothing, so the ranch's frame comes here as the GL read would give it.
		GridTutorialPlowTest.tap(TRUserLayer.sharedUserLayer().getControlPanel().getChild(77444).getChildren().get(0));
		Bitmap frame = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.rgb(60, 160, 60));
		TRMenuPopup.saveScreenShot(frame);
		runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SlidePuzzleActivity.class.getName(), intent.getComponent().getClassName());
		SlidePuzzleActivity game = Robolectric.buildActivity(SlidePuzzleActivity.class, intent).setup().get();
		run(1);
		TileView board = (TileView) game.findViewById(R.id.tile_view);
		// The sizes: 5x5, then back to 3x3.
		pickSize(game, 2);
		assertEquals(5, board.mSize);
		pickSize(game, 0);
		assertEquals(3, board.mSize);
		List<Integer> taps = solve(board);

		// The first move starts the clock and shows Buy time: 30 more seconds for a buck.
		tap(game, board, taps.get(0));
		long bucks = user().getRc();
		game.findViewById(R.id.btnBuyTime).performClick();
		runUntil(() -> QuestClaimTest.showing(R.id.myvirtualitemListView) != null, 10);
		ListView times = (ListView) QuestClaimTest.showing(R.id.myvirtualitemListView);
		times.getAdapter().getView(0, null, times).findViewById(R.id.btnNext).performClick();
		QuestClaimTest.showing(R.id.btncentergp).performClick();
		assertEquals(bucks - 1, user().getRc());

		// The reward (bundle 1 of the puzzle's reward): 200 coins and 10 XP.
		long coins = user().getCoins(), xp = user().getXp();
		for (int cell : taps.subList(1, taps.size())) tap(game, board, cell);
		assertTrue(board.isSolved());
		runUntil(() -> QuestClaimTest.showing(R.id.btnbacktoranchpcp) != null, 10);
		int score = SharedPreferenceManager.getInteger("TR_PUZZLE3x3_HSCORE", 0);
		assertTrue(String.valueOf(score), score > 99000);
		assertEquals(xp + 10, user().getXp());
		assertTrue(user().getCoins() >= coins + 200);

		QuestClaimTest.showing(R.id.btnbacktoranchpcp).performClick();
		activity = (RanchActivity) FriendsVisitTest.next(game, RanchActivity.class);
		assertEquals(xp + 10, user().getXp());
	}

	/** A new prize's row blinks; bound again for a prize no longer new, it stops. */
	@Test
	public void aReboundPrizeRowStopsBlinking() throws Exception {
		user().getRanch().addPrizeForEvent(0, 802, KRanchObjectType.kRanchObjectFertilizer, 0, Constants.kRanchPrizeOfType.kRanchPrizeOfEvent);
		Util.openPrizeWindowWithPrizeforPuzzle(null);
		runUntil(() -> QuestClaimTest.showing(R.id.myvirtualitemListView) != null, 10);
		ListView prizes = (ListView) QuestClaimTest.showing(R.id.myvirtualitemListView);
		SharedPreferenceManager.putInteger("getunclaimedprizes", 1);
		View row = prizes.getAdapter().getView(0, null, prizes);
		// The blink's first frame as a drawn row takes it (its listener handler, then a transformation), by hand: Robolectric
		// runs animation frames without the clock moving, so the looper would never idle.
		Animation blink = row.findViewById(R.id.virtual_item_relativelayout).getAnimation();
		blink.setListenerHandler(new Handler(Looper.getMainLooper()));
		blink.getTransformation(SystemClock.uptimeMillis(), new Transformation());
		SharedPreferenceManager.putInteger("getunclaimedprizes", 0);
		prizes.getAdapter().getView(0, row, prizes);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(null, row.findViewById(R.id.virtual_item_relativelayout).getAnimation());
	}

	/** Size, a row of its list, OK. */
	private static void pickSize(SlidePuzzleActivity game, int row) throws InterruptedException {
		game.findViewById(R.id.pbtn3).performClick();
		runUntil(() -> QuestClaimTest.showing(R.id.listView2) != null, 10);
		((ListView) QuestClaimTest.showing(R.id.listView2)).performItemClick(null, row, row);
		QuestClaimTest.showing(R.id.btnokgp).performClick();
	}

	/** A user's tap on a cell of the board. */
	private static void tap(SlidePuzzleActivity game, TileView board, int cell) throws InterruptedException {
		int[] at = new int[2];
		board.getLocationInWindow(at);
		float x = at[0] + (cell % 3 + 0.5f) * board.getWidth() / 3, y = at[1] + (cell / 3 + 0.5f) * board.getHeight() / 3;
		long t = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/** The cells to tap, in order, that solve the 3x3 board (the blank is tile 0): a breadth-first search. */
	private static List<Integer> solve(TileView board) throws Exception {
		StringBuilder start = new StringBuilder();
		for (Parcelable tile : board.getTiles()) {
			Field number = tile.getClass().getDeclaredField("number");
			number.setAccessible(true);
			start.append(number.getInt(tile));
		}
		Map<String, String> from = new HashMap<>();
		from.put(start.toString(), "");
		ArrayDeque<String> queue = new ArrayDeque<>(List.of(start.toString()));
		while (!from.containsKey("012345678")) {
			String s = queue.poll();
			int b = s.indexOf('0');
			for (int c : new int[] { b - 3, b + 3, b % 3 > 0 ? b - 1 : -1, b % 3 < 2 ? b + 1 : -1 }) {
				if (c < 0 || c > 8) continue;
				char[] t = s.toCharArray();
				t[b] = t[c];
				t[c] = '0';
				if (from.putIfAbsent(new String(t), s) == null) queue.add(new String(t));
			}
		}
		List<Integer> taps = new ArrayList<>();
		for (String s = "012345678"; !from.get(s).isEmpty(); s = from.get(s)) taps.add(0, s.indexOf('0'));
		return taps;
	}
}
