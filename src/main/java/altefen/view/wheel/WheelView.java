/*
 * A vertical number picker. Touches go through a GestureDetector: a drag builds up an offset that
 * is turned into whole-row item changes, and a fling jumps by a count derived from its velocity.
 * Every change of currentItem passes through setCurrentItem, which clamps and notifies the
 * listeners. setAdapter has to be called before the first measure, draw or touch, because those
 * read the adapter without a null check. onMeasure sizes the view to five rows and to the widest
 * item plus the label.
 */
package altefen.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 数字滚轮: the current item in the middle with the label beside it, its neighbours above and
 * below. Dragging moves one item a row, a fling several; items are built by wheelSerice.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int currentItem;
	private String label;
	/**
	 * Item text size in px; a row is twice as high.
	 */
	private int textSize;
	/**
	 * Drag distance not yet turned into whole rows.
	 */
	private float offset;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector gestureDetector;

	/**
	 * A text size below 1 becomes 1, so the row height and the fling divisor are never zero.
	 */
	WheelView(Context context, String label, int textSize) {
		super(context);
		this.label = label;
		this.textSize = textSize > 0 ? textSize : 1;
		paint.setTextSize(this.textSize);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is what makes GestureDetector go on to report the scroll
				// and fling that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current one, so a finger moving up gives a
				// positive distance and moves towards higher items.
				scroll(distanceY);
				return true;
			}

			// Example: text size 20 gives rows of 40 px; a fling at -1000 px/s gives (int) (-1000
			// / 200) = -5, so the index rises by five before setCurrentItem clamps it.
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// an upward fling (negative velocity) goes to higher items, one for each 5 rows a second
				setCurrentItem(currentItem - (int) (velocityY / (getRowHeight() * 5)));
				return true;
			}
		});
	}

	/**
	 * Replaces the items and selects index (clamped) without telling the listeners; the views set
	 * their own values before they call wheelSerice's updaters.
	 */
	void setAdapter(WheelAdapter adapter, int index) {
		this.adapter = adapter;
		// With 5 items, index 9 becomes 4 and -2 becomes 0.
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Drops any half-finished drag, so the new items start centred.
		offset = 0;
		// requestLayout because the widest item may have changed, and with it the measured width.
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects index, clamped to the items; the changing listeners hear of it only when the index
	 * changes, which ends the views' clamping calls made from inside their listeners.
	 */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// An unchanged index returns quietly, so setting the current value fires nothing.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getRowHeight() {
		return textSize * 2;
	}

	/**
	 * Adds a drag distance (positive = finger up) and moves one item for every whole row.
	 */
	private void scroll(float distance) {
		offset += distance;
		// Example with rows of 40: an offset of 95 moves two items and leaves 15; at the last item
		// the loop stops, and the check below clears what is left.
		while (offset >= getRowHeight() && currentItem < adapter.getItemsCount() - 1) {
			offset -= getRowHeight();
			setCurrentItem(currentItem + 1);
		}
		while (offset <= -getRowHeight() && currentItem > 0) {
			offset += getRowHeight();
			setCurrentItem(currentItem - 1);
		}
		// no pulling past the first or last item
		if ((offset > 0 && currentItem == adapter.getItemsCount() - 1) || (offset < 0 && currentItem == 0)) {
			offset = 0;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops a scrolling parent from taking over the vertical drag once the finger is down on
		// the wheel.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// on release half a row or more counts as a row
			if (Math.abs(offset) * 2 >= getRowHeight()) {
				// Adds the rest of the row: an offset of 25 with rows of 40 scrolls by 15 to reach
				// 40, one item up; -25 scrolls by -15, one item down.
				scroll(Math.signum(offset) * getRowHeight() - offset);
			}
			// Less than half a row snaps back to the current item.
			offset = 0;
			invalidate();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// widest item plus the label; five rows high
		int width = (int) (paint.measureText("0") * adapter.getMaximumLength() + paint.measureText(label))
				+ textSize + getPaddingLeft() + getPaddingRight();
		// Five rows fit the current item and two neighbours on each side; resolveSize lets an
		// exact or at-most size from the parent override these.
		int height = getRowHeight() * 5 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		// Centres the current item's glyphs vertically, then shifts every row by the drag offset
		// so the list follows the finger; a positive offset moves the text up.
		float baseline = getHeight() / 2f - offset - (paint.ascent() + paint.descent()) / 2f;
		// Enough rows on each side to fill half the height, plus one for a row scrolling in:
		// height 200 with rows of 40 gives 200 / 40 / 2 + 1 = 3.
		int rows = getHeight() / getRowHeight() / 2 + 1;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = -rows; i <= rows; i++) {
			int index = currentItem + i;
			// Indices past either end are left blank and do not wrap round.
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(adapter.getItem(index), x, baseline + i * getRowHeight(), paint);
			}
		}
		// the label beside the current item
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.LEFT);
		// Half the current item's width right of centre, plus a quarter of the text size, puts the
		// label just after the number; it uses the same baseline, so it moves with a drag.
		canvas.drawText(label, x + paint.measureText(adapter.getItem(currentItem)) / 2 + textSize / 4f,
				baseline, paint);
	}
}
