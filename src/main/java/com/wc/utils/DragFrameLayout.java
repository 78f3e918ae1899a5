package com.wc.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame whose first child (the floating image) can be dragged around inside it. A tap on the
 * image, without dragging, goes to DragImageClickListener.onClick().
 */
public class DragFrameLayout extends FrameLayout {
	private View dragView;
	private DragImageClickListener dragImageListener;
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean isDrag;

	public interface DragImageClickListener {
		void onClick();
	}

	public DragFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragImageListener(DragImageClickListener dragImageListener) {
		this.dragImageListener = dragImageListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			dragView = getChildAt(0);
			dragView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dragImageListener != null) {
						dragImageListener.onClick();
					}
				}
			});
		}
	}

	/**
	 * Takes the touch away from the image once it has moved further than the touch slop, so a
	 * drag never ends in a click.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			isDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragView != null && isOnDragView(downX, downY)
					&& (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
				isDrag = true;
			}
			break;
		}
		return isDrag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float x = dragView.getTranslationX() + ev.getX() - lastX;
			float y = dragView.getTranslationY() + ev.getY() - lastY;
			// The image stays inside this frame.
			x = Math.max(-dragView.getLeft(), Math.min(x, getWidth() - dragView.getRight()));
			y = Math.max(-dragView.getTop(), Math.min(y, getHeight() - dragView.getBottom()));
			dragView.setTranslationX(x);
			dragView.setTranslationY(y);
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDrag = false;
			break;
		}
		return true;
	}

	private boolean isOnDragView(float x, float y) {
		return x >= dragView.getX() && x < dragView.getX() + dragView.getWidth()
				&& y >= dragView.getY() && y < dragView.getY() + dragView.getHeight();
	}
}
