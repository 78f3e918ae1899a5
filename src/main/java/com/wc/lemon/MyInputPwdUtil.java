package com.wc.lemon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows the pay-password pad (InputPwdView) in a dialog at the bottom of the screen. The dialog
 * stays open until hide(); the listener set here gets the six digits, the close and the
 * forgot-password taps.
 */
public class MyInputPwdUtil {

	private Dialog dialog;
	private InputPwdView pwdView;
	private MyInputDialogBuilder myInputDialogBuilder = new MyInputDialogBuilder();

	public MyInputPwdUtil(Context context) {
		pwdView = new InputPwdView(context);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(pwdView);
	}

	public MyInputDialogBuilder getMyInputDialogBuilder() {
		return myInputDialogBuilder;
	}

	public void setListener(InputPwdView.InputPwdListener listener) {
		pwdView.setListener(listener);
	}

	public void show() {
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(myInputDialogBuilder.animStyle);
		dialog.show();
	}

	public void hide() {
		dialog.dismiss();
	}

	/**
	 * Settings of the password dialog: its window animation style.
	 */
	public static class MyInputDialogBuilder {
		private int animStyle;

		public MyInputDialogBuilder setAnimStyle(int animStyle) {
			this.animStyle = animStyle;
			return this;
		}
	}
}
