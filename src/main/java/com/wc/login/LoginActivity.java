/*
 * Signs a user in with phone number and password. The password field starts masked, and the eye
 * icon toggles it between masked and plain text, tracked by isav. The login button validates
 * input, shows a progress dialog and POSTs the credentials. On success it stores the returned
 * content as the token, plus the current time in milliseconds and the phone, then opens
 * MainActivity and finishes. Other links open FoundActivity and RegisterActivity, and onDestroy
 * dismisses the dialog, which covers the success path since that path only finishes the activity.
 */
package com.wc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.wc.model.AutheModel;
import com.wc.model.LoginModel;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;
import com.wc.vantran.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements android.view.View.OnClickListener{

	private EditText edit_name , edit_pass ;

	private TextView txt_forget , txt_regist , txt_login;

	private ImageView img_hide;

	/**
	 * True while the password is masked; onClick flips it, and initView applies the matching icon
	 * and transformation at start.
	 */
	boolean isav = true;
	/**
	 * Captured by isSuit just before Login runs, so the success callback saves the number that was
	 * submitted rather than the field's current text.
	 */
	private String phone , enpassword;
	
	List<AutheModel> name = new ArrayList<AutheModel>();
	
	/**
	 * Shown by isSuit before Login and dismissed in the failure and non-success callbacks. After a
	 * successful login finishes the activity, onDestroy dismisses it.
	 */
	private CustomProgressDialog loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {

		img_hide = (ImageView) findViewById(R.id.img_hide);

		edit_name = (EditText) findViewById(R.id.edit_login_name);
		edit_pass = (EditText) findViewById(R.id.edit_login_passw);
		
		txt_forget = (TextView) findViewById(R.id.txt_login_forget);
		txt_regist = (TextView) findViewById(R.id.txt_login_regist);
		txt_login = (TextView) findViewById(R.id.txt_login);

		txt_forget.setOnClickListener(this);
		txt_regist.setOnClickListener(this);
		img_hide.setOnClickListener(this);
		txt_login.setOnClickListener(this);

		// Prefills the phone field from a value kept in SPUtils when one exists.
		if(!TextUtils.isEmpty(SPUtils.getphoenRenzheng(LoginActivity.this))){
			edit_name.setText(""+SPUtils.getphoenRenzheng(LoginActivity.this));
		}

		if(isav){
			img_hide.setImageResource(R.drawable.img_password_close);
			edit_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else {
			img_hide.setImageResource(R.drawable.img_password_show);
			edit_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		
	}
	
	/**
	 * POSTs username and password; a reply whose type is "success" carries the token in its
	 * content field.
	 */
	private void Login(){
		
		String posts = "https://api.app.example/login";

		RequestParams params = new RequestParams();
		params.addBodyParameter("username", edit_name.getText().toString());
		params.addBodyParameter("password", edit_pass.getText().toString());
		Config.utils.send(HttpRequest.HttpMethod.POST, posts, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(LoginActivity.this, "加载超时");
						System.out.println("----->"+msg);
						loading.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						LoginModel response = gson.fromJson(responseInfo.result,
								new TypeToken<LoginModel>() {
						}.getType());
						
						if (response.getType().equals("success")) {
							
							SPUtils.settoken(LoginActivity.this, response.getContent());
							// The login time is stored as a decimal string of epoch milliseconds.
							long time = System.currentTimeMillis();
							SPUtils.setTime(LoginActivity.this, ""+time);
							SPUtils.setphones(LoginActivity.this, phone);
							Intent intent =new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
							LoginActivity.this.finish();
						}else {
							Toast.makeText(LoginActivity.this, "用户名或者密码错误", Toast.LENGTH_SHORT).show();
							loading.dismiss();
						}
					}
				});

	}
	
	/**
	 * Checks that the phone is non-empty and that the password length lies in 6..20, stopping at
	 * the first failure with a toast and focus. For the phone, only emptiness is checked here.
	 */
	private void isSuit(){
		phone = edit_name.getText().toString();
		enpassword = edit_pass.getText().toString();
		Pattern pattern = Pattern.compile(getString(R.string.phone_expression));
		
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(this, "请输入手机号");
			edit_name.requestFocus();
		} else if (TextUtils.isEmpty(enpassword)) {
			ToastUtils.showToast(this, "请输入密码");
			edit_pass.requestFocus();
		} else if(enpassword.length() < 6 || enpassword.length() > 20){
			ToastUtils.showToast(this, "密码至少为6位");
			edit_pass.requestFocus();
		} else {
			
			loading = new CustomProgressDialog(this, "正在加载...", R.drawable.frame);
			loading.show();
			Login();	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_hide:
			// Each tap flips isav and swaps icon and transformation together, so the two stay in
			// step.
			if(!isav){
				isav=true;
				img_hide.setImageResource(R.drawable.img_password_close);
				edit_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else {
				isav =false;
				img_hide.setImageResource(R.drawable.img_password_show);
				edit_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			break;

		case R.id.txt_login_forget:
			startActivity(new Intent(this, FoundActivity.class));
			break;

		case R.id.txt_login_regist:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
			
		case R.id.txt_login:
			isSuit();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null until the first valid submit, hence the check.
		if (loading != null) {
			loading.dismiss();
		}
	}

}
