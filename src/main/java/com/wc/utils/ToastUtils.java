package com.wc.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. showTextToast replaces the toast it showed last instead of queueing behind it.
 */
public class ToastUtils {
	private static Toast toast;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showTextToast(Context context, String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
