/*
 * Drives the live tab the way a viewer does and checks what reaches the player. tap clicks a slot
 * of a channel row and returns the Intent that click started, playIn opens LiveInteractActivity
 * with that Intent and waits until the PlayerState singleton holds a play list, and playUrl reads
 * the first URL from that list. The tests share the state left in PlayerState and in the
 * started-activity queue of the live screen, so playUrl is only meaningful after playIn has
 * returned. The schedule tests open the player first and then switch to its schedule tab through
 * scheduleDays.
 */
package com.zalvafen.tyikan.live;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.stub.LiveTesting;
import com.zalvafen.stub.StubServer;
import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.LiveNewActivity;
import com.zalvafen.tyikan.LoginAndRegisterActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.VideoPlayInfo;
import com.zalvafen.tyikan.util.AppUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Playing from the live tab's channel rows in LiveInteractActivity: the programme on air of a free
 * channel, a paid channel refused until its product is ordered, and the replay of an ended
 * programme.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {

	/**
	 * Content ids of the channels in rows 0 and 2 of the channel list, as the assertions check; a
	 * live URL ends in /live/<id>.m3u8 and a replay URL in /live/<id>/<pId>.m3u8.
	 */
	private static final String NEWS = "11111111000000050000000000101802";
	private static final String MOVIES = "11111111000000050000000000101804";

	/**
	 * Runs after every test, so each test starts LiveTesting itself and nothing it started carries
	 * over.
	 */
	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void freeChannelPlaysWhatIsOnAir() throws Exception {
		LiveTesting.start();
		Intent play = tap(LiveTesting.openLiveTab(), 0, R.id.live_show_item_include2);
		// The on-air slot sends ptype 3, while the slot of an ended programme sends 2, as
		// lastEndedProgrammeReplaysOnceLoggedIn checks.
		assertEquals("3", play.getStringExtra("ptype"));
		playIn(play);
		// The URL is also the assertion message, so a failure shows what was actually played.
		assertTrue(playUrl(), playUrl().endsWith("/live/" + NEWS + ".m3u8"));
	}

	@Test
	public void paidChannelIsRefusedUntilItsProductIsOrdered() throws Exception {
		Context ctx = LiveTesting.start();
		String uid = logIn();
		Intent play = tap(LiveTesting.openLiveTab(), 2, R.id.live_show_item_include2);
		assertEquals(MOVIES, play.getStringExtra("liveid"));
		LiveInteractActivity screen = open(LiveInteractActivity.class, play);
		// The user is logged in, so the dialog comes from the missing order and not from the
		// login.
		await("the refusal", () -> ShadowDialog.getLatestDialog() != null);
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertTrue(texts(refusal.getWindow().getDecorView()).contains("需要订购后观看"));
		// Null extras mean the player was never handed a play list for this channel.
		assertNull("nothing plays", PlayerState.getInstance().getExtras());
		refusal.findViewById(R.id.dialog_factory_bt_ok).performClick();
		// Laying out the window again after the dialog closes is needed before the price text and
		// the re-auth button are read.
		LiveTesting.layout(screen.getWindow().getDecorView());
		assertEquals(ctx.getString(R.string.order_need_order) + "影视包月10元/月",
				((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.video_detail_player_btn_reAuth).getVisibility());

		// buy is given the user id from logIn and a product id; the same Intent is then opened
		// again in a new screen, which this time must get a play list.
		buy(uid, "1000000096");
		playIn(play);
		assertTrue(playUrl(), playUrl().endsWith("/live/" + MOVIES + ".m3u8"));
	}

	@Test
	public void lastEndedProgrammeReplaysOnceLoggedIn() throws Exception {
		LiveTesting.start();
		LiveNewActivity live = LiveTesting.openLiveTab();
		ListView channels = (ListView) live.findViewById(R.id.live_lv_channel_body);
		View slot = channels.getChildAt(0).findViewById(R.id.live_show_item_include1);
		if ("暂无节目".equals(((TextView) slot.findViewById(R.id.live_tvshow_item_tv)).getText().toString())) {
			// just after midnight no programme of the day has ended yet: the slot plays nothing
			assertNull(tap(live, 0, R.id.live_show_item_include1));
			return;
		}
		// The user is not logged in yet, so the slot of an ended programme opens the login screen
		// instead of the player.
		Intent login = tap(live, 0, R.id.live_show_item_include1);
		assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());

		logIn();
		Intent play = tap(live, 0, R.id.live_show_item_include1);
		assertEquals("2", play.getStringExtra("ptype"));
		// The fixed-width pattern from year down to second makes string order the same as time
		// order, so compareTo is enough to test that endTime is not after now.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		assertTrue("it has ended", play.getStringExtra("endTime").compareTo(now) <= 0);
		playIn(play);
		// The replay URL carries the programme's pId taken from the Intent, unlike the live URL.
		assertTrue(playUrl(), playUrl().endsWith("/live/" + NEWS + "/" + play.getStringExtra("pId") + ".m3u8"));
	}

	@Test
	public void playerScheduleTabReplaysYesterdaysProgrammeInPlace() throws Exception {
		Context ctx = LiveTesting.start();
		logIn();
		// The player starts on the channel's on-air programme, so PlayerState already holds extras
		// before the replay is tapped.
		final LiveInteractActivity screen = playIn(tap(LiveTesting.openLiveTab(), 0, R.id.live_show_item_include2));
		final ViewPager days = scheduleDays(screen);
		days.setCurrentItem(0);
		final String yesterday = AppUtils2.getDate(-1);
		// A one-element array because the lambda below may only capture effectively final locals.
		final ListView[] list = new ListView[1];
		await("yesterday's programmes", () -> {
			LiveTesting.layout(screen.getWindow().getDecorView());
			// The pager keeps neighbouring pages as children in no fixed order, so every child is
			// searched for the list whose first programme starts on yesterday's date.
			for (int i = 0; i < days.getChildCount(); i++) {
				ListView l = (ListView) days.getChildAt(i).findViewById(R.id.schedule_list);
				if (l != null && l.getChildCount() > 0
						&& ((LiveScheduleInfo) l.getAdapter().getItem(0)).getStartTime().startsWith(yesterday)) {
					list[0] = l;
				}
			}
			return list[0] != null;
		});
		// Row 1 of yesterday's list; all its programmes have ended, so its button offers the
		// replay.
		LiveScheduleInfo programme = (LiveScheduleInfo) list[0].getAdapter().getItem(1);
		Button replay = (Button) list[0].getChildAt(1).findViewById(R.id.play_type_tvinfo);
		assertEquals(ctx.getString(R.string.schedule_backsee), replay.getText());
		replay.performClick();
		// Waiting for the tapped programme's pId is needed because the extras of the first play
		// are already present.
		await("the replay", () -> PlayerState.getInstance().getExtras() != null
				&& programme.getpId().equals(PlayerState.getInstance().getExtras().getString("pId")));
		assertTrue(playUrl(), playUrl().endsWith("/live/" + NEWS + "/" + programme.getpId() + ".m3u8"));
	}

	@Test
	public void playerScheduleThatCannotBeFetchedOffersARefresh() throws Exception {
		LiveTesting.start();
		final LiveInteractActivity screen = playIn(tap(LiveTesting.openLiveTab(), 0, R.id.live_show_item_include2));
		// the server goes down: its address now refuses every request
		String base = System.getProperty(StubServer.SERVER_PROPERTY);
		StubServer.stop();
		System.setProperty(StubServer.SERVER_PROPERTY, base);
		final ViewPager days = scheduleDays(screen);
		await("a refresh page for the day", () -> {
			LiveTesting.layout(screen.getWindow().getDecorView());
			// The first day page shows a refresh button instead of a programme list.
			return days.getChildCount() > 0 && days.getChildAt(0).findViewById(R.id.refresh_bt) != null;
		});
	}

	/** Opens the player's schedule tab; returns its pager of days. */
	private static ViewPager scheduleDays(LiveInteractActivity screen) throws Exception {
		screen.findViewById(R.id.rbtn_menu_schedule).performClick();
		// The schedule fragment is added under this tag once the tab is clicked.
		await("the schedule tab", () -> screen.getSupportFragmentManager().findFragmentByTag("lDSFrament") != null);
		return (ViewPager) screen.getSupportFragmentManager().findFragmentByTag("lDSFrament").getView()
				.findViewById(R.id.live_interact_tab_viewPager);
	}

	/** Taps a slot (include1 the last ended programme, include2 the one on air) of a channel row. */
	private static Intent tap(LiveNewActivity live, int row, int slot) {
		ListView channels = (ListView) live.findViewById(R.id.live_lv_channel_body);
		channels.getChildAt(row).findViewById(slot).performClick();
		// Consumes the next started Intent; Robolectric returns null when the click started
		// nothing, which the midnight case expects.
		return shadowOf(live).getNextStartedActivity();
	}

	private static LiveInteractActivity playIn(Intent play) throws Exception {
		assertEquals(LiveInteractActivity.class.getName(), play.getComponent().getClassName());
		LiveInteractActivity screen = open(LiveInteractActivity.class, play);
		// Success means both extras and a VideoPlayArray are present.
		await("the play URL", () -> PlayerState.getInstance().getExtras() != null
				&& PlayerState.getInstance().getExtras().getParcelableArray("VideoPlayArray") != null);
		return screen;
	}

	private static String playUrl() {
		Bundle extras = PlayerState.getInstance().getExtras();
		// Element 0 of the play list is used; with no extras this throws, so playIn must come
		// first.
		return ((VideoPlayInfo.VideoPlay) extras.getParcelableArray("VideoPlayArray")[0]).getPlayUrl();
	}
}
