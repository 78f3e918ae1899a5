/*
 * Shows a paged list of repayment records with pull-to-refresh and load-more, in the same way as
 * the pending list in fragmentOne. getBills sends a GET with the stored token and pageNumber,
 * parses the JSON into BillsReturnedModel with Gson, and replaces or appends rows in arrayList,
 * which backs a BillReturnedAdapter. Unlike fragmentOne, it fetches once in onCreateView rather
 * than on every resume, so coming back to the screen keeps the rows already shown until a
 * pull-to-refresh.
 */
package com.wc.my.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.adapter.BillReturnedAdapter;
import com.wc.login.LoginActivity;
import com.wc.model.BillsReturnedModel;
import com.wc.pulltorefreshlistview.view.IXListViewLoadMore;
import com.wc.pulltorefreshlistview.view.IXListViewRefres;
import com.wc.pulltorefreshlistview.view.RefreshListView;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

import java.util.ArrayList;

public class fragmenttwo extends Fragment implements IXListViewLoadMore, IXListViewRefres {
	View rootView;
	private RefreshListView lv_bills;
	private BillReturnedAdapter bAdapter;
	/**
	 * Backing list of the adapter, changed in place and then announced with notifyDataSetChanged.
	 */
	ArrayList<BillsReturnedModel.rRows> arrayList= new ArrayList<BillsReturnedModel.rRows>();
	private CustomProgressDialog ytdialog;
	/**
	 * Item count from the last non-empty response, 0 until one arrives; onLoadMore derives the
	 * page count from it.
	 */
	private int total;
	private TextView txt_tips;
	private int pageNumber=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bill_two, container, false);
		initView();
		setListener();
		// getBills runs before initList creates bAdapter; this works because the request is sent
		// asynchronously and its callback, which uses bAdapter, is delivered after onCreateView
		// has returned.
		getBills();
		initList();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		txt_tips = (TextView) rootView.findViewById(R.id.txt_tips);
		lv_bills = (RefreshListView) rootView.findViewById(R.id.lv_bills_returned);
		lv_bills.setOnRefres(this);
		lv_bills.setLoadMore(this);
		lv_bills.hideFooterView();
	}

	private void initList() {
		bAdapter = new BillReturnedAdapter(getActivity(),arrayList);
		lv_bills.setAdapter(bAdapter);
		bAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		lv_bills.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}

		});

	}

	private void getBills() {
		// Each call makes a new dialog and keeps only the latest in ytdialog, which the callback
		// dismisses.
		ytdialog = new CustomProgressDialog(getActivity(), "正在加载", R.drawable.frame);
		ytdialog.show();
		String posts = "https://api.lender.example/customer/borrowing_record/repayment";

		RequestParams params = new RequestParams();
		Config.utils.configCurrentHttpCacheExpiry(100);
		// A 403 answer for this token is handled below as an expired session and opens
		// LoginActivity.
		params.addHeader("Authorization", SPUtils.gettoken(getActivity()));
		params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));

		Config.utils.send(HttpRequest.HttpMethod.GET, posts, params,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException exception, String message) {
				// The screen was left before the answer came; there is nothing left to show it on.
				if (getActivity() == null) {
					return;
				}
				if (exception.getExceptionCode() == 403) {  //登录超时

					ToastUtils.showToast(getActivity(), "登录超时，请重新登录！");
					Intent intent=new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					ytdialog.dismiss();
				}else{
					// Other failures show the tips view but do not hide the list, unlike
					// fragmentOne.
					txt_tips.setVisibility(View.VISIBLE);
					ToastUtils.showToast(getActivity(), "加载超时");
					ytdialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				System.out.println("-----result---->" + responseInfo.result);

				if (!TextUtils.isEmpty(responseInfo.result) && !responseInfo.result.equals("")) {

					Gson gson = new Gson();
					BillsReturnedModel response = gson.fromJson(responseInfo.result, new TypeToken<BillsReturnedModel>() {}.getType());
					// A page with no rows hides the list and shows the tips view, while arrayList
					// keeps the earlier pages.
					if (response.getRows()!=null &&response.getRows().size()>0) {
						total = Integer.valueOf(response.getTotal());
						// Page 1 replaces the shown rows; later pages are appended.
						if (pageNumber == 1){
							arrayList.clear();
						}

						arrayList.addAll(response.getRows());
						if (arrayList.size()<1){
							txt_tips.setVisibility(View.VISIBLE);
							lv_bills.setVisibility(View.INVISIBLE);
							ytdialog.dismiss();
						}
						ytdialog.dismiss();
						bAdapter.notifyDataSetChanged();
						txt_tips.setVisibility(View.INVISIBLE);
						lv_bills.setVisibility(View.VISIBLE);
					}else {
						ytdialog.dismiss();
						txt_tips.setVisibility(View.VISIBLE);
						lv_bills.setVisibility(View.INVISIBLE);
					}
				}else {
					ytdialog.dismiss();
					txt_tips.setVisibility(View.VISIBLE);
					lv_bills.setVisibility(View.INVISIBLE);
				}

			}
		});

	}
	@Override
	public void onRefresh() {

		// Sleeps one second off the main thread, keeping the pull header shown; onPostExecute then
		// runs on the main thread to touch the views.
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(1000);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				lv_bills.hideHeaderView();
				// Clearing first drops the old rows from view at once rather than when the new
				// answer arrives.
				if (arrayList!=null && arrayList.size()>0){
					arrayList.clear();
					bAdapter.notifyDataSetChanged();
				}
				// The refetch starts again from the first page.
				pageNumber = 1;
				getBills();
			}}.execute();
	}

	@Override
	public void onLoadMore() {
		// With 10 items per page, a total of 25 or 30 gives (total+9)/10 = 3 pages, so page 3 or
		// higher stops loading.
		if (pageNumber >= (total+9)/10) {
			// Before any data, total is 0 and (0+9)/10 = 0, so page 1 stops here; total 8 on page
			// 1 gives 1 >= 1 too.
			lv_bills.hideFooterView();
		}else if (total<=10){
			lv_bills.hideFooterView();
		}
		else if (total>1 && pageNumber<total) {

			// For total 25 on page 1 or 2, the next page is fetched after a one-second wait.
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					SystemClock.sleep(1000);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Moves on to the next page, which is appended to the list.
					pageNumber++;
					getBills();
					// The footer is hidden as soon as the request is sent; the new rows show up
					// later when the callback appends them.
					lv_bills.hideFooterView();
				}}.execute();
		}else{
			ToastUtils.showTextToast(getActivity(), "暂无跟多数据");
			lv_bills.hideFooterView();
		}
	}
}
