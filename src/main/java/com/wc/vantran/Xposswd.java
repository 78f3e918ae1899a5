/*
 * Screen for changing the account password: it checks the old and new entries, then POSTs both
 * with the stored token. isSuit runs the checks in order and stops at the first failure, showing a
 * toast and focusing that field. Only when all checks pass does it create and show the loading
 * dialog and call Update. Update sends the request, and each branch of its callback dismisses that
 * dialog. A "success" reply opens SettingActivity and finishes this screen.
 */
package com.wc.vantran;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.wc.login.LoginActivity;
import com.wc.mine.SettingActivity;
import com.wc.model.LoginModel;
import com.wc.utils.Base;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.ImmersedStatusbarUtils;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

public class Xposswd extends Base implements View.OnClickListener {
	private TextView txt_back, txt_update;
	private EditText edit_update_oldPass,edit_update_newpass;
	private CustomProgressDialog loading;
	/**
	 * Filled by isSuit; Update reads the text fields again instead of these copies.
	 */
	private String newpassword,oldpassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		setContentView(R.layout.xposswd);
		initView();
		View topView = findViewById(R.id.id_title);
		// Runs after setContentView because it needs the id_title view from the inflated layout.
		ImmersedStatusbarUtils.initAfterSetContentView(this, topView);
	}
	private void initView() {
		edit_update_oldPass = (EditText) findViewById(R.id.edit_update_name);
		edit_update_newpass = (EditText) findViewById(R.id.edit_update_passw);
		txt_update = (TextView) findViewById(R.id.txt_update);
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_update.setOnClickListener(this);
		txt_back.setOnClickListener(this);
	}

	private void isSuit() {
		 newpassword = edit_update_newpass.getText().toString();
		 oldpassword = edit_update_oldPass.getText().toString();
		if (TextUtils.isEmpty(oldpassword)) {
			ToastUtils.showToast(Xposswd.this,"请输入旧密码");
			edit_update_oldPass.requestFocus();
		}else if (oldpassword.length() < 6 || oldpassword.length() >20) {
			ToastUtils.showToast(Xposswd.this,"密码至少为6位");
			edit_update_oldPass.requestFocus();
		} else{
			if (TextUtils.isEmpty(newpassword)) {
				ToastUtils.showToast(Xposswd.this,"请输入新密码");
				edit_update_newpass.requestFocus();
			}else if (newpassword.length() < 6 || newpassword.length() >20) {
				ToastUtils.showToast(Xposswd.this,"密码至少为6位");
				edit_update_newpass.requestFocus();
			} else {
				// The dialog is created only on this path, so each dismiss in Update's callback
				// refers to it.
				loading = new CustomProgressDialog(Xposswd.this,"正在加载...", R.drawable.frame);
				loading.show();
				Update();
			}
		}
	}
	private void Update() {
		String posts = "https://api.service.example/customer/profile/password";
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", SPUtils.gettoken(Xposswd.this));
		// Values are read again from the fields and sent as the form parameters oldPassword and
		// newPassword.
		params.addBodyParameter("oldPassword", edit_update_oldPass.getText().toString());
		params.addBodyParameter("newPassword", edit_update_newpass.getText().toString());
		Config.utils.send(HttpRequest.HttpMethod.POST, posts, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msgerr) {
						// Same mapping as the other screens: 401 returns to login with the token
						// blanked, 403 blanks the token, and anything else shows a generic toast.
						if (exception.getExceptionCode() == 401) {
							ToastUtils.showToast(context, "登录超时，请重新登录！");
							Intent intent = new Intent(context, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							SPUtils.settoken(context, "");
							loading.dismiss();
						} else if (exception.getExceptionCode() == 403) {
							ToastUtils.showToast(context, "该用户不存在或者已被禁用！");
							SPUtils.settoken(context, "");
							loading.dismiss();
						} else {
							ToastUtils.showToast(context, "加载超时");
							loading.dismiss();
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						LoginModel loginModel = gson.fromJson(responseInfo.result, new TypeToken<LoginModel>() {
						}.getType());
						// On "success", SettingActivity is opened and this screen finished; any
						// other type shows the server's content text and keeps the form open.
						if (loginModel.getType().equals("success")) {
								ToastUtils.showTextToast(Xposswd.this, "修改成功");
								Intent intent = new Intent(Xposswd.this, SettingActivity.class);
								startActivity(intent);
								finish();
								loading.dismiss();
						} else {
							Toast.makeText(Xposswd.this, "" + loginModel.getContent().toString(), Toast.LENGTH_SHORT)
									.show();
							loading.dismiss();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_update:
			isSuit();
			break;
		default:
			break;
		}
	}

}
