/*
 * Reads the "TAB" extra once in onCreate. iniview then fills a title and a body from string
 * resources picked by that value, and the back button closes the screen. Any other value, or no
 * extra at all, leaves the layout's own texts in place.
 */
package com.wc.vantran;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;

/**
 * 协议: shows the agreement the "TAB" extra names: "1" the registration agreement, "2" the loan
 * contract terms, "3" the bank card service agreement.
 */
public class Agreement_xy extends Base implements View.OnClickListener {
	private RadioButton fanh;
	private TextView txt_title, txt_content;
	private String tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		tab = getIntent().getStringExtra("TAB");
		iniview();
	}

	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_content = (TextView) findViewById(R.id.txt_content);
		fanh.setOnClickListener(this);
		// equals is called on the literal, so a missing extra (null) simply matches no branch.
		if ("1".equals(tab)) {
			txt_title.setText(R.string.agreement_register_title);
			txt_content.setText(R.string.agreement_register);
		} else if ("2".equals(tab)) {
			txt_title.setText(R.string.agreement_loan_title);
			txt_content.setText(R.string.agreement_loan);
		} else if ("3".equals(tab)) {
			txt_title.setText(R.string.agreement_card_title);
			txt_content.setText(R.string.agreement_card);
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
