package com.wc.utils;

import android.os.Build;

/**
 * Device facts sent with the phone info: brand, Android version and model.
 */
public class Utils {

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}
}
