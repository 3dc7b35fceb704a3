/*
 * Lays out adapter items in two columns, putting each next item under the column whose bottom is
 * higher. Scrolling re-runs the same layout with an offset. Every pass resets both columns to the
 * top padding and walks positions from 0, so child i is always position i and its place depends on
 * every item before it. Children are created lazily, stopping at the first item that would start
 * below the view, and are removed only when the adapter or its data changes. A vertical drag past
 * the touch slop scrolls; a lift without a drag clicks the item under the down point.
 */
package com.talvelor.screen.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A grid of two columns in which each next item goes under the shorter column, so that items of
 * differing heights stagger. Item views are made as they scroll into sight and kept; the child at
 * index i shows the item at position i.
 */
public class StaggeredGridView extends AdapterView<ListAdapter> {
	private static final int COLUMN_COUNT = 2;

	private ListAdapter mAdapter;
	/**
	 * Bottom edge of each column in content coordinates during a layout pass.
	 */
	private final int[] mColumnBottoms = new int[COLUMN_COUNT];
	/**
	 * How far the content is scrolled, and its whole height
	 */
	private int mScrollOffset;
	private int mContentHeight;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	/**
	 * Any data change removes every child, so the next layout builds them again from position 0
	 * with new adapter views.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			removeAllViewsInLayout();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A new adapter always starts scrolled to the top.
		mScrollOffset = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutItems();
	}

	private void layoutItems() {
		// Integer division: a content width of 721 gives two 360-pixel columns and leaves one
		// pixel unused on the right.
		int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
		int widthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
		// Used for children whose height is not a fixed size, so they take their natural height.
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int column = 0; column < COLUMN_COUNT; column++) {
			mColumnBottoms[column] = getPaddingTop();
		}
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int position = 0; position < count; position++) {
			// Ties go to the left column, so item 0 goes left and item 1 goes right.
			int column = getShortestColumn();
			// Subtracting the scroll offset turns content coordinates into view coordinates. Items
			// already created are still laid out when scrolled off screen.
			int top = mColumnBottoms[column] - mScrollOffset;
			// Positions below the child count already have views, so only the next missing
			// position can be created. This keeps each child index equal to its position.
			if (position >= getChildCount()) {
				if (top > getHeight()) {
					// Every later item would start below the screen too: they are made once
					// scrolled to.
					break;
				}
				// convertView is always null, so there is no recycling and each item keeps its own
				// view.
				View child = mAdapter.getView(position, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, position, params, true);
			}
			View child = getChildAt(position);
			// A fixed height in the layout params is used exactly. MATCH_PARENT and WRAP_CONTENT
			// are negative, so those children are measured unbounded.
			int childHeight = child.getLayoutParams().height;
			child.measure(widthSpec, childHeight >= 0
					? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY) : heightSpec);
			int left = getPaddingLeft() + column * columnWidth;
			child.layout(left, top, left + columnWidth, top + child.getMeasuredHeight());
			mColumnBottoms[column] += child.getMeasuredHeight();
		}
		// Counts only children created so far, so the content height grows as scrolling reveals
		// more items.
		mContentHeight = mColumnBottoms[getTallestColumn()] + getPaddingBottom();
	}

	private int getShortestColumn() {
		int shortest = 0;
		for (int column = 1; column < COLUMN_COUNT; column++) {
			if (mColumnBottoms[column] < mColumnBottoms[shortest]) {
				shortest = column;
			}
		}
		return shortest;
	}

	private int getTallestColumn() {
		int tallest = 0;
		for (int column = 1; column < COLUMN_COUNT; column++) {
			if (mColumnBottoms[column] > mColumnBottoms[tallest]) {
				tallest = column;
			}
		}
		return tallest;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mLastY = mDownY;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only vertical movement starts a drag. Horizontal movement neither scrolls nor
			// prevents the click.
			if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Moving the finger up gives a positive distance and scrolls the content up. Since
				// mLastY starts at the down point, the first drag step includes the slop distance.
				scrollContentBy((int) (mLastY - event.getY()));
				mLastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				performClickAt(mDownX, mDownY);
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		default:
			return false;
		}
	}

	private void scrollContentBy(int distance) {
		// Clamped to the range 0 to content height minus view height. For example, 2000 of content
		// in an 800-high view allows offsets from 0 to 1200, and content shorter than the view
		// cannot scroll.
		int maxOffset = Math.max(0, mContentHeight - getHeight());
		mScrollOffset = Math.max(0, Math.min(maxOffset, mScrollOffset + distance));
		// The relayout also creates items newly scrolled into view, which raises mContentHeight
		// for later drags.
		layoutItems();
		invalidate();
	}

	private void performClickAt(float x, float y) {
		for (int position = 0; position < getChildCount(); position++) {
			View child = getChildAt(position);
			// Tests against each child's current bounds, which already include the scroll offset.
			// The first child that contains the point gets the click.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				performItemClick(child, position, mAdapter.getItemId(position));
				return;
			}
		}
	}
}
