/*
 * Stateless helpers for emptiness, Chinese mobile number checks, and one-decimal formatting.
 */
package com.galdetec.drjing.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * Exactly 11 digits in total: a leading 1, a second digit from 3 to 9, then nine more digits.
	 * For example, 13812345678 matches and 12812345678 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** null or "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 11 位手机号：1 开头，第二位 3-9 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/** One decimal: 4.5f gives "4.5", 4f gives "4.0". */
	public static String formatFloat(float value) {
		// Locale.US fixes the decimal separator as a point, so a device locale that uses commas
		// still gives "4.5".
		return String.format(Locale.US, "%.1f", value);
	}

	/** One decimal: 2.36 gives "2.4". */
	public static String doubleToStringOne(double value) {
		return String.format(Locale.US, "%.1f", value);
	}
}
