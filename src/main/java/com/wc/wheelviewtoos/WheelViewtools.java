/*
 * What is drawn depends on currentItem and a pixel scrollingOffset. onDraw places rows around the
 * current item, shifted by the offset. onTouchEvent adds finger motion to the offset and moves the
 * current item each time the offset passes a whole item height. The offset is cleared on release
 * or cancel. Each change goes through setCurrentItem, which clamps the index and notifies only on
 * a real change. The adapter's observer only triggers a redraw.
 */
package com.wc.wheelviewtoos;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 无线电轮视图: draws the adapter's item views in a column, the current item in the middle between
 * two lines. Dragging moves the current item one row per item height; a tap on a row makes that
 * row current. Every change of the current item is passed to the changing listeners.
 */
public class WheelViewtools extends View {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private int itemHeight;
	private int touchSlop;
	private float downY;
	private float lastY;
	private int scrollingOffset;
	private boolean isDragging;
	private Paint linePaint;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidate();
		}

		@Override
		public void onInvalidated() {
			invalidate();
		}
	};

	public WheelViewtools(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Item height is 40dp in pixels; the view's natural height is visibleItems times this.
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The old adapter is detached first, so its data changes no longer redraw this view.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Index outside the items is moved to the first or last item.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// With 10 items, -3 becomes 0 and 12 becomes 9.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Top of the middle row. Example: height 200 with itemHeight 40 gives 80, so the middle
		// row spans 80–120.
		int centerTop = (getHeight() - itemHeight) / 2;
		if (viewAdapter != null) {
			// One spare row on each side, so a row sliding in during a drag is already drawn; 5
			// visible items draw rows -3 to 3.
			int half = visibleItems / 2 + 1;
			for (int row = -half; row <= half; row++) {
				View item = viewAdapter.getItem(currentItem + row, null, null);
				if (item == null) {
					continue;
				}
				// The item is not a child view, so it is measured and laid out by hand before
				// drawing.
				item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				item.layout(0, 0, getWidth(), itemHeight);
				canvas.save();
				canvas.translate(0, centerTop + row * itemHeight + scrollingOffset);
				item.draw(canvas);
				canvas.restore();
			}
		}
		// 当前项上下的两条线
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			isDragging = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop) {
				isDragging = true;
			}
			// The offset sums finger motion since the last event; a positive offset means the
			// finger moved down.
			scrollingOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			// 手指下移一行, 上一项成为当前项
			int target = currentItem - scrollingOffset / itemHeight;
			target = Math.max(0, Math.min(target, viewAdapter.getItemsCount() - 1));
			// Each row moved is taken out of the offset. Example: itemHeight 40, current 5, offset
			// 95: the target is 3 and the offset becomes 15.
			scrollingOffset -= (currentItem - target) * itemHeight;
			// At the first or last item, pull past the end is dropped. From current 1 with offset
			// 95, the target -1 clamps to 0, the offset becomes 55 and is then set to 0.
			if ((target == 0 && scrollingOffset > 0)
					|| (target == viewAdapter.getItemsCount() - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
			}
			// Listeners are told of every row passed during the drag, not only at release.
			setCurrentItem(target);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				// 停在离中间最近的一项
				if (scrollingOffset > itemHeight / 2) {
					// Example: with itemHeight 40, an offset of 25 is more than 20, so the
					// previous item is nearer the middle.
					setCurrentItem(currentItem - 1);
				} else if (scrollingOffset < -itemHeight / 2) {
					setCurrentItem(currentItem + 1);
				}
			} else {
				// The row of a tap counts from the middle row. With height 200 and itemHeight 40,
				// y 30 gives floor(-1.25), which is -2. y 100 gives 0, so nothing changes.
				int row = (int) Math.floor((event.getY() - (getHeight() - itemHeight) / 2f) / itemHeight);
				setCurrentItem(currentItem + row);
			}
			// Clearing the offset centres the current item exactly.
			scrollingOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel keeps any rows already moved during the drag and only drops the partial
			// offset.
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
