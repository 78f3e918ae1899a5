/*
 * Shows the result of a repayment, using the resultState and payType extras to choose the icon and
 * the texts. The back-to-bill link restarts MainActivity on its second tab in a cleared task. The
 * contact link opens a bottom dialog whose confirm button opens the dialer with the service number
 * filled in.
 */
package com.wc.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.utils.Base;
import com.wc.vantran.MainActivity;

public class PayResultActivity extends Base {
	private ImageView imageView;
	private TextView t_tips, txt_detail, backtobill, t_detail_two;
	private Dialog dialog;
	private String result = "", payType;
	private int clickstate;
	private LinearLayout Re;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_payresult);
		initVIew();
	}

	private void initVIew() {
		imageView = (ImageView) findViewById(R.id.img_ok);
		t_tips = (TextView) findViewById(R.id.txt_ok);
		txt_detail = (TextView) findViewById(R.id.t_detail);
		backtobill = (TextView) findViewById(R.id.backtobill);
		// Only two exact result strings change the screen; null, empty or any other value leaves
		// the layout's default icon and texts.
		result = getIntent().getStringExtra("resultState");
		Re = (LinearLayout) findViewById(R.id.reeee);
		t_detail_two = (TextView) findViewById(R.id.t_detail_two);
		payType = getIntent().getStringExtra("payType");// 还款方式
		if (!TextUtils.isEmpty(result)) {
			if (result.equals("富有支付失败")) {
				imageView.setImageResource(R.drawable.img_pay_erro);
				t_tips.setText("支付失败");
				txt_detail.setText("如遇还款问题");
			} else if (result.equals("富有支付成功")) {
				imageView.setImageResource(R.drawable.img_pay_sucess);
				// payType is read only for a successful result; a value other than the two handled
				// ones leaves the title text as laid out.
				if (payType.equals("全额")) {
					t_tips.setText("还款成功");
				} else if (payType.equals("续期")) {
					t_tips.setText("续期成功");
				}
				txt_detail.setText("如遇扣款成功,账单未处理");
			}
		}

		backtobill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
				intent.putExtra("tab", "two");
				// CLEAR_TASK together with NEW_TASK finishes every activity in the task, this one
				// included, so Back from the bill tab cannot return to this result screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});

		t_detail_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				daolg();
			}
		});
	}

	private void daolg() {
		View view = LayoutInflater.from(PayResultActivity.this).inflate(
				R.layout.my_lianxiwomen_dolig, null);
		// 设置背景
		dialog = new Dialog(PayResultActivity.this,
				R.style.transparentFrameWindowStyle);
		// The dialog has no y offset set, so its position comes from the
		// transparentFrameWindowStyle theme.
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button buttonNo = (Button) view.findViewById(R.id.button_no);
		buttonNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		Button buttonYes = (Button) view.findViewById(R.id.button_yes);
		buttonYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Uri uri = Uri.parse("tel:"
						+ PayResultActivity.this.getString(R.string.service_phone));
				// ACTION_DIAL only opens the dialer with the number filled in, so no call
				// permission is needed; the dialog stays open behind it.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(uri);
				startActivity(intent);
			}
		});
	}
}
