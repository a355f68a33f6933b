/*
 * Sends log calls to Android's Log only while the public isDug flag, true by default, is set. Info
 * messages starting with "NetStat" are logged regardless of the flag, and twice when it is on. A
 * null error message is logged as "ERROR".
 */
package com.zalvafen.dlnalibaray.utils;

import android.util.Log;

public class DLog {
	public static Boolean isDug = true;

	public static void i(String tag, String msg) {
		if (msg.startsWith("NetStat"))
			Log.i(tag, msg);
		if (isDug)
			Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (isDug)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (isDug)
			Log.d(tag, msg);

	}

	public static void w(String tag, String msg) {
		if (isDug)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDug)
			Log.e(tag, msg == null ? "ERROR" : msg);
	}
}
