package com.galdetec.android.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the old screens: the server sends times as epoch seconds; patterns are the SDF* names.
 */
public class DateUtil {

	public static final String SDFDate = "yyyy-MM-dd";
	public static final String SDFTime = "HH:mm";
	public static final String SDFTimeMD = "MM-dd HH:mm";
	public static final String SDFYMDHM = "yyyy-MM-dd HH:mm";

	/** Today at 00:00, in epoch seconds. */
	public static Integer getTodayInt() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return (int) (today.getTimeInMillis() / 1000);
	}

	/** Epoch seconds in the given pattern. */
	public static String getString(int seconds, String pattern) {
		return getString(Long.valueOf(seconds * 1000L), pattern);
	}

	/** Epoch milliseconds in the given pattern. */
	public static String getString(Long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** Epoch seconds as date and time. */
	public static String getString(int seconds) {
		return getString(seconds, SDFYMDHM);
	}

	public static String formatTime(int seconds) {
		return getString(seconds, SDFYMDHM);
	}

	/** Epoch seconds as a date. */
	public static String getDateString(int seconds) {
		return getString(seconds, SDFDate);
	}
}
