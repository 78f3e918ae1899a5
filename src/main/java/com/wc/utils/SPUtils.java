package com.wc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in SharedPreferences: login token and time, phone numbers, trade password flag,
 * phone info upload flag, chosen product, real name and ID number, and the tag of the screen that
 * opened an authentication item. Every getter gives "" when nothing is stored.
 */
public class SPUtils {
	private static final String FILE_NAME = "share_data";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	private static String get(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	/**
	 * Token sent as the Authorization header.
	 */
	public static void settoken(Context context, String token) {
		put(context, "token", token);
	}

	public static String gettoken(Context context) {
		return get(context, "token");
	}

	/**
	 * Login time, epoch milliseconds as a decimal string.
	 */
	public static void setTime(Context context, String time) {
		put(context, "time", time);
	}

	/**
	 * Phone of the last registration or password reset; the login screen pre-fills it through
	 * getphoenRenzheng.
	 */
	public static void setphone(Context context, String phone) {
		put(context, "phone", phone);
	}

	public static String getphoenRenzheng(Context context) {
		return get(context, "phone");
	}

	/**
	 * Phone of the logged-in user.
	 */
	public static void setphones(Context context, String phones) {
		put(context, "phones", phones);
	}

	public static String getphones(Context context) {
		return get(context, "phones");
	}

	/**
	 * "true" once the user has a trade password.
	 */
	public static void setjymm(Context context, String jymm) {
		put(context, "jymm", jymm);
	}

	public static String getjymm(Context context) {
		return get(context, "jymm");
	}

	/**
	 * "1" once the device info has been uploaded.
	 */
	public static void setphoneInfo(Context context, String phoneInfo) {
		put(context, "phoneInfo", phoneInfo);
	}

	public static String getphoneInfo(Context context) {
		return get(context, "phoneInfo");
	}

	public static void setproductId(Context context, String productId) {
		put(context, "productId", productId);
	}

	/**
	 * Real name given for the real-name authentication.
	 */
	public static void setsmName(Context context, String smName) {
		put(context, "smName", smName);
	}

	public static String getsmName(Context context) {
		return get(context, "smName");
	}

	public static void setIdCardNum(Context context, String idCardNum) {
		put(context, "IdCardNum", idCardNum);
	}

	public static String getIdCardNum(Context context) {
		return get(context, "IdCardNum");
	}

	/**
	 * "auth" or "homeauth": the list an authentication item was opened from.
	 */
	public static void settagId(Context context, String tagId) {
		put(context, "tagId", tagId);
	}

	public static String gettagId(Context context) {
		return get(context, "tagId");
	}

	/**
	 * Removes every stored value.
	 */
	public static void clear(Context context) {
		getSp(context).edit().clear().commit();
	}
}
