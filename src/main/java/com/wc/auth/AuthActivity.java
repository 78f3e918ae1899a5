package com.wc.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.adapter.AuthAdapter;
import com.wc.login.LoginActivity;
import com.wc.mine.ContactsActivity;
import com.wc.model.AutheModel;
import com.wc.utils.Base;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的认证: the user's authentication items in a grid, fetched again on every resume. Tapping an
 * item stores the tag id "auth", so the item's screen returns here, and opens that item's screen.
 */
public class AuthActivity extends Base implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RadioButton fanh;
	protected BaseAdapter adapter;
	protected ArrayList<AutheModel> list = new ArrayList<AutheModel>();
	/** Stored as SPUtils tagId and handed to the real-name screen, so the item's screen returns here. */
	protected String tag = "auth";
	CustomProgressDialog wcdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iniview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAuth();
	}

	private void iniview() {
		AbsListView items = showList();
		fanh = (RadioButton) findViewById(R.id.fanh);
		fanh.setOnClickListener(this);
		items.setOnItemClickListener(this);
	}

	/** Sets the content view and the list's adapter; here a grid with AuthAdapter. */
	protected AbsListView showList() {
		setContentView(R.layout.activity_auth);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		adapter = new AuthAdapter(context, list);
		gridview.setAdapter(adapter);
		return gridview;
	}

	/**
	 * 获取认证列表
	 */
	private void getAuth() {
		wcdialog = new CustomProgressDialog(context, "正在加载中", R.drawable.frame);
		wcdialog.show();
		String posts = "https://api.lender.example/customer/authentication";
		RequestParams params = new RequestParams();
		// Cached GET replies expire after 100 ms, so each resume shows the current state.
		Config.utils.configCurrentHttpCacheExpiry(100);
		params.addHeader("Authorization", SPUtils.gettoken(context));
		Config.utils.send(HttpRequest.HttpMethod.GET, posts, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String arg1) {
				if (exception.getExceptionCode() == 401) {
					ToastUtils.showToast(context, "登录超时，请重新登录！");
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					SPUtils.settoken(context, "");
					wcdialog.dismiss();
				} else if (exception.getExceptionCode() == 403) {
					ToastUtils.showToast(context, "该用户不存在或者已被禁用！");
					SPUtils.settoken(context, "");
					wcdialog.dismiss();
				} else {
					ToastUtils.showToast(context, "加载超时");
					wcdialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				List<AutheModel> response = gson.fromJson(responseInfo.result,
						new TypeToken<List<AutheModel>>() {
						}.getType());
				// The adapter holds this list, so it is refilled in place.
				list.clear();
				list.addAll(response);
				adapter.notifyDataSetChanged();
				wcdialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SPUtils.settagId(context, tag);
		String name = list.get(position).getName();
		Intent intent = null;
		if (name.equals("实名认证")) {
			intent = new Intent(context, SmAuthTwoActivity.class);
			intent.putExtra("tagId", tag);
		} else if (name.equals("芝麻信用分")) {
			intent = new Intent(context, SmAuthActivity.class);
		} else if (name.equals("证件拍照")) {
			intent = new Intent(context, IDcardAuthActivity.class);
		} else if (name.equals("房产情况")) {
			intent = new Intent(context, HouseAuthActivity.class);
		} else if (name.equals("紧急联系人")) {
			intent = new Intent(context, ContactsActivity.class);
		} else if (name.equals("银行卡认证")) {
			intent = new Intent(context, CardAuthActivity.class);
		} else if (name.equals("淘宝认证")) {
			intent = new Intent(context, TaoBaoAuthing.class);
		}
		// A name outside this list opens nothing.
		if (intent != null) {
			startActivity(intent);
		}
	}
}
