package com.wc.pulltorefreshlistview.view;

/**
 * 加载更多监听: RefreshListView calls onLoadMore() when the list is scrolled to its end.
 * The implementer calls hideFooterView() when the load is done.
 */
public interface IXListViewLoadMore {
	void onLoadMore();
}
