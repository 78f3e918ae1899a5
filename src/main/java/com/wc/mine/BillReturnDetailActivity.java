/*
 * Shows one repayment record whose values come in as Intent extras. onCreate looks up the views,
 * then initData reads five string extras and, only when all are present, turns the status code
 * into a label and fills the text views. Otherwise it shows a failure toast. Tapping the back view
 * closes the screen.
 */
package com.wc.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.utils.ToastUtils;

import org.apache.http.util.TextUtils;

public class BillReturnDetailActivity extends Activity implements OnClickListener{
	
	private TextView txt_re_state;
	private TextView txt_re_ramount;
	private TextView txt_re_amount;
	private TextView txt_re_stime;
	private TextView txt_re_endtime;
	private TextView txt_back;
	/**
	 * Filled in initData from Intent extras whose keys match these field names exactly, so the
	 * launching code must use the same spellings.
	 */
	String realAmount, amount, repaymentDate, reaymentStatus, loanDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billreturndetail);
		// initView must run first, because initData writes into the views that initView looks up.
		initView();
		initData();
	}

	private void initView(){
		txt_re_state = (TextView) findViewById(R.id.txt_re_state);
		txt_re_ramount = (TextView) findViewById(R.id.txt_re_ramount);
		txt_re_amount = (TextView) findViewById(R.id.txt_re_amount);
		txt_re_stime = (TextView) findViewById(R.id.txt_re_stime);
		txt_re_endtime = (TextView) findViewById(R.id.txt_re_endtime);
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
	}
	
	private void initData(){
		amount = getIntent().getStringExtra("amount");
		realAmount = getIntent().getStringExtra("realAmount");
		repaymentDate = getIntent().getStringExtra("repaymentDate");
		reaymentStatus = getIntent().getStringExtra("reaymentStatus");
		loanDate = getIntent().getStringExtra("loanDate");
		// If any one of the five extras is null or empty, control goes to the toast branch and
		// every view keeps its layout default.
		if(!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(realAmount) &&
				!TextUtils.isEmpty(repaymentDate) && !TextUtils.isEmpty(reaymentStatus) &&
				!TextUtils.isEmpty(loanDate)){
			
			// reaymentStatus is non-null here because of the check above. A code not in this chain
			// leaves txt_re_state unchanged, while the other four views are still filled.
			if(reaymentStatus.equals("overdue")){
				txt_re_state.setText("逾期还款");
			}else if(reaymentStatus.equals("grace")){
				txt_re_state.setText("展期还款");
			}else if(reaymentStatus.equals("inAdvance")){
				txt_re_state.setText("提前还款");
			}else if(reaymentStatus.equals("onTime")){
				txt_re_state.setText("按时还款");
			}else if(reaymentStatus.equals("pending")){
				txt_re_state.setText("待还款");
			}

			
			txt_re_ramount.setText(""+realAmount);
			txt_re_amount.setText(""+amount);
			txt_re_stime.setText(""+loanDate);
			txt_re_endtime.setText(""+repaymentDate);
		}else{
			ToastUtils.showToast(BillReturnDetailActivity.this, "获取数据失败");
		}
	}

	@Override
	public void onClick(View v) {
		// In the shown code only txt_back is given this listener, so the back case is the one that
		// acts.
		switch (v.getId()) {
		case R.id.txt_back:
			BillReturnDetailActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
