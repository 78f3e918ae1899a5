/*
 * Resets an account password by phone number in two server round trips. Tapping the code button
 * validates the phone number and sends a GET that asks for a verification code. On success, a
 * countdown task keeps the button disabled and relabels it each second. Tapping the submit button
 * validates phone, new password and code, shows a progress dialog, then POSTs all three; on
 * success it stores the phone via SPUtils and opens LoginActivity. The dialog is created in isSuit
 * and dismissed by whichever foundPassw callback runs, and onDestroy cancels any running
 * countdown.
 */
package com.wc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.model.LoginModel;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FoundActivity extends Activity implements android.view.View.OnClickListener {
	
	/**
	 * Phone number, new password and verification code inputs, read directly at validation and
	 * submit time.
	 */
	private EditText edit_found_name , edit_found_passw , edit_found_code;
	
	/**
	 * Created afresh on each valid submit. The foundPassw callbacks dismiss it, so isSuit must
	 * show it before the request starts.
	 */
	private CustomProgressDialog loading;

	/**
	 * Holds the running countdown so onDestroy can cancel it; stays null until a code request
	 * succeeds.
	 */
	private AsyncTask<Object, Integer, Object> countdown;

	private TextView txt_found_code , txt_found , txt_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found);
		initView();
	}

	private void initView() {
		edit_found_name = (EditText) findViewById(R.id.edit_found_name);
		edit_found_passw = (EditText) findViewById(R.id.edit_found_passw);
		edit_found_code = (EditText) findViewById(R.id.edit_found_code);
		txt_found_code = (TextView) findViewById(R.id.txt_found_code);
		txt_found = (TextView) findViewById(R.id.txt_found);
		
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		
		txt_found_code.setOnClickListener(this);
		txt_found.setOnClickListener(this);
	}
	
	/**
	 * Checks the fields in order and stops at the first failure, showing a toast and focusing that
	 * field; only when all pass does it show the dialog and call foundPassw. Password length must
	 * lie in 6..20 inclusive, so 5 or 21 characters are rejected.
	 */
	private void isSuit(){
		
		String phone = edit_found_name.getText().toString();
		Pattern pattern = Pattern.compile(getString(R.string.phone_expression));
        Matcher matcher = pattern.matcher(phone);
      
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(this, "请输入手机号");
			edit_found_name.requestFocus();
		}else if(!matcher.matches()){
			ToastUtils.showToast(this, "手机号输入不正确");
			edit_found_name.requestFocus();
		}else if (TextUtils.isEmpty(edit_found_passw.getText().toString())) {
			ToastUtils.showToast(this, "请输入密码");
			edit_found_passw.requestFocus();
		}else if(edit_found_passw.length() < 6 || edit_found_passw.length() > 20){
			ToastUtils.showToast(this, "密码至少为6位");
			edit_found_passw.requestFocus();
		}else if (TextUtils.isEmpty(edit_found_code.getText().toString())) {
			ToastUtils.showToast(this, "请输入验证码");
			edit_found_code.requestFocus();
		}else {
			loading = new CustomProgressDialog(this, "正在加载...", R.drawable.frame);
			loading.show();
			foundPassw();
		}
		
	}
	
	/**
	 * Validates only the phone field, then requests a code with the number in the query string.
	 * The button is disabled before sending so repeated taps cannot fire duplicate requests. It is
	 * re-enabled on failure or a non-success reply, while a success hands control to the
	 * countdown, which keeps it disabled.
	 */
	private void getCode(){

		Pattern pattern = Pattern.compile(getString(R.string.phone_expression));
		Matcher matcher = pattern.matcher(edit_found_name.getText().toString());

		if (TextUtils.isEmpty(edit_found_name.getText().toString())) {
			ToastUtils.showToast(this, "请输入手机号");
			edit_found_name.requestFocus();
		} else if (!matcher.matches()) {
			ToastUtils.showToast(this, "手机号输入不正确");
			edit_found_name.requestFocus();
		}else{
			String posts = "https://api.app.example/findpwd?username="+edit_found_name.getText().toString();
			RequestParams params = new RequestParams();
			txt_found_code.setEnabled(false);
			Config.utils.send(HttpRequest.HttpMethod.GET, posts, params,
					new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.showToast(FoundActivity.this, "加载超时");
					txt_found_code.setEnabled(true);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson = new Gson();
					LoginModel response = gson.fromJson(responseInfo.result,
							new TypeToken<LoginModel>() {
					}.getType());
					// The reply counts as success only when its type field equals "success"; any
					// other type text is shown to the user as is.
					if (response.getType().equals("success")) {
						captchatiem();
					}else {
						Toast.makeText(FoundActivity.this, ""+response.getType().toString(), Toast.LENGTH_SHORT).show();
						txt_found_code.setEnabled(true);
					}
				}
			});
		}
	
	}
	
	/**
	 * Sends phone, new password and code as POST body fields; every callback path dismisses the
	 * loading dialog.
	 */
	private void foundPassw(){
		
		String posts = "https://api.app.example/findpwd";

		RequestParams params = new RequestParams();
		params.addBodyParameter("username", ""+edit_found_name.getText().toString());
		params.addBodyParameter("password", ""+edit_found_passw.getText().toString());
		params.addBodyParameter("captcha", ""+edit_found_code.getText().toString());
		Config.utils.send(HttpRequest.HttpMethod.POST, posts, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(FoundActivity.this, "加载超时");
				loading.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				LoginModel response = gson.fromJson(responseInfo.result,
						new TypeToken<LoginModel>() {
				}.getType());
				if (response.getType().equals("success")) {
					ToastUtils.showToast(FoundActivity.this, "密码已修改");
					startActivity(new Intent(FoundActivity.this, LoginActivity.class));
					// The phone number is saved after starting LoginActivity; this activity is not
					// finished, so it stays on the back stack.
					SPUtils.setphone(FoundActivity.this, edit_found_name.getText().toString());
					loading.dismiss();
				}else {
					Toast.makeText(FoundActivity.this, ""+response.getType().toString(), Toast.LENGTH_SHORT).show();
					loading.dismiss();
				}
			}
		});
	}

	// Counts down 60 seconds on the code button before a new code can be requested
	private void captchatiem() {
		countdown = new AsyncTask<Object, Integer, Object>() {
			@Override
			protected void onProgressUpdate(Integer... values) {
				txt_found_code.setText(values[0] + "S后重试");
				txt_found_code.setEnabled(false);
			}

			@Override
			protected void onPostExecute(Object result) {
				txt_found_code.setEnabled(true);
				txt_found_code.setText("重新发送");
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Publishes 61 values, 60 down to 0, sleeping one second after each, so the label
				// reads down to 0 before onPostExecute restores the button. Cancelling with
				// interruption breaks the sleep, the catch exits the loop, and AsyncTask then
				// skips onPostExecute.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_found_code:
			getCode();
			break;
		case R.id.txt_found:
			isSuit();
			break;
			
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels with interruption so the background loop stops sleeping and no further updates
		// reach views of a destroyed activity.
		if (countdown != null) {
			countdown.cancel(true);
		}
		super.onDestroy();
	}
}
