/*
 * Binds the back button and the list's empty view. No adapter is set on the list.
 */
package com.wc.vantran;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;

/**
 * 提现记录: the list of withdrawals. Nothing is fetched, so the list stays empty and shows its
 * empty-state text.
 */
public class Withdrawals_Txjl extends Base implements View.OnClickListener {
	private RadioButton fanh;
	private ListView list;
	private TextView txt_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		iniview();
	}

	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		list = (ListView) findViewById(R.id.list);
		txt_empty = (TextView) findViewById(R.id.txt_empty);
		// A ListView with no adapter, or an empty one, hides itself and shows its empty view, so
		// txt_empty is what appears.
		list.setEmptyView(txt_empty);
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
