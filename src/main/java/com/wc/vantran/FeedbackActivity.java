package com.wc.vantran;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;
import com.wc.utils.ImmersedStatusbarUtils;
import com.wc.utils.ToastUtils;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends Base implements View.OnClickListener {

	private RadioButton fanh;
	private EditText jianyi;
	private Button next_button;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView. Android throws if a window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fankui);
		initView();
		 // The status bar setup needs the title view from the inflated layout, so it runs after
		 // setContentView and initView.
		 View topView = findViewById(R.id.id_title);  
	        // 初始化状态栏
	        ImmersedStatusbarUtils.initAfterSetContentView(this, topView);
		
	}

	
	private void initView() {
		fanh= (RadioButton) findViewById(R.id.fanh);
		jianyi= (EditText)findViewById(R.id.jianyi);
		next_button =(Button)findViewById(R.id.next_button);
		
		fanh.setOnClickListener(this);
		next_button.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanh:
			finish();
			break;
		case R.id.next_button://提交
			Submit();
			break;

		default:
			break;
		}
	}

	private void Submit() {
		// TextUtils.isEmpty only rejects null or zero-length text, so input made of spaces passes
		// this check.
		if(TextUtils.isEmpty(jianyi.getText().toString())){
			ToastUtils.showToast(context, "请输入您的建议");
			jianyi.requestFocus();
		}
		
	}
}
