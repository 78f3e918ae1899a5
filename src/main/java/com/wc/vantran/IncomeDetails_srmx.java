/*
 * Displays the income-details layout. Tapping txjl opens Withdrawals_Txjl on top of this screen,
 * and the fanh radio button finishes the activity.
 */
package com.wc.vantran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;

public class IncomeDetails_srmx extends Base implements View.OnClickListener{
	private RadioButton fanh;
	private TextView txjl;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sr);
		iniview();
	}


	private void iniview() {
		txjl = (TextView) findViewById(R.id.txjl);
		fanh = (RadioButton) findViewById(R.id.fanh);
		txjl.setOnClickListener(this);
		fanh.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			this.finish();
			break;
		case R.id.txjl:
			// The new screen is pushed without finishing this one, so Back returns here.
			Intent intent=new Intent(context, Withdrawals_Txjl.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
