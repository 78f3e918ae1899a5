package com.wc.utils;

/**
 * Bank card number check: digits only, with a valid Luhn check digit at the end.
 */
public class CheckIdCard {

	/**
	 * False for an empty or non-numeric number, or one whose last digit is not the Luhn check
	 * digit of the rest.
	 */
	public static boolean checkBankCard(String cardId) {
		if (cardId == null || cardId.length() < 2 || !cardId.matches("[0-9]+")) {
			return false;
		}
		char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
		return cardId.charAt(cardId.length() - 1) == bit;
	}

	/**
	 * Luhn check digit for the number without its last digit.
	 */
	private static char getBankCardCheckCode(String nonCheckCodeCardId) {
		char[] chs = nonCheckCodeCardId.toCharArray();
		int luhmSum = 0;
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
			int k = chs[i] - '0';
			if (j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			luhmSum += k;
		}
		return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
	}
}
