/*
 * Picks the title and body text once, in onCreate, from the "tab" extra; the only control is the
 * back button.
 */
package com.wc.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;

/**
 * 帮助中心 / 公告: the "tab" extra picks the page, "help" the help centre and "ggao" the
 * announcements.
 */
public class HelpActivity extends Base implements View.OnClickListener {
	private RadioButton fanh;
	private TextView txt_title, txt_content;
	private String tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		tab = getIntent().getStringExtra("tab");
		iniview();
	}

	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_content = (TextView) findViewById(R.id.txt_content);
		fanh.setOnClickListener(this);
		// Comparing with the literal first means a missing extra (null) does not throw. Null, or
		// any value other than the two, leaves both texts as the layout set them.
		if ("help".equals(tab)) {
			txt_title.setText(R.string.help_title);
			txt_content.setText(R.string.help_content);
		} else if ("ggao".equals(tab)) {
			txt_title.setText(R.string.notice_title);
			txt_content.setText(R.string.notice_content);
		}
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
}
