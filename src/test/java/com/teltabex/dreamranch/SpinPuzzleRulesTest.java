/*
 * Tests the slide puzzle's TileView directly, without its activity. A preview image view is set
 * first, the board is given a 300 by 300 layout, and newGame either shuffles the tiles or takes
 * tiles it is given. Twenty shuffles are checked for being unsolved and having even parity. Grab,
 * drag and drop calls then test which moves are taken. tiles builds Tile objects through their
 * Parcel creator, and numbers reads each tile's private number back by reflection.
 */
package com.teltabex.dreamranch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.syvovo.slidepuzzle.TileView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rules of the slide puzzle (in a started game, whose constants the board reads)'s board: a shuffle can be solved, and a tile moves only into the blank. */
public class SpinPuzzleRulesTest extends GameTest {

	@Test
	public void shuffledBoardsCanBeSolvedAndTilesMoveOnlyIntoTheBlank() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The preview view is a static field shared by every TileView, so it is set before any
		// board is created.
		TileView.ivPuzzlePreview = new ImageView(context);
		TileView board = new TileView(context, null);
		// With a 300 by 300 layout each cell of the 3x3 board is 100 pixels wide, which puts the
		// pixel positions below in known cells.
		board.layout(0, 0, 300, 300);
		// A shuffle is never solved and keeps an even count of inversions, as only solvable 3x3 boards have.
		for (int game = 0; game < 20; game++) {
			board.newGame(null, 1, null, 3);
			assertFalse(board.checkSolved());
			int[] n = numbers(board);
			int inversions = 0;
			// Counts the out-of-order pairs among numbered tiles, skipping the blank 0. For
			// example, 1,0,2,3,4,5,6,7,8 has none, while swapping two numbered tiles adds one and
			// makes the count odd.
			for (int i = 0; i < 9; i++)
				for (int j = i + 1; j < 9; j++)
					if (n[i] != 0 && n[j] != 0 && n[i] > n[j]) inversions++;
			assertEquals(0, inversions % 2);
		}
		// Blank (tile 0) in the second cell: a tile away from it stays, a drag under half way snaps back,
		// one over half way moves in, as does a plain tap.
		board.newGame(tiles(1, 0, 2, 3, 4, 5, 6, 7, 8), 1, null, 3);
		// (250, 250) lies in the bottom-right cell, which is not next to the blank, so the drop
		// reports no move.
		board.grabTile(250, 250);
		assertFalse(board.dropTile(250, 250));
		board.grabTile(50, 50);
		// A drag from x = 50 to x = 90 is 40 pixels, less than half of the 100-pixel cell, so the
		// tile snaps back.
		board.dragTile(90, 50);
		assertFalse(board.dropTile(90, 50));
		board.grabTile(50, 50);
		// A drop at x = 110 is 60 pixels across, past half way, so tile 1 takes the blank and the
		// board reads 0,1,…,8, which counts as solved.
		assertTrue(board.dropTile(110, 50));
		assertTrue(board.checkSolved());
		// The blank is in the fourth cell, directly below tile 3, so a plain tap on the first cell
		// slides 3 down and solves the board.
		board.newGame(tiles(3, 1, 2, 0, 4, 5, 6, 7, 8), 1, null, 3);
		board.grabTile(50, 50);
		assertTrue(board.dropTile(50, 50));
		assertTrue(board.checkSolved());
	}

	/**
	 * Each tile's number is written alone into a fresh Parcel, which is rewound before the creator
	 * reads it.
	 */
	private static Parcelable[] tiles(int... numbers) {
		Parcelable[] tiles = new Parcelable[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			Parcel p = Parcel.obtain();
			p.writeInt(numbers[i]);
			p.setDataPosition(0);
			tiles[i] = TileView.Tile.CREATOR.createFromParcel(p);
		}
		return tiles;
	}

	/**
	 * Returns each tile's private number in the board's cell order.
	 */
	private static int[] numbers(TileView board) throws Exception {
		Parcelable[] tiles = board.getTiles();
		int[] n = new int[tiles.length];
		Field number = TileView.Tile.class.getDeclaredField("number");
		number.setAccessible(true);
		for (int i = 0; i < n.length; i++) n[i] = number.getInt(tiles[i]);
		return n;
	}
}
