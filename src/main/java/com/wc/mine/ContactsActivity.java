/*
 * Collects two emergency contacts and posts them in one request. A tap on the next button clears
 * lxModels; isSuit then checks each contact in turn and appends it, so index 0 holds contact one
 * and index 1 holds contact two when postContacts runs. postContacts turns the list into indexed
 * body fields and sends them with the stored token. A success reply closes the screen, and any
 * other reply shows the server's message. The progress dialog opened before the request is
 * dismissed on every path of both callbacks.
 */
package com.wc.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.wc.model.LxModel;
import com.wc.model.ReturnData;
import com.wc.utils.Base;
import com.wc.utils.Config;
import com.wc.utils.CustomProgressDialog;
import com.wc.utils.SPUtils;
import com.wc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 紧急联系人: two contacts (name, phone, relation), each field required and each phone checked
 * against phone_expression, then posted as contactsList[i].name / phone / relation.
 */
public class ContactsActivity extends Base implements View.OnClickListener {
	private RadioButton fanh;
	private EditText edit_name1, edit_phone1, edit_relation1;
	private EditText edit_name2, edit_phone2, edit_relation2;
	private Button next_button;
	/**
	 * Filled by isSuit and read by postContacts; the order of its items sets the index in each
	 * posted field name.
	 */
	private List<LxModel> lxModels = new ArrayList<LxModel>();
	CustomProgressDialog wcdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		iniview();
	}

	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		edit_name1 = (EditText) findViewById(R.id.edit_name1);
		edit_phone1 = (EditText) findViewById(R.id.edit_phone1);
		edit_relation1 = (EditText) findViewById(R.id.edit_relation1);
		edit_name2 = (EditText) findViewById(R.id.edit_name2);
		edit_phone2 = (EditText) findViewById(R.id.edit_phone2);
		edit_relation2 = (EditText) findViewById(R.id.edit_relation2);
		next_button = (Button) findViewById(R.id.next_button);
		fanh.setOnClickListener(this);
		next_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;
		case R.id.next_button:
			// If contact one passes and contact two fails, contact one stays in the list; clearing
			// here keeps a later tap from posting it twice.
			lxModels.clear();
			// Checks run contact one, then contact two; the first failure toasts and stops.
			if (isSuit(edit_name1, edit_phone1, edit_relation1)
					&& isSuit(edit_name2, edit_phone2, edit_relation2)) {
				postContacts();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks one contact's fields in order name, phone, phone format, relation. When all pass the
	 * contact is added to lxModels.
	 */
	private boolean isSuit(EditText edit_name, EditText edit_phone, EditText edit_relation) {
		String name = edit_name.getText().toString();
		String phone = edit_phone.getText().toString();
		String relation = edit_relation.getText().toString();
		// The pattern comes from the phone_expression string resource, and matches() requires it
		// to cover the whole phone text, not just part of it.
		Pattern pattern = Pattern.compile(getString(R.string.phone_expression));
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast(context, "请输入联系人姓名");
			edit_name.requestFocus();
			return false;
		}
		// Only empty text stops here; text made only of spaces passes TextUtils.isEmpty and goes
		// on to the format check.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(context, "请输入联系人手机号");
			edit_phone.requestFocus();
			return false;
		}
		if (!pattern.matcher(phone).matches()) {
			ToastUtils.showToast(context, "手机号输入不正确");
			edit_phone.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(relation)) {
			ToastUtils.showToast(context, "请输入与联系人的关系");
			edit_relation.requestFocus();
			return false;
		}
		// A contact is added only after all four checks pass, so a contact that fails leaves
		// nothing of its own in lxModels.
		LxModel model = new LxModel();
		model.setEmergencyContact(name);
		model.setEmergencyPhone(phone);
		model.setRelationShip(relation);
		lxModels.add(model);
		return true;
	}

	/**
	 * 提交紧急联系人
	 */
	private void postContacts() {
		wcdialog = new CustomProgressDialog(context, "正在加载中", R.drawable.frame);
		wcdialog.show();
		String posts = "https://api.lender.example/customer/authentication/openapi/system/contacts";
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", SPUtils.gettoken(context));
		// The list index i is passed to LxModel to build each field name, so contact one's three
		// fields go out with index 0 and contact two's with index 1.
		for (int i = 0; i < lxModels.size(); i++) {
			LxModel model = lxModels.get(i);
			params.addBodyParameter(model.toName(i), model.getEmergencyContact());
			params.addBodyParameter(model.toPhone(i), model.getEmergencyPhone());
			params.addBodyParameter(model.torelationShip(i), model.getRelationShip());
		}
		Config.utils.send(HttpRequest.HttpMethod.POST, posts, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String arg1) {
				// A 401 opens login in a fresh task and clears the stored token; a 403 clears the
				// token but stays on this screen; any other code only shows a toast.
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
				// A success type shows a toast and closes the screen; any other type shows the
				// server's content and keeps the typed fields for another try.
				if (response.getType().equals("success")) {
					ToastUtils.showToast(context, "提交成功");
					finish();
				} else {
					ToastUtils.showToast(context, response.getContent());
				}
			}
		});
	}
}
