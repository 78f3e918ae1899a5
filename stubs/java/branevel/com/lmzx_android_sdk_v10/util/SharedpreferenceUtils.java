/*
 * Stand-in for the lmzx credit SDK (branevel.com.lmzx_android_sdk_v10), which is not available here.
 * SharedpreferenceUtils: the SDK's stored colour settings (SharedPreferences "lmzx_style"). With nothing stored a
 * getter answers the "not set" value the app's ColorUtils compares with.
 */
package branevel.com.lmzx_android_sdk_v10.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import branevel.com.lmzx_android_sdk_v10.R;

/**
 * 颜色设置（int 颜色值）
 */
public class SharedpreferenceUtils {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("lmzx_style", Context.MODE_PRIVATE);
	}

	/** 文字颜色，未设置为 R.layout.vw_divide_margin */
	public static int getTextStyle(Context context) {
		return sp(context).getInt("textStyle", R.layout.vw_divide_margin);
	}

	/** 按钮颜色，未设置为应用的 R.layout.listview_footer */
	public static int getButtonStyle(Context context) {
		return sp(context).getInt("buttonStyle", com.huishouxia.vantran.R.layout.listview_footer);
	}

	/** 页面背景颜色，未设置为白色 */
	public static int getPageBackStyle(Context context) {
		return sp(context).getInt("pageBackStyle", Color.WHITE);
	}

	/** 标题栏颜色，未设置为应用的 R.layout.sr */
	public static int getBannerStyle(Context context) {
		return sp(context).getInt("bannerStyle", com.huishouxia.vantran.R.layout.sr);
	}

	/** 标题栏文字颜色，未设置为 R.layout.vw_divide_margin */
	public static int getBannerTextStyle(Context context) {
		return sp(context).getInt("bannerTextStyle", R.layout.vw_divide_margin);
	}
}
