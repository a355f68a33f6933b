/*
 * Checks how AppUtils2 reads the server's time strings. Also checks the click bundle it builds for
 * RecommendViewUtil, including the login gate for clicks made from the Application rather than a
 * screen.
 */
package com.zalvafen.tyikan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zalvafen.tyikan.LoginAndRegisterActivity;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtils2Test {

	/**
	 * Formats a time this many hours from now in the pattern the server strings use. The long
	 * factor keeps the millisecond offset in long arithmetic.
	 */
	private static String hoursFromNow(int hours) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + hours * 3600000L));
	}

	@Test
	public void liveStatusAndTimesFromServerStrings() {
		// The asserted status codes are 2 before the start, 1 between start and end, 0 after the
		// end, and 5 when the start cannot be parsed.
		assertEquals(2, AppUtils2.getLiveStatus(hoursFromNow(1), hoursFromNow(2)));
		assertEquals(1, AppUtils2.getLiveStatus(hoursFromNow(-1), hoursFromNow(1)));
		assertEquals(0, AppUtils2.getLiveStatus(hoursFromNow(-2), hoursFromNow(-1)));
		assertEquals(5, AppUtils2.getLiveStatus("soon", hoursFromNow(1)));

		Bundle replay = new Bundle();
		replay.putString("startTime", hoursFromNow(-2));
		replay.putString("endTime", hoursFromNow(-1));
		// A past start with a past end gives type 2; moving only the end into the future gives 3.
		assertEquals("2", AppUtils2.getVideoType(replay));
		replay.putString("endTime", hoursFromNow(1));
		assertEquals("3", AppUtils2.getVideoType(replay));

		// For 08:00:00 to 09:30:00, this form keeps hours and minutes and the range form adds
		// month-day. An empty start yields an empty string, and the program form drops all
		// separators.
		assertEquals("08:00-09:30", AppUtils2.formatLiveTime("2024-05-01 08:00:00", "2024-05-01 09:30:00"));
		assertEquals("05-01 08:00-09:30", AppUtils2.formatTimeRange("2024-05-01 08:00:00", "2024-05-01 09:30:00"));
		assertEquals("", AppUtils2.formatTimeRange("", "2024-05-01 09:30:00"));
		assertEquals("20240501080000", AppUtils2.formatProgramTime("2024-05-01 08:00:00"));
	}

	/** A recommended program clicked outside a screen: login first, with the click kept; once logged in, its detail. */
	@Test
	public void clickOnAProgramPassesTheLoginGate() {
		Application app = RuntimeEnvironment.getApplication();
		RecommendData data = new Gson().fromJson("{title:'t1',clickType:0,clickParam:'0',contentId:'c1',productId:'p1'}",
				RecommendData.class);

		// The user is not yet logged in, so the click opens the login screen. It needs
		// FLAG_ACTIVITY_NEW_TASK because it starts from the Application context, and it carries
		// the click's fields along.
		RecommendViewUtil.dealWithClickType(app, AppUtils2.toClickBundle(data));
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("c1", login.getStringExtra("contentId"));
		assertEquals("0", login.getStringExtra("clickParam"));
		assertEquals(0, login.getIntExtra("clickType", -1));

		AppUtils2.setLoggedIn(app, true);
		Bundle extras = new Bundle();
		extras.putString("series_id", "s1");
		// Once logged in, the same data with extra fields opens the detail page, and the extras
		// reach it alongside the product id.
		RecommendViewUtil.dealWithClickType(app, AppUtils2.toClickBundle(data, extras));
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("p1", detail.getStringExtra("productId"));
		assertEquals("s1", detail.getStringExtra("series_id"));
	}
}
