/*
 * Lets the user submit a text suggestion to a feedback endpoint. Submit rejects empty input, then
 * posts the text with the stored Authorization token. On HTTP 401 it clears the token and restarts
 * at LoginActivity in a fresh task. On 403 it clears the token but stays on this screen, and any
 * other failure shows a timeout toast. A successful response always toasts the server's content,
 * and the activity closes only when the type is "success".
 */
package com.wc.vantran;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huishouxia.vantran.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wc.login.LoginActivity;
import com.wc.model.LoginModel;
import com.wc.utils.Base;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.ImmersedStatusbarUtils;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends Base implements View.OnClickListener {

	private RadioButton fanh;
	private EditText jianyi;
	private Button next_button;
	private CustomProgressDialog loading;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; the Android framework throws if a
		// window feature is requested after the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fankui);
		initView();
		 // The status bar setup needs the title view to exist, so it runs only after
		 // setContentView and initView.
		 View topView = findViewById(R.id.id_title);  
	        // 初始化状态栏
	        ImmersedStatusbarUtils.initAfterSetContentView(this, topView);
		
	}

	
	private void initView() {
		fanh= (RadioButton) findViewById(R.id.fanh);
		jianyi= (EditText)findViewById(R.id.jianyi);
		next_button =(Button)findViewById(R.id.next_button);
		
		fanh.setOnClickListener(this);
		next_button.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;
		case R.id.next_button://提交
			Submit();
			break;

		default:
			break;
		}
	}

	private void Submit() {
		// TextUtils.isEmpty only checks for zero length, so text made only of spaces passes this
		// check and is sent.
		if(TextUtils.isEmpty(jianyi.getText().toString())){
			ToastUtils.showToast(context, "请输入您的建议");
			// Moves the cursor back to the input field so the user can type right away.
			jianyi.requestFocus();
		}else{
			// A new dialog is created on each submit and stored in the field, so the callbacks
			// dismiss the one belonging to this request.
			loading = new CustomProgressDialog(FeedbackActivity.this,"正在加载...", R.drawable.frame);
			loading.show();
			String posts = "https://api.service.example/customer/feedback";
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", SPUtils.gettoken(FeedbackActivity.this));
			params.addBodyParameter("content", jianyi.getText().toString());
			Config.utils.send(HttpRequest.HttpMethod.POST, posts, params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String msgerr) {
							// xUtils reports the HTTP status code through getExceptionCode, so 401
							// and 403 are server status codes here.
							if (exception.getExceptionCode() == 401) {
								ToastUtils.showToast(context, "登录超时，请重新登录！");
								Intent intent = new Intent(context, LoginActivity.class);
								// NEW_TASK together with CLEAR_TASK starts the login screen in a
								// fresh task and removes every existing activity, this one
								// included, so Back cannot return here.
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
							// The reply is parsed as a LoginModel only to read its type and
							// content fields.
							LoginModel loginModel = gson.fromJson(responseInfo.result, new TypeToken<LoginModel>() {
							}.getType());
							// The toast comes before the type check, so the server's message is
							// shown on both success and rejection.
							ToastUtils.showTextToast(FeedbackActivity.this, loginModel.getContent());
							loading.dismiss();
							if (loginModel.getType().equals("success")) {
								finish();
							}
						}
					});
		}
		
	}
}
