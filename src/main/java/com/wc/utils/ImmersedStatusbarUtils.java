package com.wc.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Immersive status bar: the window draws under a translucent status bar and the title view is
 * pushed down by the status bar height, so the title bar colour fills the status bar.
 */
public class ImmersedStatusbarUtils {

	/**
	 * Runs after setContentView, because titleView comes from the inflated layout.
	 */
	public static void initAfterSetContentView(Activity activity, View titleView) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (titleView == null) {
			return;
		}
		int statusBarHeight = getStatusBarHeight(activity);
		// A title bar of fixed height grows by the padding, so its content keeps its room.
		ViewGroup.LayoutParams lp = titleView.getLayoutParams();
		if (lp != null && lp.height > 0) {
			lp.height += statusBarHeight;
			titleView.setLayoutParams(lp);
		}
		titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + statusBarHeight,
				titleView.getPaddingRight(), titleView.getPaddingBottom());
	}

	private static int getStatusBarHeight(Activity activity) {
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return activity.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
