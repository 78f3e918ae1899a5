/*
 * Screen that requests an SMS verification code for the trade password and hands the typed code on
 * to Password_Jy. The "biaos" extra read in onCreate chooses the title, forms the last segment of
 * the SMS request URL and is forwarded with the code. Tapping txt_re_code sends an authorized GET,
 * and a "success" reply starts a 60-second countdown that disables the resend label. The countdown
 * task is kept in a field so that onDestroy can cancel it.
 */
package com.wc.vantran;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.wc.model.ReturnData;
import com.wc.utils.Base;
import com.wc.utils.CacheActivity2;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

public class Transaction extends Base implements View.OnClickListener{
	private TextView phone,txt_re_code;
	private EditText editText;
	private Button button;
	private RadioButton fanh;
	private TextView tilt;
	/**
	 * Must be non-null: iniview calls equals on it, and hqyzm appends it to the request path.
	 */
	private String biaos;
	CustomProgressDialog wcdialog;
	/**
	 * Null until the first successful SMS request; each later success replaces it with a new task.
	 */
	private AsyncTask<Object, Integer, Object> countdown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction);
		Intent intent = getIntent();
		biaos = intent.getStringExtra("biaos");
		iniview();
		CacheActivity2.addActivity(context);
	}
	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		editText = (EditText) findViewById(R.id.edit_re_code);
		txt_re_code = (TextView) findViewById(R.id.txt_re_code);
		phone = (TextView) findViewById(R.id.phone);
		button = (Button) findViewById(R.id.button);
		tilt = (TextView) findViewById(R.id.tilt);
		txt_re_code.setOnClickListener(this);
		String mobile = SPUtils.getphones(context);
		// Keeps characters 0–2 and from index 7 on, and puts four stars in between, so
		// "13812345678" becomes "138****5678"; the stored number needs at least 7 characters.
		String maskNumber = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
		phone.setText(maskNumber);
		button.setOnClickListener(this);
		fanh.setOnClickListener(this);
		// "modify" selects the first title, and any other value selects the second.
		if(biaos.equals("modify")){
			tilt.setText("修改交易密码");
		}else{
			tilt.setText("忘记交易密码");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			xybbtton();
			break;
		case R.id.fanh:
			finish();
			break;
		case R.id.txt_re_code:
			hqyzm();
			break;
		default:
			break;
		}
	}
	private void xybbtton() {
		// Only emptiness is checked here; the code goes to Password_Jy as "yzm" along with biaos.
		if(TextUtils.isEmpty(editText.getText()
				.toString())){
			ToastUtils.showToast(context, "请输入验证码");
			editText.requestFocus();
		}else{
			Intent intent = new Intent(context, Password_Jy.class);
			intent.putExtra("yzm", editText.getText().toString());
			intent.putExtra("biaos", biaos);
			startActivity(intent);
		}
	}
	private void hqyzm() {
		// A new dialog is made on each tap and dismissed in every callback branch below.
		wcdialog = new CustomProgressDialog(context, "正在加载", R.drawable.frame);
		wcdialog.show();
		String posts = "https://api.service.example/customer/pay_password/sms/" +biaos;
		RequestParams params = new RequestParams();
		// The stored token is sent as the Authorization header.
		params.addHeader("Authorization", SPUtils.gettoken(context));
		Config.utils.send(HttpRequest.HttpMethod.GET, posts, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msgerr) {
						// 401 clears the task stack, opens LoginActivity and blanks the token; 403
						// blanks the token but stays on this screen; any other failure shows a
						// generic toast.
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
						ReturnData returnData = gson.fromJson(responseInfo.result, new TypeToken<ReturnData>() {
						}.getType());
						// The countdown starts only when the parsed type is "success"; otherwise
						// the server's content text is shown.
						if (returnData.getType().equals("success")) {
							captchatiem();
						}else{
							ToastUtils.showToast(context, returnData.getContent());
						}
						wcdialog.dismiss();
					}
				});
	}
	private void captchatiem() {
		// doInBackground publishes 60, 59, … 0 with a one-second sleep after each, so 61 updates
		// over about 61 seconds. onProgressUpdate runs on the UI thread, showing for example
		// "60S后重试" and keeping the label disabled. onPostExecute re-enables it.
		countdown = new AsyncTask<Object, Integer, Object>() {
			@Override
			protected void onProgressUpdate(Integer... values) {
				txt_re_code.setText(values[0] +"S后重试");  
				txt_re_code.setEnabled(false);
			}
			@Override
			protected void onPostExecute(Object result) {
				txt_re_code.setEnabled(true);  
				txt_re_code.setText("重新发送");  
			}
			@Override
			protected Object doInBackground(Object... params) {
				for (int i = 60; i >= 0; i--) {
					try {
						publishProgress(i);
						Thread.sleep(1000);
					} catch (Throwable e) {
						e.printStackTrace();
						break;
					}
				}
				return null;
			}
		}.execute();
	}
	@Override
	protected void onDestroy() {
		// Stops the worker so it no longer publishes updates to the label of a destroyed screen.
		if (countdown != null) {
			countdown.cancel(true);
		}
		super.onDestroy();
	}
}
