/*
 * Sets the screen up once, in onCreate. iniview finds the views, wires the back button and the two
 * rows to onClick, and fills in the app name and version. onClick then maps each view id to
 * finishing this screen or opening another page.
 */
package com.wc.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;
import com.wc.vantran.FeedbackActivity;
import com.wc.vantran.Information;

/**
 * 关于我们: the app name and the version name read from PackageManager; the rows open the
 * feedback and information pages.
 */
public class About_gy extends Base implements View.OnClickListener {
	private RadioButton fanh;
	private TextView txt_appname, txt_version;
	private RelativeLayout Re_feedback, Re_information;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		iniview();
	}

	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		txt_appname = (TextView) findViewById(R.id.txt_appname);
		txt_version = (TextView) findViewById(R.id.txt_version);
		Re_feedback = (RelativeLayout) findViewById(R.id.Re_feedback);
		Re_information = (RelativeLayout) findViewById(R.id.Re_information);
		fanh.setOnClickListener(this);
		Re_feedback.setOnClickListener(this);
		Re_information.setOnClickListener(this);
		txt_appname.setText(R.string.app_name);
		try {
			// Reads this app's own versionName with flags 0. If the lookup throws
			// NameNotFoundException, the stack trace is printed and the version view keeps the
			// text from the layout.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			txt_version.setText("版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the three views wired in iniview reach here, and each of them has a case.
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;
		case R.id.Re_feedback:
			openActivity(FeedbackActivity.class);
			break;
		case R.id.Re_information:
			openActivity(Information.class);
			break;

		default:
			break;
		}
	}
}
