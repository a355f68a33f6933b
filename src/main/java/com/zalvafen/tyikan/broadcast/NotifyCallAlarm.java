/*
 * On an alarm broadcast, posts a status-bar notification for the MessageBean in "obj" and wires
 * its tap to a broadcast aimed at NotificationReceive. It then sends
 * "com.zalvafen.tyikan.order.live" so listeners can refresh.
 */
package com.zalvafen.tyikan.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.util.Logger;

/**
 * 直播预约提醒的闹钟广播：在状态栏提示节目即将开始，点击时和推送消息一样交给 NotificationReceive，
 * 并通知主界面刷新预约提醒的红点。
 */
public class NotifyCallAlarm extends BroadcastReceiver {

	private static final String TAG = NotifyCallAlarm.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info(TAG, "onReceive " + intent.getAction());
		MessageBean obj = intent.getParcelableExtra("obj");
		// Prefers live_title and falls back to title when live_title is null or empty; obj must be
		// present, or this line throws.
		String title = TextUtils.isEmpty(obj.getLive_title()) ? obj.getTitle() : obj.getLive_title();

		Intent click = new Intent(context, NotificationReceive.class);
		click.setAction("com.zalvafen.tyikan.NotificationReceive");
		click.putExtra("loginform", intent.getStringExtra("loginform"));
		click.putExtra("obj", obj);
		// Using the message id as requestCode gives each message its own PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes its extras when the same id fires again. For example,
		// messages 7 and 8 get separate taps, while a second alarm for 7 reuses the first.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, obj.getId(), click,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
				.setTicker(obj.getDescription()).setContentTitle(title).setContentText(obj.getDescription())
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true).setContentIntent(pendingIntent).build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The tag and id together identify the notification, so a repeat for the same message id
		// replaces the earlier entry instead of adding a second.
		manager.notify(TAG, obj.getId(), notification);

		context.sendBroadcast(new Intent("com.zalvafen.tyikan.order.live"));
	}
}
