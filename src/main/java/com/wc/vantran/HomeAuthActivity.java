package com.wc.vantran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.adapter.AuthAdapterTwo;
import com.wc.auth.CardAuthActivity;
import com.wc.auth.HouseAuthActivity;
import com.wc.auth.IDcardAuthActivity;
import com.wc.auth.SmAuthActivity;
import com.wc.auth.SmAuthTwoActivity;
import com.wc.auth.TaoBaoAuthing;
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
 * Authentication items to complete before asking for credit, as a list, fetched again on every
 * resume. Tapping an item stores the tag id "homeauth", so the item's screen returns here, and
 * opens that item's screen.
 */
public class HomeAuthActivity extends Base implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RadioButton fanh;
	private ListView listview;
	private AuthAdapterTwo adapter;
	private ArrayList<AutheModel> list = new ArrayList<AutheModel>();
	CustomProgressDialog wcdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeauth);
		iniview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAuth();
	}

	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new AuthAdapterTwo(context, list);
		listview.setAdapter(adapter);
		fanh.setOnClickListener(this);
		listview.setOnItemClickListener(this);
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
		SPUtils.settagId(context, "homeauth");
		String name = list.get(position).getName();
		Intent intent = null;
		if (name.equals("实名认证")) {
			intent = new Intent(context, SmAuthTwoActivity.class);
			intent.putExtra("tagId", "homeauth");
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
