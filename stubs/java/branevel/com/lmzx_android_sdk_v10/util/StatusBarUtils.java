/*
 * Stand-in for the lmzx credit SDK (branevel.com.lmzx_android_sdk_v10), which is not available here.
 * StatusBarUtils: colours the window's status bar.
 */
package branevel.com.lmzx_android_sdk_v10.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

	public static void setWindowStatusBarColor(Activity activity, int color) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(color);
	}
}
