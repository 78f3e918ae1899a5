/*
 * Shows a pull-to-refresh list of purchased items, filled with three fixed sample entries built in
 * memory. onCreate must find the views before initList, because initList sets the adapter on
 * lv_purchased. The activity registers itself as the list's refresh and load-more listener. A
 * refresh waits one second off the UI thread, then hides the header and redraws the same unchanged
 * list. A load-more only hides the footer.
 */
package com.wc.mine;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.adapter.PurchasedAdapter;
import com.wc.model.purchasedModel;
import com.wc.pulltorefreshlistview.view.IXListViewLoadMore;
import com.wc.pulltorefreshlistview.view.IXListViewRefres;
import com.wc.pulltorefreshlistview.view.RefreshListView;

import java.util.ArrayList;

public class PurchasedActivity extends Activity implements
		IXListViewRefres, IXListViewLoadMore {
	// 已购买列表
	private PurchasedAdapter mAdapter;
	private purchasedModel model;
	private final ArrayList<purchasedModel> mList = new ArrayList<purchasedModel>();
	// 下拉刷新列表
	private RefreshListView lv_purchased;
	private TextView txt_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_purchased);
		initView();
		initList();
		setListener();
	}

	private void initView() {
		lv_purchased = (RefreshListView) findViewById(R.id.lv_purchased);
		txt_back = (TextView) findViewById(R.id.txt_back);
		lv_purchased.setOnRefres(this);
		lv_purchased.setLoadMore(this);
	}

	private void initList() {
		// 虚拟数据
		for (int i = 0; i < 3; i++) {
			// A new object is made on each pass, so the list holds three separate entries rather
			// than one object added three times.
			model = new purchasedModel();
			model.setName("大西瓜");
			model.setState("已发货");
			mList.add(model);
		}
		mAdapter = new PurchasedAdapter(this, mList);
		// The adapter is given mList itself, so later changes to mList show after
		// notifyDataSetChanged.
		lv_purchased.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		txt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onRefresh() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(1000);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				lv_purchased.hideHeaderView();
				mAdapter.notifyDataSetChanged();
			}
		}.execute();

	}

	@Override
	public void onLoadMore() {
		lv_purchased.hideFooterView();
	}

}
