/*
 * Forwards a notification tap to NotificationActivity, copying the parcelable "obj" and the
 * "loginform" string into a new intent.
 */
package com.zalvafen.tyikan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.zalvafen.tyikan.NotificationActivity;
import com.zalvafen.tyikan.util.Logger;

/**
 * 点击推送消息通知时收到的广播：把消息（"obj"）交给 NotificationActivity 去上报和跳转。
 */
public class NotificationReceive extends BroadcastReceiver {

	private static final String TAG = NotificationReceive.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info(TAG, "onReceive " + intent.getAction());
		Intent open = new Intent(context, NotificationActivity.class);
		// The cast picks the Parcelable overload of putExtra; a missing extra is passed on as
		// null.
		open.putExtra("obj", (Parcelable) intent.getParcelableExtra("obj"));
		open.putExtra("loginform", intent.getStringExtra("loginform"));
		// A receiver's context is not an Activity, and starting an activity from outside one
		// requires FLAG_ACTIVITY_NEW_TASK.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(open);
	}
}
