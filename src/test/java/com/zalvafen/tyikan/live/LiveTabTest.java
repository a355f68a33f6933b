/*
 * Checks the live tab of the main screen against the stub server's data. The channel rows are
 * compared with LiveTesting.onAir, the notice bar with the notice screen it opens, and the
 * satellite and sports pages of the tab pager with the lists they show. The sports check fetches
 * the same area JSON through ApiClient and decides which items should be visible by comparing
 * their end times with the current time. The last test starts the stub server on a copy of its
 * data that lacks one page, to see the error page with its reload button.
 */
package com.zalvafen.tyikan.live;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.stub.LiveTesting;
import com.zalvafen.stub.StubServer;
import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.LiveNewActivity;
import com.zalvafen.tyikan.LiveNotificationsActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.ProgramEntity.ProgramVideoBean.ProgramVideo;
import com.zalvafen.tyikan.net.ApiClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live tab of the main screen: its channel list with what is on now, and its other tabs. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

	private static final String NEWS = "11111111000000050000000000101802";
	/**
	 * Path of the sports tab's area JSON, fetched directly to know which programmes should be
	 * listed.
	 */
	private static final String SPORTS = "/clt4/home/clt4/zb/zb201311/ty/index.json";

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void channelListShowsWhatIsOnNow() throws Exception {
		Context ctx = LiveTesting.start();
		LiveNewActivity live = LiveTesting.openLiveTab();
		ListView list = (ListView) live.findViewById(R.id.live_lv_channel_body);
		// The stub catalogue has three live channels, each checked row by row below.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			String liveId = ((ProgramVideo) list.getAdapter().getItem(i)).getContentId();
			JSONObject now = LiveTesting.onAir(ctx, liveId);
			View onAir = list.getChildAt(i).findViewById(R.id.live_show_item_include2);
			assertEquals("LIVE", text(onAir, R.id.live_tvshow_item_live));
			assertEquals(now.getString("title"), text(onAir, R.id.live_tvshow_item_tv));
			// substring(11, 16) takes HH:mm from "yyyy-MM-dd HH:mm:ss": a start of …19:00:00 and
			// an end of …19:30:00 give "19:00-19:30".
			assertEquals(now.getString("startTime").substring(11, 16) + "-" + now.getString("endTime").substring(11, 16),
					text(onAir, R.id.live_tvshow_item_time_tv));
		}
	}

	@Test
	public void noticeBarOpensTheNoticeShown() throws Exception {
		LiveTesting.start();
		LiveNewActivity live = LiveTesting.openLiveTab();
		TextView notice = (TextView) live.findViewById(R.id.tv_notify_info);
		String title = notice.getText().toString();
		notice.performClick();
		Intent open = shadowOf(live).getNextStartedActivity();
		final LiveNotificationsActivity screen = open(LiveNotificationsActivity.class, open);
		// Waits for the notice to load, then checks that its title matches the bar and that it has
		// a body.
		await("the notice", () -> ((TextView) screen.findViewById(R.id.notify_title)).length() > 0);
		assertEquals(title, ((TextView) screen.findViewById(R.id.notify_title)).getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.notify_des)).getText().length() > 3);
	}

	@Test
	public void satelliteTabPlaysTheStationOnAirAndSportsTabListsWhatIsNotOver() throws Exception {
		Context ctx = LiveTesting.start();
		final LiveNewActivity live = LiveTesting.openLiveTab();
		final ViewPager pager = (ViewPager) live.findViewById(R.id.live_interact_tab_viewflow);
		pager.setCurrentItem(1);
		await("stations", () -> {
			LiveTesting.layout(live.getWindow().getDecorView());
			// findViewById on the pager searches all its child pages, so the list is found
			// whichever page holds it.
			ListView l = (ListView) pager.findViewById(R.id.live_list);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
		});
		LiveTesting.layout(live.getWindow().getDecorView());
		ListView stations = (ListView) pager.findViewById(R.id.live_list);
		View news = stations.getChildAt(0);
		JSONObject now = LiveTesting.onAir(ctx, NEWS);
		assertEquals(now.getString("title"), text(news, R.id.tv_video_title));
		assertEquals(ctx.getString(R.string.home_live), text(news, R.id.tv_image));
		news.findViewById(R.id.pic_lf).performClick();
		Intent play = shadowOf(live).getNextStartedActivity();
		assertEquals(LiveInteractActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(NEWS, play.getStringExtra("liveid"));
		// The satellite row plays live, with the same ptype as the on-air slot of the channel
		// list.
		assertEquals("3", play.getStringExtra("ptype"));

		pager.setCurrentItem(2);
		await("sports", () -> {
			LiveTesting.layout(live.getWindow().getDecorView());
			return pager.findViewById(R.id.sport_parent) != null;
		});
		LiveTesting.layout(live.getWindow().getDecorView());
		String shown = "";
		// The pager holds several pages, so the one containing sport_parent is the one whose texts
		// are collected.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.sport_parent) != null) {
				// Newlines are removed so a title wrapped across lines still matches as one
				// string.
				shown = texts(pager.getChildAt(i)).toString().replace("\n", "");
			}
		}
		JSONObject area = new JSONObject(new ApiClient(ctx).fetchJson(ctx, SPORTS));
		String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		// Both the area's own data and the data of its first child are checked.
		for (JSONArray list : new JSONArray[] { area.getJSONArray("data"),
				area.getJSONArray("children").getJSONObject(0).getJSONArray("data") }) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				// An item is over once its endTime is not after now; it must be shown exactly when
				// it is not over.
				boolean over = item.getString("endTime").compareTo(stamp) <= 0;
				assertEquals(item.getString("title") + " shown", !over, shown.contains(item.getString("title")));
			}
		}
	}

	@Test
	public void aTabWhosePageTheServerLacksOffersToReload() throws Exception {
		// the server's catalogue without the satellite tab's page
		Path data = Files.createTempDirectory("stub");
		Path from = Paths.get("stubs/server/data");
		try (Stream<Path> all = Files.walk(from)) {
			// The walk visits the data folder itself first, resolving to the temp folder that
			// already exists, hence REPLACE_EXISTING; folders come before their files, so each
			// copy has its parent.
			for (Path f : (Iterable<Path>) all::iterator) {
				Files.copy(f, data.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Removes the satellite tab's page from the copy, so the server answers that request with
		// an error.
		Files.delete(data.resolve("clt4/home/clt4/zb/zb201311/ws/index.json"));
		StubServer.start(data.toFile());
		LiveTesting.start();
		final LiveNewActivity live = LiveTesting.openLiveTab();
		final ViewPager pager = (ViewPager) live.findViewById(R.id.live_interact_tab_viewflow);
		pager.setCurrentItem(1);
		await("the error page", () -> {
			LiveTesting.layout(live.getWindow().getDecorView());
			return pager.findViewById(R.id.refresh_bt) != null;
		});
		assertEquals(live.getString(R.string.live_reload),
				((TextView) pager.findViewById(R.id.refresh_bt)).getText().toString());
		// The error text starts with the HTTP status 404 returned for the missing page.
		assertTrue(((TextView) pager.findViewById(R.id.ErrInfo)).getText().toString().startsWith("404"));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
