package com.zalvafen.tyikan.shell;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalvafen.tyikan.NotificationActivity;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.broadcast.NotifyCallAlarm;
import com.zalvafen.tyikan.service.TYSXService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** TYSXService's push poll: the stub's messages become notifications that open NotificationActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void pushedMessageIsNotifiedAndItsClickOpensNotificationActivity() throws Exception {
		start();
		Context ctx = context();
		final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildService(TYSXService.class).create();
		assertTrue(waitFor(() -> shadowOf(nm).size() > 0));
		// message type 1 is notified under id 1; the live reminder (click type 12) sets alarms instead
		Notification notification = shadowOf(nm).getNotification(1);
		assertEquals("新片上线", shadowOf(notification).getContentTitle());
		assertEquals(1, shadowOf(nm).size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		assertEquals(NotifyCallAlarm.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		notification.contentIntent.send();
		Intent open = nextStarted();
		assertNotNull("NotificationReceive opens NotificationActivity", open);
		assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1001", ((MessageBean) open.getParcelableExtra("obj")).getContentId());
	}
}
