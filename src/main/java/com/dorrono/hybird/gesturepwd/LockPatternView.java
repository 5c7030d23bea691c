/*
 * A touch-driven 3x3 grid. Finger down clears the previous pattern and starts a new one, each move
 * adds any unselected circle the finger enters, and finger up hands a copy of the cell list to the
 * listener. mPattern holds the drawing order and mSelected the same cells by position, so no cell
 * is added twice. onDraw reads both, plus the last touch point and the display mode.
 */
package com.dorrono.hybird.gesturepwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势图案控件。手指划过的点按顺序连成图案，抬起时交给 OnPatternListener；
 * 可显示为错误状态（红色）并清除。
 */
public class LockPatternView extends View {

	private static final int COLOR_NORMAL = 0xFFB0BEC5;
	private static final int COLOR_CORRECT = 0xFF2E9CE6;
	private static final int COLOR_WRONG = 0xFFE53935;

	/** 图案中的一个点，row 和 column 都在 0..2 */
	public static class Cell {
		/**
		 * One shared instance per grid position, so Cell.of returns the same object each time and
		 * lists of cells compare equal by identity; a row or column outside 0..2 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		/** 手指按下，开始新的图案 */
		void onPatternStart();

		/** 手指抬起，图案至少含一个点 */
		void onPatternDetected(List<Cell> pattern);
	}

	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mSelected = new boolean[3][3];
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private OnPatternListener mListener;
	private boolean mInProgress = false;
	private float mTouchX;
	private float mTouchY;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mSelected[i][j] = false;
			}
		}
		// Clearing also resets the mode, so a wrong display lasts only until the next clear or
		// finger down.
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square: the smaller of the two offered sizes; an unspecified side follows the other.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			h = w;
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			w = h;
		}
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float cellWidth() {
		return getWidth() / 3f;
	}

	private float cellHeight() {
		return getHeight() / 3f;
	}

	private float radius() {
		// Radius is 0.3 of the smaller cell side, so circles of neighbouring cells, whose centres
		// are a full cell apart, never overlap.
		return Math.min(cellWidth(), cellHeight()) * 0.3f;
	}

	private float centerX(int column) {
		return cellWidth() * (column + 0.5f);
	}

	private float centerY(int row) {
		return cellHeight() * (row + 0.5f);
	}

	/** 点 (x, y) 落在某点圆内且该点还未选中时加入图案 */
	private void addCellAt(float x, float y) {
		// For a 300-pixel view, cells are 100 wide and r is 30. A touch at (70, 70) is 20 from
		// centre (50, 50) on each axis, and 800 <= 900, so cell (0, 0) is added.
		float r = radius();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (!mSelected[i][j] && dx * dx + dy * dy <= r * r) {
					mSelected[i][j] = true;
					mPattern.add(Cell.of(i, j));
					return;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			mInProgress = true;
			addCellAt(event.getX(), event.getY());
			if (mListener != null) {
				mListener.onPatternStart();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Historical points are checked first, in order, so a fast swipe that crossed a circle
			// between two events still picks up that cell.
			for (int h = 0; h < event.getHistorySize(); h++) {
				addCellAt(event.getHistoricalX(h), event.getHistoricalY(h));
			}
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			mInProgress = false;
			if (!mPattern.isEmpty() && mListener != null) {
				// A copy is passed so a listener can keep the list after the next clearPattern
				// empties mPattern; with no cells, no callback is made.
				mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mInProgress = false;
			clearPattern();
			break;
		default:
			// Other actions are not consumed and leave the touch point and drawing unchanged.
			return false;
		}
		// The last touch point is the free end of the trailing line that onDraw adds while a
		// drawing is in progress.
		mTouchX = event.getX();
		mTouchY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

		// 连线
		mLinePaint.setColor(color);
		mLinePaint.setStrokeWidth(r / 4);
		// Segments join consecutive cell centres in drawing order and are drawn before the
		// circles, so the circles sit on top of them.
		for (int k = 1; k < mPattern.size(); k++) {
			Cell a = mPattern.get(k - 1);
			Cell b = mPattern.get(k);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mLinePaint);
		}
		if (mInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mLinePaint);
		}

		// 圆圈：未选中为灰色圆环，选中的加实心圆点
		mCirclePaint.setStrokeWidth(r / 10);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mCirclePaint.setStyle(Paint.Style.STROKE);
				mCirclePaint.setColor(mSelected[i][j] ? color : COLOR_NORMAL);
				canvas.drawCircle(centerX(j), centerY(i), r, mCirclePaint);
				if (mSelected[i][j]) {
					mCirclePaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(j), centerY(i), r / 3, mCirclePaint);
				}
			}
		}
	}
}
