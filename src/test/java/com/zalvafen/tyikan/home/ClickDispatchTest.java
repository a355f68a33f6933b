/*
 * Drives RecommendViewUtil.dealWithClickType directly with hand-built Bundles on a bare Activity,
 * then reads what it started through the shadow's next started Intent. The clickType field picks
 * the branch: 0 a channel programme, whose liveType chooses replay or live; 2 a web link; 4 the
 * channel list; 13 a phone call; and an unknown type starts no screen.
 */
package com.zalvafen.tyikan.home;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.zalvafen.tyikan.ChannelListActivity;
import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules of RecommendViewUtil.dealWithClickType, where every click of the home and channel areas ends. */
@RunWith(RobolectricTestRunner.class)
public class ClickDispatchTest {

	@After
	public void tearDown() {
		// Stops the AppTesting environment that HomeTesting.start brings up in every test.
		stop();
	}

	/**
	 * A programme Bundle with clickType 0; liveType is the only field that varies, and the start
	 * and end times feed the replay id.
	 */
	private static Bundle live(int liveType) {
		Bundle b = new Bundle();
		b.putInt("clickType", 0);
		b.putString("clickParam", "1");
		b.putInt("liveType", liveType);
		b.putString("liveId", "11111111000000050000000000101804");
		b.putString("title", "午夜影院");
		b.putString("liveName", "电影频道");
		b.putString("startTime", "2013-11-25 19:00:00");
		b.putString("endTime", "2013-11-25 19:30:00");
		return b;
	}

	@Test
	public void programmesOfAChannelOpenAsReplayOrLive() throws Exception {
		Context ctx = HomeTesting.start();
		AppUtils2.setLoggedIn(ctx, true);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		RecommendViewUtil.dealWithClickType(host, live(0));
		Intent replay = shadowOf(host).getNextStartedActivity();
		assertEquals(LiveInteractActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals("2", replay.getStringExtra("ptype"));
		// The replay id is the start and end times with separators dropped, joined by a dash:
		// 2013-11-25 19:00:00 gives 20131125190000, and 19:30:00 gives 20131125193000.
		assertEquals("20131125190000-20131125193000", replay.getStringExtra("pId"));
		assertEquals("comment_play_video", replay.getStringExtra("auth_action"));

		// liveType 1 is the live case: ptype 3, the channel's liveName as title, and no replay id.
		RecommendViewUtil.dealWithClickType(host, live(1));
		Intent now = shadowOf(host).getNextStartedActivity();
		assertEquals(LiveInteractActivity.class.getName(), now.getComponent().getClassName());
		assertEquals("3", now.getStringExtra("ptype"));
		assertEquals("电影频道", now.getStringExtra("title"));
		assertEquals("play_video", now.getStringExtra("auth_action"));
		assertNull(now.getStringExtra("pId"));
	}

	@Test
	public void linksChannelListsCallsAndUnknownTypes() throws Exception {
		HomeTesting.start();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		Bundle web = new Bundle();
		web.putInt("clickType", 2);
		web.putString("clickParam", "www.example.com/news");
		RecommendViewUtil.dealWithClickType(host, web);
		Intent browser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().startsWith("http://www.example.com/news?token="));
		// a link that already has its https scheme opens as it is
		web.putString("clickParam", "https://www.example.com/news");
		RecommendViewUtil.dealWithClickType(host, web);
		String secure = shadowOf(host).getNextStartedActivity().getDataString();
		assertTrue(secure, secure.startsWith("https://www.example.com/news?token="));

		Bundle list = new Bundle();
		list.putInt("clickType", 4);
		list.putString("name", "频道");
		list.putString("clickParam", "/clt4/home/clt4/pd/pd201311/channels.json");
		RecommendViewUtil.dealWithClickType(host, list);
		Intent channels = shadowOf(host).getNextStartedActivity();
		// The list's name extra arrives as ChannelListActivity's title extra.
		assertEquals(ChannelListActivity.class.getName(), channels.getComponent().getClassName());
		assertEquals("频道", channels.getStringExtra("title"));

		Bundle call = new Bundle();
		call.putInt("clickType", 13);
		call.putString("clickParam", "10000");
		RecommendViewUtil.dealWithClickType(host, call);
		Intent dial = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// clickType 13 opens the dialer on clickParam as a tel: URI.
		assertEquals("tel:10000", dial.getDataString());

		// a type this version does not know only says so; without a network it also warns first
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Bundle unknown = new Bundle();
		unknown.putInt("clickType", 99);
		RecommendViewUtil.dealWithClickType(host, unknown);
		assertNull(shadowOf(host).getNextStartedActivity());
		// Two toasts are expected: the no-network warning, then the unknown-type message, which is
		// the latest shown.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(host.getString(R.string.toast_new_client_function), ShadowToast.getTextOfLatestToast());
	}
}
