/*
 * Sends every log call through print, which writes to Android's log and also adds the line to the
 * DebugInfo singleton. Overloads without a tag use the static tag, which is DEFAULT_TAG until
 * setTag changes it. debugEnabled is read on every call, so changing it takes effect at once.
 */
package com.zalvafen.tyikan.util;

import android.text.TextUtils;
import android.util.Log;

import com.zalvafen.tyikan.debug.DebugInfo;

/**
 * 日志工具：debugEnabled 为 false 时只输出 error 级别；输出的每条日志也记入 DebugInfo（调试界面与 exception.log）
 */
public class Logger {

	private static final String DEFAULT_TAG = "tyikan";

	/**
	 * verbose, debug, info and warn check this flag. error ignores it.
	 */
	public static boolean debugEnabled = true;

	public static boolean inUnitTest = false;

	public static boolean netDebug = false;

	private static String tag = DEFAULT_TAG;

	private static void print(int priority, String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.println(priority, tag, String.valueOf(msg));
		DebugInfo.getInstance().addLog(tag, String.valueOf(msg));
	}

	public static void setTag(String newTag) {
		// Passing null restores the default tag instead of logging under a null tag.
		tag = newTag == null ? DEFAULT_TAG : newTag;
	}

	public static void verbose(String tag, String msg) {
		if (debugEnabled) {
			print(Log.VERBOSE, tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			print(Log.DEBUG, tag, msg);
		}
	}

	public static void debug(String msg) {
		debug(tag, msg);
	}

	public static void debugFormat(String format, Object... args) {
		if (debugEnabled) {
			print(Log.DEBUG, tag, StringUtils.format(format, args));
		}
	}

	public static void info(String tag, String msg) {
		if (debugEnabled) {
			print(Log.INFO, tag, msg);
		}
	}

	public static void info(String msg) {
		info(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (debugEnabled) {
			print(Log.WARN, tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		print(Log.ERROR, tag, msg);
	}

	public static void error(String msg) {
		error(tag, msg);
	}

	/**
	 * Java picks the (String, String) overload when it is given exactly two strings, so error("a",
	 * "b") logs b under tag a. Only other argument counts or types reach this formatting variant.
	 */
	public static void error(String format, Object... args) {
		error(tag, StringUtils.format(format, args));
	}

	public static void error(Throwable e, String msg) {
		// Always logged under the static tag, with the stack trace appended after a newline.
		print(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(e));
	}

	public static void log(String tag, String msg) {
		// log is an alias for debug, so it is silenced whenever debug is.
		debug(tag, msg);
	}

	public static void log(String msg) {
		debug(tag, msg);
	}

	/** 以空格连起的各项作为一条日志 */
	public static void logTagged(String tag, Object[] items) {
		// TextUtils.join calls toString on each item, and the join runs even when debug logging is
		// off.
		debug(tag, TextUtils.join(" ", items));
	}

	/** 生命周期跟踪：调用方所在的页面或包名 */
	public static void trace(String where) {
		verbose(tag, "trace " + where);
	}
}
