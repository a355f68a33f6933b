package com.zalvafen.tyikan.home;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvafen.tyikan.ChannelListActivity;
import com.zalvafen.tyikan.ChannelNewActivity;
import com.zalvafen.tyikan.ComplexActivity;
import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.util.AppUtils2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The channel tab: ChannelNewActivity's switch-tab fragment reads the channel index from the stub
 * server, gives each tab a page and loads the page by the tab's type; and the channel list screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTabTest {

	private static final String MATCH = "2030-01-01 20:00:00直播：足球之夜";
	private static final String MATCH_LIVE_ID = "11111111000000050000000000101803";

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void tabsLoadByTypeAndAPreviewIsBookedAndCancelled() throws Exception {
		Context ctx = HomeTesting.start();
		AppUtils2.setLoggedIn(ctx, true);
		final ChannelNewActivity channel = Robolectric.buildActivity(ChannelNewActivity.class).setup().get();
		final View root = channel.getWindow().getDecorView();
		// the first tab (type 65) is a grid of its path's programmes
		assertTrue(waitFor(() -> texts(root).contains("星河远航")));
		assertTrue(texts(root).contains("体育"));

		// the sports tab (type 35) shows the match preview; a tap books a reminder and opens the channel
		ViewPager pager = (ViewPager) root.findViewById(R.id.live_interact_tab_viewflow);
		pager.setCurrentItem(6);
		assertTrue(waitFor(() -> findText(root, "红队") != null));
		View match = HomeTesting.clickable(findText(root, "红队"));
		assertFalse(MessageDao.exists(ctx, MATCH, MATCH_LIVE_ID));
		match.performClick();
		assertTrue(MessageDao.exists(ctx, MATCH, MATCH_LIVE_ID));
		Intent open = shadowOf(channel).getNextStartedActivity();
		assertEquals(LiveInteractActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("liveType", -1));

		// a second tap only cancels the reminder
		match.performClick();
		assertFalse(MessageDao.exists(ctx, MATCH, MATCH_LIVE_ID));
		assertEquals(null, shadowOf(channel).getNextStartedActivity());
	}

	@Test
	public void theChannelListOpensAChannelsPage() throws Exception {
		Context ctx = HomeTesting.start();
		// the extras of the home guide's clickType 4 entry
		Intent open = new Intent(ctx, ChannelListActivity.class).putExtra("clickType", 4).putExtra("title", "频道")
				.putExtra("clickParam", "/clt4/home/clt4/pd/pd201311/channels.json");
		final ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class, open).setup().get();
		final View grid = list.findViewById(R.id.channel_list_activity_gv);
		assertTrue(waitFor(() -> findText(grid, "纪录片") != null));
		HomeTesting.clickable(findText(grid, "纪录片")).performClick();
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(ComplexActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1000000065", page.getStringExtra("productId"));
		assertEquals("/clt4/home/clt4/pd/zh/doc/index.json", page.getStringExtra("clickParam"));
	}
}
