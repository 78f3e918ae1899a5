package com.wc.vantran;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.huishouxia.vantran.R;
import com.wc.mine.SechedActivity;
import com.wc.utils.Base;

/**
 * 申请成功: the loan application was received. The button opens the progress screen with ztm "1",
 * whose back returns to MainActivity and closes the borrow screens kept in CacheActivity.
 */
public class ApplyForSuccess_sqcg extends Base implements View.OnClickListener {
	private RadioButton fanh;
	private Button nextbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyforsuccess);
		iniview();
	}

	private void iniview() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		nextbutton = (Button) findViewById(R.id.nextbutton);
		fanh.setOnClickListener(this);
		nextbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;
		case R.id.nextbutton:
			Intent intent = new Intent(context, SechedActivity.class);
			intent.putExtra("ztm", "1");
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
