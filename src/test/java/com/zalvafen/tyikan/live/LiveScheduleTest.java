/*
 * Checks a channel's schedule screen day by day and the reminders set from it. openNewsSchedule
 * taps the cover of row 0 in the live tab and opens the screen that click starts, day waits until
 * a day page's fragment has its list rows in, and button reads a row's action button. The labels
 * tell a row's state: live, replay for ended programmes, reminder for upcoming ones and reminded
 * once one is set. Reminders are checked in three places: the row stored through MessageDao, the
 * alarm in AlarmManager and the notification shown when that alarm fires.
 */
package com.zalvafen.tyikan.live;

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
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.stub.LiveTesting;
import com.zalvafen.tyikan.LiveDetailActivity;
import com.zalvafen.tyikan.LiveNewActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.database.MessageDao;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * A channel's schedule (LiveDetailActivity, opened from a channel's cover in the live tab):
 * yesterday, today and tomorrow with the programme on air marked, and the reminders that the
 * upcoming programmes take.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScheduleTest {

	/**
	 * Content id of the channel in row 0, which the cover click must pass on as contentId.
	 */
	private static final String NEWS = "11111111000000050000000000101802";

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void scheduleByDateMarksTheProgrammeOnAir() throws Exception {
		Context ctx = LiveTesting.start();
		LiveDetailActivity detail = openNewsSchedule();
		// LiveTesting.onAir gives the JSON of the programme the stub schedule has on air now for
		// the channel.
		JSONObject now = LiveTesting.onAir(ctx, NEWS);
		assertEquals("正在直播:" + now.getString("title"), text(detail, R.id.tv_video_title));
		ListView today = day(detail, 1);
		// Counts the rows labelled live, so the test fails unless exactly one row is marked as on
		// air.
		int live = 0;
		for (int i = 0; i < today.getChildCount(); i++) {
			String title = ((TextView) today.getChildAt(i).findViewById(R.id.title_tvinfo)).getText().toString();
			String label = button(today, i).getText().toString();
			if (title.equals(now.getString("title"))) {
				assertEquals(ctx.getString(R.string.schedule_live), label);
				live++;
			} else {
				// Every other row of today is either already ended (replay) or still to come
				// (reminder).
				assertTrue(label, label.equals(ctx.getString(R.string.schedule_backsee))
						|| label.equals(ctx.getString(R.string.schedule_herald)));
			}
		}
		assertEquals(1, live);

		// Yesterday has only ended programmes and tomorrow only upcoming ones, so each page
		// carries a single label.
		detail.findViewById(R.id.btn_live_detail_yesterday).performClick();
		assertLabels(day(detail, 0), ctx.getString(R.string.schedule_backsee));
		detail.findViewById(R.id.btn_live_detail_tomorrow).performClick();
		assertLabels(day(detail, 2), ctx.getString(R.string.schedule_herald));
	}

	/** Two days asked for before either answers: each day's programmes land on its own page. */
	@Test
	public void daysAskedForTogetherEachKeepTheirOwnProgrammes() throws Exception {
		Context ctx = LiveTesting.start();
		LiveDetailActivity detail = openNewsSchedule();
		// The two clicks only queue their fetches; runHeld then runs two of them, so both days are
		// requested before either answer is handled.
		List<Runnable> fetches = holdTasks();
		detail.findViewById(R.id.btn_live_detail_yesterday).performClick();
		detail.findViewById(R.id.btn_live_detail_tomorrow).performClick();
		runHeld(fetches, 2);
		assertLabels(day(detail, 0), ctx.getString(R.string.schedule_backsee));
		assertLabels(day(detail, 2), ctx.getString(R.string.schedule_herald));
	}

	@Test
	public void reminderSetsItsAlarmAndCancellingRemovesBoth() throws Exception {
		Context ctx = LiveTesting.start();
		LiveDetailActivity detail = openNewsSchedule();
		detail.findViewById(R.id.btn_live_detail_tomorrow).performClick();
		ListView tomorrow = day(detail, 2);
		// Row 1 of tomorrow; description is the text the reminder is stored under and the text its
		// notification shows.
		LiveScheduleInfo programme = (LiveScheduleInfo) tomorrow.getAdapter().getItem(1);
		String description = programme.getStartTime() + "直播：" + programme.getTitle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));

		button(tomorrow, 1).performClick();
		await("the alarm", () -> !alarms.getScheduledAlarms().isEmpty());
		// The stored reminder's id doubles as the request code of the alarm's PendingIntent,
		// checked below.
		String id = MessageDao.findId(ctx, description, NEWS);
		assertNotNull("the reminder is stored", id);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(programme.getStartTime()).getTime();
		// The alarm goes off three minutes before the start: a programme starting at 20:00:00
		// triggers at 19:57:00, that is start minus 180000 ms.
		assertEquals(start - 3 * 60 * 1000, alarm.getTriggerAtMs());
		assertEquals(Integer.parseInt(id), shadowOf(alarm.operation).getRequestCode());
		// A layout pass rebinds the row so its button shows the new label.
		LiveTesting.layout(detail.getWindow().getDecorView());
		assertEquals(ctx.getString(R.string.schedule_heralded), button(tomorrow, 1).getText());
		// The collect count counts the reminders set, here the single one.
		assertEquals("1", text(detail, R.id.live_collect_count));

		// A second tap on a reminded row cancels it: the stored row and the alarm both go away.
		button(tomorrow, 1).performClick();
		await("the cancel", () -> MessageDao.findId(ctx, description, NEWS) == null);
		assertTrue("the alarm is cancelled", alarms.getScheduledAlarms().isEmpty());
		LiveTesting.layout(detail.getWindow().getDecorView());
		assertEquals(ctx.getString(R.string.schedule_herald), button(tomorrow, 1).getText());

		// set again, the alarm goes off: the reminder shows in the status bar
		button(tomorrow, 1).performClick();
		await("the alarm", () -> !alarms.getScheduledAlarms().isEmpty());
		// Firing the alarm delivers its PendingIntent, which must post the notification.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		await("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(description, shadowOf(shown).getContentText());
	}

	private static void assertLabels(ListView day, String label) {
		// Requires at least one row, so an empty day fails instead of passing the loop with no
		// check at all.
		assertTrue(day.getChildCount() > 0);
		for (int i = 0; i < day.getChildCount(); i++) {
			assertEquals(label, button(day, i).getText());
		}
	}

	/** Taps the news channel's cover in the live tab and opens the screen that starts. */
	static LiveDetailActivity openNewsSchedule() throws Exception {
		final LiveNewActivity live = LiveTesting.openLiveTab();
		ListView channels = (ListView) live.findViewById(R.id.live_lv_channel_body);
		channels.getChildAt(0).findViewById(R.id.live_tvshow_item_channel).performClick();
		// peek leaves the Intent in the queue, so getNextStartedActivity below can take it.
		await("the schedule screen", () -> shadowOf(live).peekNextStartedActivity() != null);
		Intent intent = shadowOf(live).getNextStartedActivity();
		assertEquals(NEWS, intent.getStringExtra("contentId"));
		LiveDetailActivity detail = open(LiveDetailActivity.class, intent);
		LiveTesting.layout(detail.getWindow().getDecorView());
		return detail;
	}

	/** The list of a day's page (0 yesterday, 1 today, 2 tomorrow) once its rows are in. */
	static ListView day(final LiveDetailActivity detail, final int page) throws Exception {
		// The tag FragmentPagerAdapter gives the fragment at a position: "android:switcher:" plus
		// the pager's id plus the position.
		final String tag = "android:switcher:" + R.id.live_detail_pager + ":" + page;
		await("day " + page, () -> {
			LiveTesting.layout(detail.getWindow().getDecorView());
			Fragment f = detail.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null
					&& ((ListView) f.getView().findViewById(R.id.live_detail_list)).getChildCount() > 0;
		});
		return (ListView) detail.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.live_detail_list);
	}

	/**
	 * row is a child index among the visible rows, which matches the adapter position only while
	 * the list is scrolled to the top.
	 */
	static Button button(ListView day, int row) {
		return (Button) day.getChildAt(row).findViewById(R.id.play_type_tvinfo);
	}

	private static String text(LiveDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
