/*
 * Finishes the Activity it was built with on every broadcast it receives, without looking at the
 * intent. Which broadcasts reach it depends only on the filter it is registered with; ACTION and
 * CLOSE_ACTION hold the same string.
 */
package com.zalvafen.tyikan.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 关闭应用的广播接收者：收到 <包名>.closeapp 时结束所在的Activity。
 * BaseActivity 按 ACTION、MainActivity 按 CLOSE_ACTION 注册，两者是同一个动作。
 */
public class CloseAppReceiver extends BroadcastReceiver {

	public static final String ACTION = "closeapp";

	public static final String CLOSE_ACTION = ACTION;

	private Activity activity;

	public CloseAppReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
