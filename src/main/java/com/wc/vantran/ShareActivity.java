/*
 * Sends all four clickable views to one onClick. Sharing builds a plain-text ACTION_SEND intent.
 * Its text is share_text formatted with the logged-in phone from SPUtils, so it gets "" when no
 * phone is stored. The two rows open their screens through openActivity.
 */
package com.wc.vantran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;
import com.wc.utils.SPUtils;

/**
 * 邀请好友: the share button sends the invitation text with the user's phone through a chooser;
 * the two rows open the invitation list and the income details.
 */
public class ShareActivity extends Base implements View.OnClickListener {
	private RadioButton fanh;
	private Button next_button;
	private RelativeLayout Re_invitation, Re_income;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		iniview();
	}

	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		next_button = (Button) findViewById(R.id.next_button);
		Re_invitation = (RelativeLayout) findViewById(R.id.Re_invitation);
		Re_income = (RelativeLayout) findViewById(R.id.Re_income);
		fanh.setOnClickListener(this);
		next_button.setOnClickListener(this);
		Re_invitation.setOnClickListener(this);
		Re_income.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;
		case R.id.next_button:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, SPUtils.getphones(context)));
			// createChooser shows the app picker on every share, even if the user has a default
			// app for this intent.
			startActivity(Intent.createChooser(intent, getString(R.string.share_chooser)));
			break;
		case R.id.Re_invitation:
			openActivity(Invitation_yq.class);
			break;
		case R.id.Re_income:
			openActivity(IncomeDetails_srmx.class);
			break;

		default:
			break;
		}
	}
}
