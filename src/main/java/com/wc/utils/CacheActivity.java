package com.wc.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps screens of one flow so that they can be closed together with finishActivity().
 */
public class CacheActivity {
	public static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * An activity already kept is not added twice.
	 */
	public static void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * Finishes every kept activity and empties the list.
	 */
	public static void finishActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
