/*
 * Draws a 3x3 unlock grid and turns one touch gesture into an ordered list of cells. ACTION_DOWN
 * resets and starts the gesture, each move point adds the cell it lands on (filling in a skipped
 * middle cell), and ACTION_UP gives the listener a copy of the list. mPattern and mChosen are
 * changed together so that a cell appears at most once. onDraw reads both, plus the last touch
 * point, to draw lines and dots. Callers recolour the result with setDisplayMode and remove it
 * with clearPattern.
 */
package com.talvelor.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots. A touch chooses the cells it passes over, each once, in the order reached,
 * and the chosen cells are joined by a line.
 */
public class LockPatternView extends View {
	/**
	 * A cell of the grid; there is one instance per row and column
	 */
	public static final class Cell {
		/**
		 * Filled once in the static block, so of() returns the same instance for a row and column
		 * each time and cells can be compared by identity. Indexes outside 0 to 2 throw
		 * ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int row = 0; row < 3; row++) {
				for (int column = 0; column < 3; column++) {
					sCells[row][column] = new Cell(row, column);
				}
			}
		}

		private final int mRow;
		private final int mColumn;

		/**
		 * Private, so the nine instances in sCells are the only cells that exist.
		 */
		private Cell(int row, int column) {
			mRow = row;
			mColumn = column;
		}

		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		public int getRow() {
			return mRow;
		}

		public int getColumn() {
			return mColumn;
		}
	}

	/**
	 * How the chosen cells are shown
	 */
	public enum DisplayMode {
		Correct, Wrong
	}

	/**
	 * Each list passed to these callbacks is a fresh copy, so a listener may keep or change it
	 * without affecting the view.
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * A touch chooses a cell when it comes within this part of the cell's size from its centre
	 */
	private static final float HIT_RADIUS = 0.3f;
	/**
	 * Half-transparent white, used for dots that are not chosen.
	 */
	private static final int COLOR_DOT = Color.argb(128, 255, 255, 255);
	private static final int COLOR_CORRECT = Color.WHITE;
	private static final int COLOR_WRONG = Color.rgb(0xF4, 0x43, 0x36);

	/**
	 * mPattern holds the order of the cells; mChosen answers whether a cell is taken without
	 * scanning the list. Only resetPattern and addCell change them, and each changes both.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mChosen = new boolean[3][3];
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private OnPatternListener mOnPatternListener;
	/**
	 * True from ACTION_DOWN until ACTION_UP. While it is true, onDraw draws an extra line from the
	 * last cell to the finger.
	 */
	private boolean mPatternInProgress;
	private float mTouchX;
	private float mTouchY;
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/**
	 * The mode lasts only until the next touch-down or clear, because resetPattern sets it back to
	 * Correct.
	 */
	public void setDisplayMode(DisplayMode displayMode) {
		mDisplayMode = displayMode;
		invalidate();
	}

	/**
	 * Unlike the reset at touch-down, this also calls onPatternCleared.
	 */
	public void clearPattern() {
		resetPattern();
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCleared();
		}
	}

	private void resetPattern() {
		mPattern.clear();
		for (boolean[] row : mChosen) {
			Arrays.fill(row, false);
		}
		mDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
		invalidate();
	}

	/**
	 * Size of one cell: the grid is the largest square that fits inside the padding
	 */
	private float getCellSize() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// For example, a 600x900 area gives 200-pixel cells, so the grid is a 600x600 square.
		return Math.min(width, height) / 3f;
	}

	private float getCenterX(int column) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Centres the grid across the width. With a 600-wide area and no padding, the offset is 0
		// and column 1's centre is at 300.
		return getPaddingLeft() + (width - 3 * getCellSize()) / 2 + (column + 0.5f) * getCellSize();
	}

	private float getCenterY(int row) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Centres the grid down the height. In a 600x900 area, (900 - 600) / 2 = 150, plus 0.5 *
		// 200, puts row 0's centre at 250.
		return getPaddingTop() + (height - 3 * getCellSize()) / 2 + (row + 0.5f) * getCellSize();
	}

	/**
	 * @return the cell whose centre is near the point, or null
	 */
	private Cell getCellAt(float x, float y) {
		// The hit circle has a radius of 0.3 cells, so with 200-pixel cells a touch must come
		// within 60 pixels of a centre. Points between the circles choose nothing.
		float radius = HIT_RADIUS * getCellSize();
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// Centres are a whole cell apart and each radius is 0.3 cells, so the circles
				// never overlap and at most one cell can match.
				if (Math.hypot(x - getCenterX(column), y - getCenterY(row)) <= radius) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!mPattern.isEmpty()) {
			// A straight line that jumps over the middle cell of a row, column or diagonal
			// passes over that cell too.
			Cell last = mPattern.get(mPattern.size() - 1);
			int rowDistance = cell.getRow() - last.getRow();
			int columnDistance = cell.getColumn() - last.getColumn();
			// This holds when each axis moves by 0 or 2, for example from (0,0) to (2,2) or from
			// (0,0) to (0,2). Halving the distances then gives the middle cell, here (1,1) or
			// (0,1). A step like (0,0) to (2,1) has a distance of 1 on one axis and gets no
			// fill-in.
			if (Math.abs(rowDistance) != 1 && Math.abs(columnDistance) != 1) {
				Cell middle = Cell.of(last.getRow() + rowDistance / 2, last.getColumn() + columnDistance / 2);
				if (!mChosen[middle.getRow()][middle.getColumn()]) {
					// The recursion goes one level only: the middle cell is next to the last one,
					// so its own check finds a distance of 1. The middle cell is added before the
					// target, so the list order follows the drawn line.
					addCell(middle);
				}
			}
		}
		mChosen[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// Runs once per added cell, including a filled-in middle cell, each time with a copy
			// of the whole list so far.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	private void handleTouchPoint(float x, float y) {
		Cell cell = getCellAt(x, y);
		// A cell already chosen is skipped, so passing back over it neither repeats it nor
		// triggers a middle fill-in.
		if (cell != null && !mChosen[cell.getRow()][cell.getColumn()]) {
			addCell(cell);
		}
		// The point is stored even when no cell is hit, because onDraw draws the trailing line to
		// it.
		mTouchX = x;
		mTouchY = y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts from an empty pattern, removing any result still on screen
			// without calling onPatternCleared.
			resetPattern();
			mPatternInProgress = true;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
			handleTouchPoint(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Batched historical points are replayed in order, so a fast swipe still picks up the
			// cells it crossed between events.
			for (int i = 0; i < event.getHistorySize(); i++) {
				handleTouchPoint(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			handleTouchPoint(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			mPatternInProgress = false;
			// A lift that chose no cell reports nothing, even though onPatternStart was already
			// called.
			if (!mPattern.isEmpty() && mOnPatternListener != null) {
				mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel clears the pattern without calling any listener.
			resetPattern();
			break;
		default:
			// Other actions are not consumed and do not cause a redraw.
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellSize = getCellSize();
		int patternColor = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		mLinePaint.setColor(patternColor);
		// The line width and dot sizes scale with the cell. A 200-pixel cell gives a line about 17
		// wide, plain dots of radius 20 and chosen dots of about 33.
		mLinePaint.setStrokeWidth(cellSize / 12);
		// Each segment joins a cell to the one before it, so a single-cell pattern draws no
		// segment.
		for (int i = 1; i < mPattern.size(); i++) {
			Cell from = mPattern.get(i - 1);
			Cell to = mPattern.get(i);
			canvas.drawLine(getCenterX(from.getColumn()), getCenterY(from.getRow()),
					getCenterX(to.getColumn()), getCenterY(to.getRow()), mLinePaint);
		}
		if (mPatternInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(getCenterX(last.getColumn()), getCenterY(last.getRow()), mTouchX, mTouchY, mLinePaint);
		}
		// Dots are drawn after the lines, so they cover the line ends.
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				mDotPaint.setColor(mChosen[row][column] ? patternColor : COLOR_DOT);
				canvas.drawCircle(getCenterX(column), getCenterY(row), cellSize / (mChosen[row][column] ? 6 : 10), mDotPaint);
			}
		}
	}
}
