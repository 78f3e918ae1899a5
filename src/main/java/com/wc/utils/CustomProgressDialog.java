/*
 * Builds the dialog's whole content in the constructor: a vertical LinearLayout with the caller's
 * animation image and the message below it. The animation starts at once, and a touch outside does
 * not close the dialog.
 */
package com.wc.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Loading dialog: the animation drawable given by the caller (R.drawable.frame) above the message.
 * The content is built in code, so it needs no layout.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String strMessage, int animId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// 16 dp in pixels, e.g. 32 px at density 2; the text gets half of it, 16 px, above it as a
		// gap.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);

		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(animId);
		layout.addView(imageView);
		Drawable background = imageView.getBackground();
		// Started only when the resource is an AnimationDrawable; any other drawable is shown
		// still.
		if (background instanceof AnimationDrawable) {
			((AnimationDrawable) background).start();
		}

		TextView tvMsg = new TextView(context);
		tvMsg.setText(strMessage);
		tvMsg.setGravity(Gravity.CENTER);
		tvMsg.setPadding(0, padding / 2, 0, 0);
		layout.addView(tvMsg);

		setContentView(layout);
	}
}
