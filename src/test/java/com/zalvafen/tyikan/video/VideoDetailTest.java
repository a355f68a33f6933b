/*
 * Checks the detail page against the backend at the base that start() returns: play auth leading
 * to play info, login and order prompts for paid programs, episode picking and auto-advance,
 * scoring, favourites, and resuming from play history. Most tests open the page with openDetail,
 * then poll PlayerState's source id through await, because play info arrives asynchronously.
 * PlayerState is a singleton shared by every page in a test, so a test that reopens content either
 * resets it first or waits for a new, specific value. Results held by the backend are read back by
 * calling ApiClient directly, with the page as context.
 */
package com.zalvafen.tyikan.video;

import static com.zalvafen.stub.AppTesting.*;
import static com.zalvafen.stub.VideoTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvafen.mediaplayer.PlayerCore;
import com.zalvafen.mediaplayer.VideoView;
import com.zalvafen.mediaplayer.overlay.PlayerOverlayManager;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.LoginAndRegisterActivity;
import com.zalvafen.tyikan.MyOrderActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The detail page: play auth, play info and the player, episodes and the next one, favourites,
 * scores and play history.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

	/**
	 * Each test starts with start(); this stop() pairs with it, even when the test fails.
	 */
	@After
	public void tearDown() {
		stop();
	}

	/**
	 * Reads the singleton PlayerState, so the value can be left over from an earlier page in the
	 * same test unless it was reset; tests treat null as no play info yet.
	 */
	private static String source() {
		return PlayerState.getInstance().getSourceId();
	}

	@Test
	public void freeProgramPlaysFromItsDetailPage() throws Exception {
		String base = start();
		VideoDetailNewActivity page = openDetail("1001", 0).get();
		await("play info", () -> source() != null);
		// The exact URL, including its _8 suffix, is pinned here, and showSurface below is given
		// the same string.
		assertEquals(base + "/media/1001_8.mp4", source());
		showSurface((VideoView) page.findViewById(R.id.videoview), base + "/media/1001_8.mp4", 2700000);
		await("playing", () -> PlayerCore.getInstance().isPlaying());
		// the replay button floats over the video once the panels close
		PlayerOverlayManager.getInstance(page).dismissPanels();
		assertEquals(View.VISIBLE, page.findViewById(R.id.video_center_play).getVisibility());
	}

	@Test
	public void turnedSidewaysThePlayerFillsTheScreen() throws Exception {
		start();
		ActivityController<VideoDetailNewActivity> page = openDetail("1001", 0);
		await("play info", () -> source() != null);
		// Copies the current configuration so only the orientation differs when the change is
		// delivered; the same object is reused with portrait further down.
		Configuration turned = new Configuration(page.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		page.configurationChange(turned);
		assertEquals(View.GONE, page.get().findViewById(R.id.video_detail_content).getVisibility());
		assertEquals(View.GONE, page.get().findViewById(R.id.fragment_ll_bottom).getVisibility());
		// the page keeps playing: the player's exit button turns it back upright
		PlayerOverlayManager.getInstance(page.get()).sendEvent(12, null);
		// settle() runs before the requested orientation is read, so the exit event's effects are
		// in place when checked.
		settle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.get().getRequestedOrientation());
		// The exit event must leave this page open and only ask for portrait.
		assertTrue(!page.get().isFinishing());
		turned.orientation = Configuration.ORIENTATION_PORTRAIT;
		// Only after the portrait configuration is actually delivered are the content and the
		// bottom bar expected to be visible again.
		page.configurationChange(turned);
		assertEquals(View.VISIBLE, page.get().findViewById(R.id.video_detail_content).getVisibility());
		assertEquals(View.VISIBLE, page.get().findViewById(R.id.fragment_ll_bottom).getVisibility());
	}

	// recreated (as on a config change it does not handle itself), the page finds its player again and closes cleanly
	@Test
	public void recreatedPageClosesWithoutCrashing() throws Exception {
		start();
		// opened as openDetail does, but closed here: stop() cannot close a closed page again
		Intent intent = new Intent(context(), VideoDetailNewActivity.class).putExtra("auth_action", "play_video")
				.putExtra("clickParam", "0").putExtra("contentId", "1001");
		// setup() takes the activity through create, start, resume and visible in one call.
		ActivityController<VideoDetailNewActivity> page = Robolectric.buildActivity(VideoDetailNewActivity.class, intent).setup();
		await("play info", () -> source() != null);
		// recreate() tears the activity down and builds a new instance; settle() lets that
		// instance's posted work run before the explicit pause, stop and destroy.
		page.recreate();
		settle();
		page.pause().stop().destroy();
	}

	/**
	 * These qualifiers give a 360 by 640 dp screen at xhdpi, which is 720 by 1280 pixels at
	 * density 2, the 1280 bound used below.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void inPortraitTheTabsAndTheBarStandBelowThePlayer() throws Exception {
		start();
		VideoDetailNewActivity page = openDetail("1001", 0).get();
		await("play info", () -> source() != null);
		View player = page.findViewById(R.id.video_detail_player_layout);
		View bar = page.findViewById(R.id.fragment_ll_bottom);
		await("laid out", () -> player.getHeight() > 0);
		// the video height: the base 720 at the page's ratio .38
		assertEquals(273, player.getHeight());
		int[] at = new int[2];
		bar.getLocationOnScreen(at);
		// The bar's bottom edge must not pass the 1280-pixel screen height, so the whole bar sits
		// on screen below the player.
		assertTrue("bar at " + at[1], bar.getHeight() > 0 && at[1] + bar.getHeight() <= 1280);
		assertTrue(page.findViewById(R.id.indicator).getHeight() > 0);
	}

	@Test
	public void paidProgramNeedsAnAccountAndAnOrder() throws Exception {
		String base = start();
		VideoDetailNewActivity page = openDetail("1002", 0).get();
		// The prompt is polled because the auth answer arrives asynchronously; without an account,
		// the login prompt comes before any play info.
		await("login asked", () -> "请先登录".equals(dialogMessage()));
		confirmDialog();
		// Confirming the prompt starts the login screen from the page itself, so the intent is
		// read off the page's shadow.
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		logIn();
		// After logIn() a second page for the same content is opened, and it gets the order prompt
		// instead of the login one.
		page = openDetail("1002", 0).get();
		await("order asked", () -> "需要订购后观看".equals(dialogMessage()));
		confirmDialog();
		assertEquals("订购后观看：影视包月10元/月", ((TextView) page.findViewById(R.id.tv_price)).getText().toString());
		// The re-auth button starts the order; its confirmation is accepted before the answer
		// toast is awaited.
		page.findViewById(R.id.video_detail_player_btn_reAuth).performClick();
		confirmDialog();
		await("order answered", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订购失败 未订购(7)", ShadowToast.getTextOfLatestToast());
		// A failed order leaves the source id null, so nothing reached the player.
		assertNull(source());

		// After buy(USER, "1000000096"), a freshly opened page for 1002 must get play info for the
		// 1002 file.
		buy(USER, "1000000096");
		openDetail("1002", 0);
		await("play info", () -> (base + "/media/1002_8.mp4").equals(source()));
	}

	@Test
	public void anOfferOfSeveralProductsIsChosenOnTheOrderPage() throws Exception {
		start();
		logIn();
		VideoDetailNewActivity page = openDetail("1006", 0).get();
		await("order asked", () -> "需要订购后观看".equals(dialogMessage()));
		confirmDialog();
		// The click on tv_more_choose must start MyOrderActivity, which openNext then follows; the
		// product choice appears there as a dialog read through ShadowDialog.
		click(page, R.id.tv_more_choose);
		openNext(page, MyOrderActivity.class);
		ListView products = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_factory_list);
		assertEquals(2, products.getAdapter().getCount());
		assertTrue(products.getAdapter().getItem(0).toString().startsWith("剧场单片"));
		assertTrue(products.getAdapter().getItem(1).toString().startsWith("剧场包月"));
		// Checking row 1 picks the second product; two confirmDialog calls follow before the
		// order's toast appears.
		products.setItemChecked(1, true);
		confirmDialog();
		confirmDialog();
		await("order answered", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订购失败 未订购(7)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seriesPlaysItsFirstEpisodeThenThePickedOne() throws Exception {
		String base = start();
		// A series opens on episode 100401, and PlayerState then holds all 6 episodes.
		VideoDetailNewActivity page = openDetail("1004", 3).get();
		await("first episode", () -> (base + "/media/100401_8.mp4").equals(source()));
		assertEquals(6, PlayerState.getInstance().getEpisodes().size());
		GridView grid = (GridView) page.findViewById(R.id.series_list_activity_tv);
		// Clicking the cell at index 2, the third, switches the source to episode 100403.
		grid.getAdapter().getView(2, null, grid).performClick();
		await("third episode", () -> (base + "/media/100403_8.mp4").equals(source()));
		// played to its end, the next one follows
		showSurface((VideoView) page.findViewById(R.id.videoview), base + "/media/100403_8.mp4", 10000);
		await("playing", () -> PlayerCore.getInstance().isPlaying());
		// Advancing the main looper 11 s goes just past the 10000 given to showSurface, so the
		// episode ends and 100404 is expected next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		await("fourth episode", () -> (base + "/media/100404_8.mp4").equals(source()));
	}

	@Test
	public void anAlbumOpenedOnASeriesPagePlaysItsFirstIssue() throws Exception {
		String base = start();
		// the page shows the second program of a series handed over by the recommended page
		ArrayList<RecommendData> series = new ArrayList<RecommendData>();
		// Each entry carries only a contentId, parsed into RecommendData so the list can travel in
		// the intent as parcelables.
		for (String id : new String[] {"1001", "1002", "1003"}) {
			series.add(JsonParser.getInstance().fromJson("{\"contentId\":\"" + id + "\"}", RecommendData.class));
		}
		ActivityController<VideoDetailNewActivity> page = Robolectric.buildActivity(VideoDetailNewActivity.class,
				new Intent(context(), VideoDetailNewActivity.class).putExtra("auth_action", "play_video")
						.putExtra("clickParam", "0").putExtra("contentId", "1002").putExtra("series_id", 1)
						.putParcelableArrayListExtra("series_list", series)).setup().windowFocusChanged(true);
		// newIntent hands album 1004 to the page that already shows the series; the await reads
		// the first episode's id from PlayerState instead of fixing it.
		page.newIntent(new Intent(context(), VideoDetailNewActivity.class).putExtra("auth_action", "play_video")
				.putExtra("clickParam", "4").putExtra("contentId", "1004"));
		await("the album's first issue", () -> PlayerState.getInstance().getEpisodes() != null && source() != null
				&& source().equals(base + "/media/" + PlayerState.getInstance().getEpisodes().get(0).getContentId() + "_8.mp4"));
		// This page was built here rather than by openDetail, so the test closes it itself.
		page.pause().stop().destroy();
	}

	@Test
	public void scoreIsSentOnce() throws Exception {
		start();
		logIn();
		VideoDetailNewActivity page = openDetail("1001", 0).get();
		page.findViewById(R.id.rbtn_menu_score).performClick();
		((RatingBar) inWindow(page, R.id.rtb_score)).setRating(4);
		// A rating of 4 stars shows as 8, twice the star count.
		assertEquals("8", ((TextView) inWindow(page, R.id.tv_score_value)).getText().toString());
		inWindow(page, R.id.btn_score_submit).performClick();
		await("score answered", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
		// the catalogue's 8.6 and this 8
		assertTrue(new ApiClient(page).getVideoDetail(page, "1001", null).contains("\"averageScoreValue\":\"8.3\""));
	}

	@Test
	public void favouriteIsAdded() throws Exception {
		start();
		logIn();
		VideoDetailNewActivity page = openDetail("1001", 0).get();
		page.findViewById(R.id.rbtn_menu_favour).performClick();
		await("favourite answered", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		String list = new ApiClient(page).getFavoriteList(page, "1", "1", "10", null);
		// The favourite list fetched through ApiClient must now contain content 1001.
		assertTrue(list, list.contains("\"contentId\":\"1001\""));
	}

	@Test
	public void playedPositionIsRecordedAndPlayResumesThere() throws Exception {
		String base = start();
		logIn();
		ActivityController<VideoDetailNewActivity> page = openDetail("1001", 0);
		await("play info", () -> source() != null);
		showSurface((VideoView) page.get().findViewById(R.id.videoview), base + "/media/1001_8.mp4", 2700000);
		await("playing", () -> PlayerCore.getInstance().isPlaying());
		// Idling the main looper 60 s lets play time advance; pausing the page is what must get
		// the history to report playedtime 60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		page.pause();
		await("history", () -> new ApiClient(page.get()).getHistoryList(page.get(), "0", "10", null)
				.contains("\"playedtime\":60"));

		// Resetting the singleton means the values checked next can only come from the newly
		// opened page.
		PlayerState.getInstance().reset();
		openDetail("1001", 0);
		await("play info", () -> source() != null);
		// The 60 s recorded earlier come back as a resume point of 60000, the same time in
		// milliseconds.
		assertEquals(60000, PlayerState.getInstance().getBufferedTime());
	}
}
