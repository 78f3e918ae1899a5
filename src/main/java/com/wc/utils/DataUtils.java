package com.wc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date arithmetic on "yyyy-MM-dd HH:mm:ss" strings. Every result is a whole number written as a
 * String (callers Integer.parseInt it); "" when a date cannot be parsed.
 */
public class DataUtils {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Now, as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getNowTime() {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		return format.format(new Date());
	}

	/**
	 * Calendar days from the day of startTime to the day of endTime; the times of day are
	 * ignored, so "0" means both are on the same day and a negative value means endTime is past.
	 */
	public static String getTimeday(String startTime, String endTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			long start = format.parse(startTime).getTime();
			long end = format.parse(endTime).getTime();
			return String.valueOf(Math.round((end - start) / 86400000.0));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Whole minutes from startTime to endTime, negative when endTime is earlier.
	 */
	public static String getTimeDifferenceMin(String startTime, String endTime) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		try {
			long start = format.parse(startTime).getTime();
			long end = format.parse(endTime).getTime();
			return String.valueOf((end - start) / 60000);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Milliseconds from now until endTime, negative when endTime is past.
	 */
	public static String getTimeDifference(String endTime) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		try {
			long end = format.parse(endTime).getTime();
			return String.valueOf(end - System.currentTimeMillis());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
}
