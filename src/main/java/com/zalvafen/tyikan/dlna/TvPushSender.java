/*
 * Sends TV push commands by starting TYSXService with an intent that carries an action code and a
 * value in a bundle under "tv_push". sendDc sends code 4301 with value "dc".
 */
package com.zalvafen.tyikan.dlna;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvafen.tyikan.service.TYSXService;
import com.zalvafen.tyikan.util.Logger;

public class TvPushSender {
	public static final String TAG = TvPushSender.class.getSimpleName();

	private static TvPushSender instance = null;
	private static Context appContext;

	private TvPushSender() {
	}

	/**
	 * 获取实例
	 *
	 * @param context
	 *            上下文
	 * @return
	 */
	public static TvPushSender getInstance(Context context) {
		// Each call replaces appContext, even after the instance exists, so sendCommand2 always
		// uses the context from the most recent getInstance call.
		appContext = context;
		if (null == instance) {
			instance = new TvPushSender();
		}

		return instance;
	}

	public void sendDc() {
		sendCommand2(4301, "dc");
	}

	private void sendCommand2(int key, String value) {
		Logger.debug(TAG, "--> sendCommand() key = " + key + ", value = " + value);
		Bundle bundle = new Bundle();
		// Calling this before any getInstance call leaves appContext null.
		Intent intent = new Intent(appContext, TYSXService.class);
		intent.putExtra("TysxService_action_type", 100);
		bundle.putInt("action", key);
		bundle.putString("value", value);
		intent.putExtra("tv_push", bundle);
		appContext.startService(intent);
	}
}
