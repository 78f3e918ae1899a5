/*
 * Stand-in for the lmzx credit SDK (branevel.com.lmzx_android_sdk_v10), which is not available here.
 * BaseActivity: the SDK screens' base class; the title bar coloured by ColorUtils is the window's action bar.
 */
package branevel.com.lmzx_android_sdk_v10.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

/**
 * SDK 页面基类
 */
public class BaseActivity extends Activity {

	/** 标题栏颜色，参数为颜色资源 id */
	public void setTitleBarColor(int colorResId) {
		setTitleBarColor2(getResources().getColor(colorResId));
	}

	/** 标题栏颜色，参数为颜色值；无标题栏的主题下不做处理 */
	public void setTitleBarColor2(int color) {
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setBackgroundDrawable(new ColorDrawable(color));
		}
	}
}
