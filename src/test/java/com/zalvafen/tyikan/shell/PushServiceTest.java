package com.zalvafen.tyikan.shell;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.zalvafen.tyikan.NotificationActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.SystemSettingActivity;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.broadcast.NotifyCallAlarm;
import com.zalvafen.tyikan.service.TYSXService;
import com.zalvafen.tyikan.util.AppUtils2;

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

	// turning push off in the settings while the service is not running stops it without a crash
	@Test
	public void turningPushOffWhileTheServiceIsNotRunningDoesNotCrash() throws Exception {
		start();
		SystemSettingActivity settings = open(SystemSettingActivity.class, null);
		View push = settings.findViewById(R.id.btn_push_msg);
		// a tap on the switch's left half turns it off
		push.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		push.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(AppUtils2.isAcceptPush(context()));
		Intent off = shadowOf(settings).getNextStartedService();
		assertEquals(SystemSettingActivity.PUSH_ACTION, off.getAction());
		// the system creates the service for this intent: onCreate finds push off, then onStart stops it
		Robolectric.buildService(TYSXService.class, off).create().startCommand(0, 1).destroy();
		assertFalse(TYSXService.running);
	}
}
