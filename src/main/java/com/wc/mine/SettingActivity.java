/*
 * Settings screen. It wires menu rows to other screens, shows and clears the app cache size, and
 * chooses between setting and changing the transaction password based on a stored flag. Logout
 * goes through a bottom dialog. Its confirm button clears the stored preferences and restarts at
 * the login screen with the back stack cleared. The password label is set in initView and again in
 * onResume, so it updates after the user returns from a password screen.
 */
package com.wc.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huishouxia.vantran.R;
import com.wc.login.LoginActivity;
import com.wc.utils.Base;
import com.wc.utils.CleanMessageUtil;
import com.wc.utils.ImmersedStatusbarUtils;
import com.wc.utils.SPUtils;
import com.wc.vantran.FeedbackActivity;
import com.wc.vantran.Password_Jy;
import com.wc.vantran.Transaction;
import com.wc.vantran.Xposswd;

public class SettingActivity extends Base implements View.OnClickListener {

	private RadioButton fanh;
	private RelativeLayout fankui, guanyu, xiugaiMima, jymm, tc, Re_cache;
	private Button tuku, quxiao, paizao;
	private Dialog dialog;
	private TextView txt_cache,text;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		getCach();
		View topView=findViewById(R.id.id_title);
        //沉浸状态栏的设置
        ImmersedStatusbarUtils.initAfterSetContentView(this, topView);
	}

	/**
	 * Refreshes the label after the user may have just set a transaction password on another
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (SPUtils.getjymm(context).equals("true")) {
			text.setText("修改交易密码");
		}else{
			text.setText("设置交易密码");
		}
	}

	private void initView() {
		fanh = (RadioButton) findViewById(R.id.fanh);
		xiugaiMima = (RelativeLayout) findViewById(R.id.xiugaiMima);
		tc = (RelativeLayout) findViewById(R.id.tc);
		jymm = (RelativeLayout) findViewById(R.id.jymm);
		txt_cache = (TextView) findViewById(R.id.txt_cache);
		Re_cache = (RelativeLayout) findViewById(R.id.Re_cach);
        // This id is looked up through com.moxie.client.R rather than the app's own R.
        text = (TextView) findViewById(com.moxie.client.R.id.text);
		fankui = (RelativeLayout) findViewById(R.id.fankui);
		guanyu = (RelativeLayout) findViewById(R.id.guanyu);
		fankui.setOnClickListener(this);
		guanyu.setOnClickListener(this);

		Re_cache.setOnClickListener(this);
		fanh.setOnClickListener(this);
		xiugaiMima.setOnClickListener(this);
		tc.setOnClickListener(this);
		jymm.setOnClickListener(this);
		if (SPUtils.getjymm(context).equals("true")) {
			text.setText("修改交易密码");
		}else{
			text.setText("设置交易密码");
		}
	}

	/**
	 * Reads the total cache size as text; "0K" is shown as plain "0". An exception is only logged,
	 * leaving the previous text in place.
	 */
	private void getCach() {
		try {
			String cach = CleanMessageUtil.getTotalCacheSize(this);
			if (cach.equals("0K")) {
				txt_cache.setText("0");
			} else {
				txt_cache.setText(cach);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.Re_cach:
			// Recomputes the size right after clearing, so the row shows the new total at once.
			CleanMessageUtil.clearAllCache(this);
			getCach();
			break;
		case R.id.fanh:
			finish();
			break;
		case R.id.xiugaiMima:
			openActivity(Xposswd.class);
			break;
		case R.id.tc:
			tcdolig();
			break;
		case R.id.fankui:
			openActivity(FeedbackActivity.class);
			break;
		case R.id.guanyu:
			openActivity(About_gy.class);
			break;
		case R.id.jymm:
			// When the flag is "true", opens the change flow with "biaos" set to "modify".
			// Otherwise, opens the setup flow with "copy".
			if (SPUtils.getjymm(context).equals("true")) {
				intent = new Intent(context, Transaction.class);
				intent.putExtra("biaos", "modify");
				startActivity(intent);
			} else {
				intent = new Intent(context, Password_Jy.class);
				intent.putExtra("biaos", "copy");
				startActivity(intent);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Builds a full-width logout dialog that slides in with the menu animation; tapping outside
	 * dismisses it.
	 */
	private void tcdolig() {
		View view = getLayoutInflater().inflate(R.layout.tuichu_photodialog,
				null);

		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// Setting y to the screen height pushes the dialog to the bottom edge of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		tuku = (Button) view.findViewById(R.id.tuku);
		tuku.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Preferences are cleared before and after the login screen is started. The
				// new-task and clear-task flags drop this screen from the back stack.
				SPUtils.clear(context);
				Intent intent = new Intent(context, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				dialog.dismiss();
				SPUtils.clear(context);
			}
		});

		// Cancel only closes the dialog and leaves all stored state as it was.
		quxiao = (Button) view.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
