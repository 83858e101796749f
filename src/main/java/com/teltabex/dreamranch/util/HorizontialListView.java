/*
 * Lays out every item of a ListAdapter in one horizontal row and lets the user drag the row
 * sideways. fillViews creates one child per adapter position, with no recycling, whenever an
 * adapter is set or reports a change. onMeasure gives each child unlimited width, and onLayout
 * places the children edge to edge, shifted left by offsetX. onLayout also clamps offsetX so the
 * row never scrolls before its first item or past its last. Touch handling only changes offsetX
 * and requests a layout, so all scrolling is done by laying out the children again.
 */
package com.teltabex.dreamranch.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views, side by side, scrolled sideways by dragging. The views are built
 * again whenever the adapter reports a change.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** How far the row is scrolled to the left, in pixels. */
	private int offsetX = 0;
	/**
	 * X of the last touch seen, shared by interception and dragging so each move scrolls by the
	 * distance since the previous event.
	 */
	private float lastX;
	private boolean dragging = false;
	/**
	 * Minimum finger travel, in pixels scaled for the screen, before a touch counts as a drag.
	 */
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		// Unregistering first keeps a replaced adapter from rebuilding this view later.
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = newAdapter;
		offsetX = 0;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		fillViews();
	}

	private void fillViews() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				// Children without their own params take their natural width and the row's full
				// height.
				if (params == null)
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				// addViewInLayout with true skips a layout pass per child; the single
				// requestLayout below covers them all.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// There is no selection state; setSelection only scrolls.
		return null;
	}

	/** Scrolls the row so the item at position starts at the left edge. */
	@Override
	public void setSelection(int position) {
		// Child left edges already include -offsetX, so adding offsetX back gives the item's
		// position in the whole row. For example, offset 50 and left 150 give 200. Position 0 and
		// out-of-range positions return to the start.
		offsetX = position > 0 && position < getChildCount() ? getChildAt(position).getLeft() + offsetX : 0;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An UNSPECIFIED width lets each child be as wide as it wants, so items are never squeezed
		// to fit the view.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++)
			measureChild(getChildAt(i), childWidthSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int total = 0;
		for (int i = 0; i < getChildCount(); i++)
			total += getChildAt(i).getMeasuredWidth();
		// Example: children 300 wide in all, on a 200-wide view, allow offsets 0 to 100, so 150
		// becomes 100. When the children are narrower than the view, total minus width is negative
		// and the max keeps the offset at 0.
		offsetX = Math.max(0, Math.min(offsetX, total - (right - left)));
		int x = -offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	/** A sideways drag past the touch slop is taken from the children and scrolls the row. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - lastX) > touchSlop) {
			dragging = true;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent here instead of to
		// the child under the finger.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left lowers X, so the offset grows and the row scrolls left.
			offsetX += (int) (lastX - event.getX());
			lastX = event.getX();
			requestLayout();
			return true;
		// Up and cancel end the drag, so the next gesture starts with interception off.
		default:
			dragging = false;
			return true;
		}
	}
}
