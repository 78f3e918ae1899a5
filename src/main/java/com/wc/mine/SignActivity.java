/*
 * Makes two separate requests, each with the stored token as its Authorization header. onCreate
 * reads the cardId extra and calls getCardInfo at once, which fills in the bank name and the
 * card's last digits, or a no-card text. The sign button posts cardId to the sign endpoint only
 * when it is not empty. Only sign shows a progress dialog, so getCardInfo's callbacks have no
 * dialog to dismiss.
 */
package com.wc.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.login.LoginActivity;
import com.wc.model.CardInfoModel;
import com.wc.model.ReturnData;
import com.wc.utils.Base;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

/**
 * 银行卡签约: shows the bound card and signs it for repayment by posting the "cardId" extra. A
 * null or empty cardId means no card is waiting for signing.
 */
public class SignActivity extends Base implements View.OnClickListener {
	private TextView txt_back, txt_bankname, txt_cardNum, txt_sign;
	private String cardId;
	CustomProgressDialog wcdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		cardId = getIntent().getStringExtra("cardId");
		initView();
		getCardInfo();
	}

	private void initView() {
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_bankname = (TextView) findViewById(R.id.txt_bankname);
		txt_cardNum = (TextView) findViewById(R.id.txt_cardNum);
		txt_sign = (TextView) findViewById(R.id.txt_sign);
		txt_back.setOnClickListener(this);
		txt_sign.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_sign:
			if (TextUtils.isEmpty(cardId)) {
				ToastUtils.showToast(context, "暂无待签约的银行卡");
			} else {
				sign();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取银行卡信息: bank name and the last four digits of the card number.
	 */
	private void getCardInfo() {
		String posts = "https://api.lender.example/customer/bank_card";
		RequestParams params = new RequestParams();
		// Cached GET replies last only 100 ms, so reopening the screen fetches the card again.
		Config.utils.configCurrentHttpCacheExpiry(100);
		params.addHeader("Authorization", SPUtils.gettoken(context));
		Config.utils.send(HttpRequest.HttpMethod.GET, posts, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String arg1) {
				// A 401 shows a toast, opens login in a fresh task and clears the token; a 403
				// clears the token without moving away; other codes only show a toast. No dialog
				// is open in this request, so nothing is dismissed.
				if (exception.getExceptionCode() == 401) {
					ToastUtils.showToast(context, "登录超时，请重新登录！");
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					SPUtils.settoken(context, "");
				} else if (exception.getExceptionCode() == 403) {
					ToastUtils.showToast(context, "该用户不存在或者已被禁用！");
					SPUtils.settoken(context, "");
				} else {
					ToastUtils.showToast(context, "加载超时");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				CardInfoModel response = gson.fromJson(responseInfo.result, new TypeToken<CardInfoModel>() {
				}.getType());
				// A null reply, or bind set to false, shows the no-card text and leaves the number
				// view as the layout set it.
				if (response != null && response.isBind()) {
					// Joining with "" turns a null bank into the text "null" before setText.
					txt_bankname.setText("" + response.getBank());
					String cardNumber = response.getCardNumber();
					// Keeps the last four characters. For "6222020012345678", length 16,
					// substring(12) gives "5678", shown as 尾号5678.
					txt_cardNum.setText("尾号" + cardNumber.substring(cardNumber.length() - 4));
				} else {
					txt_bankname.setText("暂无银行卡");
				}
			}
		});
	}

	/**
	 * 签约
	 */
	private void sign() {
		wcdialog = new CustomProgressDialog(context, "正在加载中", R.drawable.frame);
		wcdialog.show();
		String posts = "https://api.lender.example/customer/bank_card/sign";
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", SPUtils.gettoken(context));
		// The id sent is the cardId extra, which onClick has already checked is not empty.
		params.addBodyParameter("id", cardId);
		Config.utils.send(HttpRequest.HttpMethod.POST, posts, params, new RequestCallBack<String>() {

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
				ReturnData response = gson.fromJson(responseInfo.result, new TypeToken<ReturnData>() {
				}.getType());
				wcdialog.dismiss();
				// Only the success type closes the screen; other types show the content and leave
				// the screen open, so the user can tap again.
				if (response.getType().equals("success")) {
					ToastUtils.showToast(context, "签约成功");
					finish();
				} else {
					ToastUtils.showToast(context, response.getContent());
				}
			}
		});
	}
}
