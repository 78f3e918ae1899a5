/*
 * A pull moves through the three states: PULL_REFRESH while the finger is below the header height,
 * RELEASE_REFRESH at or past it, and REFRESHING from release until hideHeaderView. Header and
 * footer are TextViews inside LinearLayout rows whose text height starts at 0, so both rows take
 * no space until setRowHeight opens them. Load-more is guarded by isLoadingMore the same way, so
 * neither listener is called again until its hide method runs.
 */
package com.wc.pulltorefreshlistview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer, both built in code. The header is
 * the list's first row (position 0), so rows added with addHeaderView or setAdapter come after it.
 * Pulling down at the top and releasing calls IXListViewRefres.onRefresh(); a scroll that ends
 * with the last row in sight calls IXListViewLoadMore.onLoadMore(). The caller ends them with
 * hideHeaderView() and hideFooterView().
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int PULL_REFRESH = 0;// 下拉刷新
	private static final int RELEASE_REFRESH = 1;// 松开刷新
	private static final int REFRESHING = 2;// 正在刷新

	private TextView headerView;
	private TextView footerView;
	private int headerHeight;
	private int currentState = PULL_REFRESH;
	/**
	 * -1 means no down was seen for the current gesture; it is reset on each release.
	 */
	private float downY = -1;
	private boolean isPulling;
	private boolean isLoadingMore;

	private IXListViewRefres refresListener;
	private IXListViewLoadMore loadMoreListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		headerView = createRow(context, "下拉刷新");
		// The row passed to the list is the LinearLayout parent, so only the inner TextView's
		// height is changed later while the list row keeps WRAP_CONTENT.
		addHeaderView((LinearLayout) headerView.getParent());
		footerView = createRow(context, "正在加载...");
		addFooterView((LinearLayout) footerView.getParent());
		setOnScrollListener(this);
	}

	/**
	 * A row whose text has height 0 (hidden) until setRowHeight opens it.
	 */
	private TextView createRow(Context context, String text) {
		LinearLayout layout = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.GRAY);
		textView.setGravity(Gravity.CENTER);
		layout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		layout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return textView;
	}

	private void setRowHeight(TextView row, int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) row.getLayoutParams();
		params.height = height;
		row.setLayoutParams(params);
	}

	public void setOnRefres(IXListViewRefres refresListener) {
		this.refresListener = refresListener;
	}

	public void setLoadMore(IXListViewLoadMore loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			isPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// When the down event did not reach this view, the first move becomes the start point,
			// so the pull begins at zero.
			if (downY == -1) {
				downY = ev.getY();
			}
			if (currentState == REFRESHING) {
				break;
			}
			// 下拉距离取手指移动的一半
			int distance = (int) ((ev.getY() - downY) / 2);
			if (getFirstVisiblePosition() == 0 && distance > 0) {
				isPulling = true;
				setRowHeight(headerView, distance);
				if (distance >= headerHeight) {
					currentState = RELEASE_REFRESH;
					headerView.setText("松开刷新");
				} else {
					currentState = PULL_REFRESH;
					headerView.setText("下拉刷新");
				}
				// Consuming the move keeps the ListView itself from scrolling while the header is
				// being stretched.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (isPulling) {
				isPulling = false;
				if (currentState == RELEASE_REFRESH) {
					currentState = REFRESHING;
					headerView.setText("正在刷新...");
					setRowHeight(headerView, headerHeight);
					refresListener.onRefresh();
				} else {
					// Released short of the header height: the header closes and no refresh
					// starts.
					setRowHeight(headerView, 0);
				}
				// 下拉已处理, 不再当作点击条目
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新结束, 收起头部
	 */
	public void hideHeaderView() {
		currentState = PULL_REFRESH;
		headerView.setText("下拉刷新");
		setRowHeight(headerView, 0);
	}

	/**
	 * 加载结束, 收起底部
	 */
	public void hideFooterView() {
		isLoadingMore = false;
		setRowHeight(footerView, 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
			loadMoreAtEnd();
		}
	}

	/**
	 * 最后一条数据可见时加载更多
	 */
	private void loadMoreAtEnd() {
		// getCount counts the header and footer too: with a header, 10 data rows and a footer the
		// count is 12, so the threshold is 12 - 1 - 1 = 10, the last data row. With no data rows
		// the threshold is 0, the header, so it alone triggers a load.
		if (getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount() && !isLoadingMore) {
			isLoadingMore = true;
			setRowHeight(footerView, headerHeight);
			// Scrolls to the newly opened footer so "正在加载..." is in view.
			setSelection(getCount() - 1);
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
