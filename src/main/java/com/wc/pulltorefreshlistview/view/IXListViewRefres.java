package com.wc.pulltorefreshlistview.view;

/**
 * 下拉刷新监听: RefreshListView calls onRefresh() when the header is pulled down and released.
 * The implementer calls hideHeaderView() when the reload is done.
 */
public interface IXListViewRefres {
	void onRefresh();
}
