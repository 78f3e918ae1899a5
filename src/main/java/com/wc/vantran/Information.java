/*
 * Displays a static information layout; the only handled click is the fanh radio button, which
 * finishes the activity.
 */
package com.wc.vantran;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;

public class Information extends Base implements View.OnClickListener {
	private RadioButton fanh;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		iniview();
	}


	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		fanh.setOnClickListener(this);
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
