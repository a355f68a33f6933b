/*
 * Stand-in for the statistics SDK (com.zalvafen.video.stats), which can't be had: it only writes
 * each call to the log, so that the app's code runs. Called members only.
 */
package com.zalvafen.video.stats;

import android.content.Context;
import android.util.Log;

public class TysxStats {

	private static final String TAG = "TysxStats";

	private static boolean debugLog;

	public static void setDebugLogStatu(boolean enabled) {
		debugLog = enabled;
	}

	public static void setStatsUrl(String url) {
		log("statsUrl " + url);
	}

	public static void appStart(Context context, String appId, String extra) {
		log("appStart " + appId + " " + extra);
	}

	public static void appExit(String reason) {
		log("appExit " + reason);
	}

	public static void startReport(Context context) {
		log("startReport");
	}

	public static void onActivityResume(String page, String extra) {
		log("resume " + page);
	}

	public static void onActivityPause(String page, String extra) {
		log("pause " + page);
	}

	public static void onEvent(int eventId, String label) {
		log("event " + eventId + " " + label);
	}

	/** Start of a timed action (loading, paging). */
	public static void onActionBegin(int actionId, String label) {
		log("begin " + actionId + " " + label);
	}

	/** End of a timed action (name spelled as the callers spell it). */
	public static void onAtionEnd(int actionId, String label) {
		log("end " + actionId + " " + label);
	}

	public static void onError(int errorId, String label) {
		log("error " + errorId + " " + label);
	}

	private static void log(String msg) {
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}
}
