package com.wc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Re-formats a date string.
 */
public class DateUtil {

	/**
	 * Reads the "yyyy-MM-dd" start of date (a following time is ignored) and writes it in
	 * pattern. Gives "" for a null or unreadable date.
	 */
	public static String getWantDate(String date, String pattern) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			return new SimpleDateFormat(pattern).format(d);
		} catch (Exception e) {
			return "";
		}
	}
}
