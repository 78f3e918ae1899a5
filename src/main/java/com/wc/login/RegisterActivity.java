/*
 * Creates an account from a phone number, password and verification code. The code button
 * validates the phone and sends a GET for a code; on success a countdown task keeps the button
 * disabled and relabels it each second. The register button validates all fields, shows a progress
 * dialog and POSTs them; on success it saves the phone via SPUtils and opens LoginActivity. A
 * checkbox image toggles whether the register button is clickable, and the rule link opens
 * Agreement_xy with a TAB extra of "1".
 */
package com.wc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.wc.vantran.Agreement_xy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements android.view.View.OnClickListener{

	private EditText edit_re_name , edit_re_passw , edit_re_code;

	private TextView txt_re_register , txt_re_code , txt_re_rule , txt_back;

	private ImageView img_back , img_re_sure;

	/**
	 * Created on each valid submit and dismissed by either Register callback.
	 */
	private CustomProgressDialog loading;

	/**
	 * Set once a code request succeeds, so onDestroy can cancel a running countdown.
	 */
	private AsyncTask<Object, Integer, Object> countdown;
	
	/**
	 * True while the agreement image is checked; it starts true, so registration is allowed until
	 * the user unchecks it.
	 */
	private boolean isav =true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		
		edit_re_name = (EditText) findViewById(R.id.edit_re_name);
		edit_re_passw = (EditText) findViewById(R.id.edit_re_passw);
		edit_re_code = (EditText) findViewById(R.id.edit_re_code);
		
		txt_re_code = (TextView) findViewById(R.id.txt_re_code);
		txt_re_rule = (TextView) findViewById(R.id.txt_re_rule);
		txt_re_register = (TextView) findViewById(R.id.txt_re_register);
		
		img_re_sure = (ImageView) findViewById(R.id.img_re_sure);
		
		txt_back = (TextView) findViewById(R.id.txt_back);
		
		txt_re_code.setOnClickListener(this);
		txt_re_rule.setOnClickListener(this);
		txt_re_register.setOnClickListener(this);
		img_re_sure.setOnClickListener(this);
		txt_back.setOnClickListener(this);
	}
	
	/**
	 * Only the phone is validated before requesting a code. The button is disabled first to block
	 * duplicate requests. It is re-enabled on failure or a non-success reply, and left disabled on
	 * success for the countdown to manage.
	 */
	private void getCode(){
		
		Pattern pattern = Pattern.compile(getString(R.string.phone_expression));
		Matcher matcher = pattern.matcher(edit_re_name.getText().toString());
		
		if (TextUtils.isEmpty(edit_re_name.getText().toString())) {
			ToastUtils.showToast(this, "请输入手机号");
			edit_re_name.requestFocus();
		}else if(!matcher.matches()){
			ToastUtils.showToast(this, "手机号输入不正确");
			edit_re_name.requestFocus();
		}else{
			String posts = "https://api.app.example/register?username="+edit_re_name.getText().toString();
			RequestParams params = new RequestParams();
			txt_re_code.setEnabled(false);
			Config.utils.send(HttpRequest.HttpMethod.GET, posts, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// Shows the failure message text passed to the callback directly.
					ToastUtils.showToast(RegisterActivity.this, msg);
					txt_re_code.setEnabled(true);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("-----"+responseInfo.result);
					Gson gson = new Gson();
					LoginModel response = gson.fromJson(responseInfo.result,new TypeToken<LoginModel>() {}.getType());
					if (response.getType().equals("success")) {
						captchatiem();
					}else {
						// Unlike FoundActivity, a non-success reply here shows its content field
						// rather than its type.
						Toast.makeText(RegisterActivity.this, ""+response.getContent().toString(), Toast.LENGTH_SHORT).show();
						txt_re_code.setEnabled(true);
					}
				}
			});
		}
	}
	
	/**
	 * Checks in order: phone present, phone matching the pattern, code present, password present,
	 * then password length in 6..20. The first failing check shows a toast and focuses its field,
	 * and only when all pass are the dialog shown and Register called.
	 */
	private void isSuit(){
		
		String phone = edit_re_name.getText().toString();
		Pattern pattern = Pattern.compile(getString(R.string.phone_expression));
        Matcher matcher = pattern.matcher(phone);
      
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(this, "请输入手机号");
			edit_re_name.requestFocus();
		}else if(!matcher.matches()){
			ToastUtils.showToast(this, "手机号输入不正确");
			edit_re_name.requestFocus();
		}else if (TextUtils.isEmpty(edit_re_code.getText().toString())) {
			ToastUtils.showToast(this, "请输入验证码");
			edit_re_code.requestFocus();
		}else if (TextUtils.isEmpty(edit_re_passw.getText().toString())) {
			ToastUtils.showToast(this, "请输入密码");
			edit_re_passw.requestFocus();
		}else if(edit_re_passw.length() < 6 || edit_re_passw.length() > 20){
			ToastUtils.showToast(this, "密码至少为6位");
			edit_re_passw.requestFocus();
		}else {
			loading = new CustomProgressDialog(this, "正在加载...", R.drawable.frame);
			loading.show();
			
			
			Register();
		}
		
	}
	
	/**
	 * POSTs username, password and captcha as body fields; both callbacks dismiss the dialog.
	 */
	private void Register(){
		
		String posts = "https://api.app.example/register";

		RequestParams params = new RequestParams();
		
		params.addBodyParameter("username", ""+edit_re_name.getText().toString());
		params.addBodyParameter("password", ""+edit_re_passw.getText().toString());
		params.addBodyParameter("captcha", ""+edit_re_code.getText().toString());
		
		Config.utils.send(HttpRequest.HttpMethod.POST, posts, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(RegisterActivity.this, "加载超时");
				loading.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				LoginModel response = gson.fromJson(responseInfo.result,
						new TypeToken<LoginModel>() {
				}.getType());
				if (response.getType().equals("success")) {
					ToastUtils.showToast(RegisterActivity.this, "注册成功");
					startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
					// The phone is saved after LoginActivity starts; this activity is not finished
					// and remains on the back stack.
					SPUtils.setphone(RegisterActivity.this, edit_re_name.getText().toString());
					loading.dismiss();
				}else {
					Toast.makeText(RegisterActivity.this, ""+response.getContent().toString(), Toast.LENGTH_SHORT).show();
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
				txt_re_code.setText(values[0] + "S后重试");
				txt_re_code.setEnabled(false);
			}

			@Override
			protected void onPostExecute(Object result) {
				txt_re_code.setEnabled(true);
				txt_re_code.setText("重新发送");
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Publishes 61 values from 60 to 0 with a one-second sleep after each. Cancelling
				// with interruption ends the sleep, the catch breaks out, and AsyncTask then skips
				// onPostExecute, so the label is not reset.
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
		case R.id.img_re_sure:
			// Unchecking greys the register button and makes it unclickable; checking restores its
			// colour and clickability. The flag and the button state change together.
			if(isav){
				isav = false;
				img_re_sure.setImageResource(R.drawable.img_click_false);
				txt_re_register.setBackgroundResource(R.drawable.bg_item_gray);
				txt_re_register.setClickable(false);
			}else {
				isav = true;
				img_re_sure.setImageResource(R.drawable.img_click_sure);
				txt_re_register.setBackgroundResource(R.drawable.bg_item_blue);
				txt_re_register.setClickable(true);
			}
			break;
		case R.id.txt_re_rule:
			Intent intent = new Intent(this,Agreement_xy.class);
			intent.putExtra("TAB", "1");
			startActivity(intent);
			break;
		case R.id.txt_re_register:
			isSuit();
			break;
		case R.id.txt_re_code:
			getCode();
			break;
		// No break here; execution falls into default, which only breaks.
		case R.id.txt_back:
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Interrupts the background sleep so no progress updates reach views after the activity is
		// destroyed.
		if (countdown != null) {
			countdown.cancel(true);
		}
		super.onDestroy();
	}
}
