/*
 * Shows the messages screen, where each of three rows has one action: the back button finishes the
 * activity, the notifications row only shows a "no messages" toast, and the announcements row
 * opens HelpActivity with the tab extra set to "ggao".
 */
package com.wc.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;
import com.wc.utils.ImmersedStatusbarUtils;
import com.wc.utils.ToastUtils;

public class MsgActivity extends Base implements View.OnClickListener {

	private RadioButton fanh;
	private RelativeLayout tz, gg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tongzhi);
		initView();
		View topView = findViewById(R.id.id_title);
		// Runs after setContentView because the status-bar helper needs the inflated title view.
		ImmersedStatusbarUtils.initAfterSetContentView(MsgActivity.this, topView);
	}

	private void initView() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		tz = (RelativeLayout) findViewById(R.id.tz);
		gg = (RelativeLayout) findViewById(R.id.gg);
		fanh.setOnClickListener(this);
		tz.setOnClickListener(this);
		gg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;
		case R.id.tz:
			ToastUtils.showToast(context, "占无消息通知");
			break;
		case R.id.gg:
			Intent intent = new Intent(context, HelpActivity.class);
			intent.putExtra("tab", "ggao");
			startActivity(intent);
			break;

		}
	}
}
