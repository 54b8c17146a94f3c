package com.galdetec.drjing.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预约日期工具
 */
public class SelectTimeUtil {

	/**
	 * Days offered for booking: today and the next seven, the same window [today 00:00, +8 days)
	 * the screens ask the server about.
	 */
	private static final int DAYS = 8;

	/**
	 * The bookable days as "M月d日" without zero padding, e.g. "3月5日", so that each one is found
	 * inside a slot formatted as "yyyy年M月d日HH:mm".
	 */
	public static List<String> getTimes() {
		List<String> days = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < DAYS; i++) {
			days.add((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** dateTime (milliseconds) formatted with pattern in the device time zone. */
	public static String getFormatedDateTime(String pattern, long dateTime) {
		return new SimpleDateFormat(pattern).format(new Date(dateTime));
	}
}
