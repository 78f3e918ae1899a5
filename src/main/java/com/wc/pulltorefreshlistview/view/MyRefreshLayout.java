/*
 * Gesture handling runs in two stages: onInterceptTouchEvent watches moves and takes the touch
 * over once it passes the touch slop in a direction the children can no longer scroll;
 * onTouchEvent then moves every non-header child by half the finger distance and, on release,
 * starts a refresh, calls load-more or springs back. isRefreshing ties the stages to
 * refreshFinish: while it is set, every move and release is swallowed without moving anything. The
 * header is added in the constructor before the XML children, so it sits behind them at the top
 * and shows only when they are moved down.
 */
package com.wc.pulltorefreshlistview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh layout around the children given in XML. Pulling down while no child can scroll
 * up moves the children down over a "下拉刷新" header; releasing past the header's height calls
 * OnRefreshListener.onRefresh(this), and refreshFinish(int) closes it again. Pulling up while no
 * child can scroll down and releasing calls onLoadMore(this).
 */
public class MyRefreshLayout extends RelativeLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private TextView headerView;
	private int headerHeight;
	private int touchSlop;
	private float downY;
	private float pullDistance;
	private boolean isRefreshing;
	private OnRefreshListener mListener;

	public MyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp in pixels, e.g. 100 px at density 2; it is both the header's height and the pull
		// distance that arms a refresh or a load-more.
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new TextView(context);
		headerView.setText("下拉刷新");
		headerView.setTextColor(Color.GRAY);
		headerView.setGravity(Gravity.CENTER);
		headerView.setVisibility(View.GONE);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Kept here as well as in onTouchEvent, because once a child has taken the down event,
			// this is the only place its position is seen.
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshing) {
				break;
			}
			float dy = ev.getY() - downY;
			// A positive dy is a pull down; direction -1 asks whether a child can still scroll
			// toward its top, so the pull is taken only when no child can.
			if (dy > touchSlop && !canChildScroll(-1)) {
				return true;
			}
			if (dy < -touchSlop && !canChildScroll(1)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshing) {
				return true;
			}
			// 拉动距离取手指移动的一半
			pullDistance = (ev.getY() - downY) / 2;
			if (pullDistance > 0) {
				headerView.setVisibility(View.VISIBLE);
				headerView.setText(pullDistance >= headerHeight ? "释放立即刷新" : "下拉刷新");
			} else {
				headerView.setVisibility(View.GONE);
			}
			moveChildren(pullDistance);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isRefreshing) {
				return true;
			}
			// The children are held at exactly the header height while refreshing, so the whole
			// header shows whatever the pull distance was.
			if (pullDistance >= headerHeight) {
				isRefreshing = true;
				headerView.setText("正在刷新...");
				moveChildren(headerHeight);
				mListener.onRefresh(this);
			} else {
				// An upward pull of at least the header height (200 finger pixels at density 2)
				// only calls onLoadMore; the layout keeps no loading state, so the children spring
				// back at once.
				if (pullDistance <= -headerHeight) {
					mListener.onLoadMore(this);
				}
				headerView.setVisibility(View.GONE);
				moveChildren(0);
			}
			// Reset so the next gesture starts from zero rather than from this release's distance.
			pullDistance = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 告诉控件刷新完毕, refreshResult 为 SUCCEED 或 FAIL
	 */
	public void refreshFinish(int refreshResult) {
		headerView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		// The result text stays for 1000 ms, and isRefreshing stays set until then, so touches are
		// still ignored while it shows.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefreshing = false;
				headerView.setText("下拉刷新");
				headerView.setVisibility(View.GONE);
				moveChildren(0);
			}
		}, 1000);
	}

	/**
	 * The header is skipped, so only the real content decides whether a pull may begin; one
	 * scrollable child is enough to let it scroll instead.
	 */
	private boolean canChildScroll(int direction) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child.canScrollVertically(direction)) {
				return true;
			}
		}
		return false;
	}

	private void moveChildren(float distance) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView) {
				child.setTranslationY(distance);
			}
		}
	}

	public interface OnRefreshListener {
		/**
		 * 下拉刷新操作
		 */
		void onRefresh(MyRefreshLayout pullToRefreshLayout);

		/**
		 * 上拉加载操作
		 */
		void onLoadMore(MyRefreshLayout pullToRefreshLayout);
	}
}
