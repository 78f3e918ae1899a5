package com.wc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks an 18-digit resident ID number: 17 digits and a check character (0-9 or X), a real
 * birth date in digits 7 to 14, and the check character computed from the first 17 digits.
 */
public class IDCardUtil {
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String VERIFY_CODE = "10X98765432";

	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String card = idCard.trim().toUpperCase();
		if (!card.matches("[0-9]{17}[0-9X]")) {
			return false;
		}
		// Birth date: a real day, not before 1900 and not in the future.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Date birth;
		try {
			birth = format.parse(card.substring(6, 14));
		} catch (ParseException e) {
			return false;
		}
		if (Integer.parseInt(card.substring(6, 10)) < 1900 || birth.after(new Date())) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * POWER[i];
		}
		return card.charAt(17) == VERIFY_CODE.charAt(sum % 11);
	}
}
