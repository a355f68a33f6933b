/*
 * Converts between server timestamp strings, Date values, epoch-millisecond strings and clock
 * durations. Each call builds its own SimpleDateFormat with the China locale, so no formatter is
 * shared between threads. parseOrNull serves both isExpired and the short formatTime, and it turns
 * any unreadable time into null.
 */
package com.zalvafen.tyikan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具：服务端时间均为 "yyyy-MM-dd HH:mm:ss" 字符串
 */
public class DateUtils {

	public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Date getCurrentDate() {
		return new Date();
	}

	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** 解析服务端时间，格式不符时抛出 ParseException */
	static Date parse(String time) throws ParseException {
		if (time == null) {
			throw new ParseException("null", 0);
		}
		return new SimpleDateFormat(SERVER_PATTERN, Locale.CHINA).parse(time.trim());
	}

	/** 解析服务端时间，格式不符时为 null */
	static Date parseOrNull(String time) {
		try {
			return parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** "HH:mm:ss" 或 "mm:ss" 转为秒数，无法解析时为 0 */
	public static int timeToSeconds(String time) {
		if (time == null) {
			return 0;
		}
		int seconds = 0;
		try {
			for (String part : time.trim().split(":")) {
				// Each colon-separated part multiplies the running total by 60 before it is added,
				// so "01:02:03" gives (1*60+2)*60+3 = 3723 and "02:03" gives 123. A fraction such
				// as "03.5" is cut to 3.
				seconds = seconds * 60 + (int) Double.parseDouble(part);
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}

	/** 服务端时间是否已过去；无法解析的时间不算过期 */
	public static boolean isExpired(String time) {
		Date date = parseOrNull(time);
		return date != null && date.before(new Date());
	}

	/** 毫秒数（字符串）按 pattern 格式化，如 formatTime("yyyy-MM-dd HH:mm:ss", "1388534400000") */
	public static String formatTime(String pattern, String millis) {
		// millis must hold a decimal long. Any other text throws NumberFormatException, and null
		// throws NullPointerException at trim.
		return format(pattern, new Date(Long.parseLong(millis.trim())));
	}

	/** 服务端时间的 "HH:mm" 部分，无法解析时原样返回 */
	public static String formatTime(String time) {
		Date date = parseOrNull(time);
		return date == null ? time : format("HH:mm", date);
	}

	/** 秒数转为 "HH:mm:ss" */
	public static String formatPlayedTime(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Hours do not wrap at 24, so 90061 seconds gives "25:01:01".
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
