/*
 * Formats a millisecond time with the given pattern in the default locale and time zone. A new
 * SimpleDateFormat per call avoids sharing that non-thread-safe class.
 */
package com.dravalio.huipinzhe.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * 毫秒时间转成指定格式的日期，如 "MM.dd"
	 */
	public static String long2Date(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}
}
