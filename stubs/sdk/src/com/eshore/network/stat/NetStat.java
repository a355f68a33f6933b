/*
 * Stand-in for the NetStat statistics SDK, which can't be had here: only the members that
 * util/Log2 calls. It records and sends nothing.
 */
package com.eshore.network.stat;

import android.content.Context;

public class NetStat {

	public static void prepare(Context context) {
	}

	public static void init(Context context, short mode, int flag) {
	}

	public static void onError(Context context) {
	}

	public static void onResumePage() {
	}

	public static void onPausePage(String page) {
	}

	public static void exit() {
	}

	public static void onEvent(String name, String value, String count) {
	}
}
