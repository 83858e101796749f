/*
 * Keeps the board as an array of tiles indexed by cell, where each tile knows the cell it belongs
 * in. newGame loads the snapshot and either restores or shuffles the tiles. Each touch then goes
 * through grabTile, dragTile and dropTile in that order, and a successful drop swaps the tile with
 * the blank. onDraw cuts each tile's slice from the bitmap and draws it in its cell, shifted by
 * the drag offset while the tile is grabbed.
 */
package com.syvovo.slidepuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.teltabex.dreamranch.global.Constants;

import java.util.Random;

/**
 * The slide puzzle board: the ranch snapshot cut into mSize x mSize tiles, one of them left blank.
 * A tile next to the blank is grabbed, dragged toward it and dropped; it moves when it was dragged
 * over half way or only tapped. The activity passes the touch points in window coordinates.
 */
public class TileView extends View {
	public static ImageView ivPuzzle;
	public static ImageView ivPuzzlePreview;

	public int mSize;
	/**
	 * Where the blank belongs on the solved board: not 0 for the first cell (top left), 0 for the
	 * last.
	 */
	public int mBlankLocation;
	public int movesCount;

	/** The tile in each cell, row by row. */
	private Tile[] mTiles;
	private Bitmap mBitmap;
	private boolean mSolved;
	/** Cell of the grabbed tile, -1 when none; the drag moves it mOffset pixels toward the blank. */
	private int mGrabbed = -1;
	private float mGrabX, mGrabY, mOffset;
	/**
	 * Whether the finger has moved past the touch slop since the grab; a drop without a drag
	 * counts as a tap, and a tap always moves the tile.
	 */
	private boolean mDragged;
	private final Rect mSrc = new Rect();
	private final RectF mDst = new RectF();
	private final Paint mBorder = new Paint();

	public TileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorder.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Starts a board of size x size from the last ranch snapshot. With tiles (as getTiles gave
	 * them) the board takes that order; with null it is shuffled by random moves of the blank, so
	 * it can always be solved. The activity runs the timer itself.
	 */
	public void newGame(Parcelable[] tiles, int blankLocation, Chronometer timer, int size) {
		mSize = size;
		mBlankLocation = blankLocation;
		movesCount = 0;
		mSolved = false;
		mGrabbed = -1;
		mBitmap = BitmapFactory.decodeFile(Constants.SCREENSHOT_SAVE_PATH + "/" + Constants.SCREENSHOT_NAME + ".png");
		// ivPuzzlePreview is static and assigned from outside, so it must be set before a new game
		// starts.
		ivPuzzlePreview.setImageBitmap(mBitmap);

		mTiles = new Tile[size * size];
		if (tiles != null) {
			// The saved array must come from a board of the same size, because exactly size * size
			// entries are read from it.
			for (int i = 0; i < mTiles.length; i++)
				mTiles[i] = (Tile) tiles[i];
		} else {
			for (int i = 0; i < mTiles.length; i++)
				mTiles[i] = new Tile(i);
			Random random = new Random();
			// Shuffling only by moving the blank keeps the board solvable: 20 moves per tile,
			// which is 180 on a 3 x 3 board, with moves off the edge skipped.
			do {
				for (int n = 0; n < mTiles.length * 20; n++) {
					int blank = blankCell();
					int row = blank / size, col = blank % size;
					switch (random.nextInt(4)) {
					case 0: if (row > 0) swap(blank, blank - size); break;
					case 1: if (row < size - 1) swap(blank, blank + size); break;
					case 2: if (col > 0) swap(blank, blank - 1); break;
					default: if (col < size - 1) swap(blank, blank + 1); break;
					}
				}
			} while (checkSolved());
		}
		invalidate();
	}

	/**
	 * The board keeps no settings of its own; this redraws it so a resumed game shows at once.
	 */
	public void updateInstantPrefs() {
		invalidate();
	}

	public Parcelable[] getTiles() {
		return mTiles;
	}

	public Bitmap getCurrentImage() {
		return mBitmap;
	}

	/** Whether every tile is in its own cell; isSolved gives the answer of the last check. */
	public boolean checkSolved() {
		for (int i = 0; i < mTiles.length; i++) {
			if (mTiles[i].number != i) {
				mSolved = false;
				return false;
			}
		}
		mSolved = true;
		return true;
	}

	public boolean isSolved() {
		return mSolved;
	}

	/** Grabs the tile under the point when it lies next to the blank. */
	public void grabTile(float x, float y) {
		mGrabbed = -1;
		int cell = cellAt(x, y);
		int blank = blankCell();
		// Adjacent means a Manhattan distance of exactly 1. On a 3 x 3 board, cell 4 (row 1,
		// column 1) and blank 5 (row 1, column 2) are at distance 1, while diagonal cells give 2
		// and are refused.
		if (cell < 0 || Math.abs(cell / mSize - blank / mSize) + Math.abs(cell % mSize - blank % mSize) != 1)
			return;
		mGrabbed = cell;
		mGrabX = x;
		mGrabY = y;
		mOffset = 0;
		mDragged = false;
	}

	/** Slides the grabbed tile along the line to the blank, at most one cell. */
	public void dragTile(float x, float y) {
		if (mGrabbed < 0)
			return;
		int blank = blankCell();
		int dCol = blank % mSize - mGrabbed % mSize, dRow = blank / mSize - mGrabbed / mSize;
		// Projects the finger's movement onto the direction of the blank, so sideways motion is
		// ignored; with the blank to the right (dCol 1), a drag of 30 px right and 10 px down
		// gives 30.
		float along = (x - mGrabX) * dCol + (y - mGrabY) * dRow;
		// Clamped between 0 and one tile length, so dragging away from the blank, or past it,
		// leaves the tile at its own cell or at the blank.
		mOffset = Math.max(0, Math.min(along, tileLength(dCol)));
		if (Math.hypot(x - mGrabX, y - mGrabY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
			mDragged = true;
		invalidate();
	}

	/** Lets go of the grabbed tile; returns whether it moved into the blank. */
	public boolean dropTile(float x, float y) {
		if (mGrabbed < 0)
			return false;
		dragTile(x, y);
		int blank = blankCell();
		// With 300 px wide cells, a horizontal drag of 160 px passes the 150 px midpoint and moves
		// the tile, while 140 px springs back.
		boolean moved = !mDragged || mOffset > tileLength(blank % mSize - mGrabbed % mSize) / 2;
		if (moved)
			swap(mGrabbed, blank);
		mGrabbed = -1;
		invalidate();
		return moved;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mTiles == null || mBitmap == null)
			return;
		float tw = getWidth() / (float) mSize, th = getHeight() / (float) mSize;
		int bw = mBitmap.getWidth() / mSize, bh = mBitmap.getHeight() / mSize;
		int blank = blankCell();
		for (int cell = 0; cell < mTiles.length; cell++) {
			int n = mTiles[cell].number;
			// The blank cell stays empty during play; once the board is solved, the missing tile
			// is drawn too, completing the picture.
			if (cell == blank && !mSolved)
				continue;
			float left = (cell % mSize) * tw, top = (cell / mSize) * th;
			if (cell == mGrabbed) {
				left += (blank % mSize - cell % mSize) * mOffset;
				top += (blank / mSize - cell / mSize) * mOffset;
			}
			mSrc.set((n % mSize) * bw, (n / mSize) * bh, (n % mSize + 1) * bw, (n / mSize + 1) * bh);
			mDst.set(left, top, left + tw, top + th);
			canvas.drawBitmap(mBitmap, mSrc, mDst, null);
			canvas.drawRect(mDst, mBorder);
		}
	}

	private int blankCell() {
		int blankNumber = mBlankLocation != 0 ? 0 : mTiles.length - 1;
		for (int i = 0; i < mTiles.length; i++) {
			if (mTiles[i].number == blankNumber)
				return i;
		}
		return -1;
	}

	/** The cell under a point given in window coordinates, or -1 off the board. */
	private int cellAt(float x, float y) {
		int[] location = new int[2];
		getLocationInWindow(location);
		// Points arrive in window coordinates and are shifted by the view's own window position;
		// for a view at (40, 200), a touch at (100, 260) becomes local (60, 60).
		float lx = x - location[0], ly = y - location[1];
		if (mTiles == null || lx < 0 || ly < 0 || lx >= getWidth() || ly >= getHeight())
			return -1;
		// The cell index is row times size plus column; on a 900 x 900 board of size 3, local (60,
		// 400) is row 1, column 0, which is cell 3.
		return (int) (ly * mSize / getHeight()) * mSize + (int) (lx * mSize / getWidth());
	}

	private float tileLength(int dCol) {
		return dCol != 0 ? getWidth() / (float) mSize : getHeight() / (float) mSize;
	}

	private void swap(int a, int b) {
		Tile t = mTiles[a];
		mTiles[a] = mTiles[b];
		mTiles[b] = t;
	}

	/** A tile, known by its cell on the solved board. */
	public static class Tile implements Parcelable {
		final int number;

		Tile(int number) {
			this.number = number;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(number);
		}

		public static final Parcelable.Creator<Tile> CREATOR = new Parcelable.Creator<Tile>() {
			public Tile createFromParcel(Parcel in) {
				return new Tile(in.readInt());
			}

			public Tile[] newArray(int size) {
				return new Tile[size];
			}
		};
	}
}
