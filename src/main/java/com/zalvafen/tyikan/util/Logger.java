package com.zalvafen.tyikan.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具：debugEnabled 为 false 时只输出 error 级别
 */
public class Logger {

	private static final String DEFAULT_TAG = "tyikan";

	public static boolean debugEnabled = true;

	public static boolean inUnitTest = false;

	public static boolean netDebug = false;

	private static String tag = DEFAULT_TAG;

	public static void setTag(String newTag) {
		tag = newTag == null ? DEFAULT_TAG : newTag;
	}

	public static void verbose(String tag, String msg) {
		if (debugEnabled) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void debug(String msg) {
		debug(tag, msg);
	}

	public static void debugFormat(String format, Object... args) {
		if (debugEnabled) {
			Log.d(tag, StringUtils.format(format, args));
		}
	}

	public static void info(String tag, String msg) {
		if (debugEnabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void info(String msg) {
		info(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (debugEnabled) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		error(tag, msg);
	}

	public static void error(String format, Object... args) {
		error(tag, StringUtils.format(format, args));
	}

	public static void error(Throwable e, String msg) {
		Log.e(tag, String.valueOf(msg), e);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String msg) {
		debug(tag, msg);
	}

	/** 以空格连起的各项作为一条日志 */
	public static void logTagged(String tag, Object[] items) {
		debug(tag, TextUtils.join(" ", items));
	}

	/** 生命周期跟踪：调用方所在的页面或包名 */
	public static void trace(String where) {
		verbose(tag, "trace " + where);
	}
}
