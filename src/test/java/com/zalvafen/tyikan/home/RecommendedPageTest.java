package com.zalvafen.tyikan.home;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zalvafen.tyikan.ComplexActivity;
import com.zalvafen.tyikan.InfoHomeActivity;
import com.zalvafen.tyikan.LoginAndRegisterActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.RecommendedActivity;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.fragment.Areacode4Fragment;
import com.zalvafen.tyikan.fragment.AreacodeKVFragment;
import com.zalvafen.tyikan.fragment.AreacodeNewClientFragment;
import com.zalvafen.tyikan.fragment.FreeViewFragment_model12;
import com.zalvafen.tyikan.fragment.FreeViewFragment_model345;
import com.zalvafen.tyikan.fragment.HomeBottemFragment;
import com.zalvafen.tyikan.fragment.VoteFragmentManger;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The home page: the area list from the stub server's home index, one page per area, each area's
 * JSON turned into its fragment; clicks in the areas go through RecommendViewUtil.dealWithClickType.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedPageTest {

	@After
	public void tearDown() {
		stop();
	}

	private RecommendedActivity openLoaded() throws Exception {
		final RecommendedActivity page = open(RecommendedActivity.class, null);
		assertTrue("the last area is followed by the footer", waitFor(() -> {
			List<Fragment> all = page.getSupportFragmentManager().getFragments();
			return all != null && !all.isEmpty() && all.get(all.size() - 1) instanceof HomeBottemFragment;
		}));
		return page;
	}

	/** Whether a fragment of the kind on the page shows the text. */
	private static boolean shows(RecommendedActivity page, Class<?> kind, String text) {
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f) && f.getView() != null && texts(f.getView()).contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theHomeIndexBecomesAStackOfAreas() throws Exception {
		HomeTesting.start();
		final RecommendedActivity page = openLoaded();

		View stack = page.findViewById(R.id.recommend_fragment_layout);
		List<String> texts = texts(stack);
		// the banner (area 1), the hot movies (4) with their title bar, the guide (12), the live block (3)
		assertTrue(texts.toString(), texts.contains("城南旧事"));
		assertTrue(texts.contains("热播电影"));
		assertTrue(texts.contains("纪录片"));
		assertTrue(texts.contains("晚间新闻"));
		List<String> kinds = new ArrayList<String>();
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			kinds.add(f.getClass().getSimpleName());
		}
		assertTrue(kinds.toString(), kinds.get(0).equals(AreacodeKVFragment.class.getSimpleName()));
		assertTrue(kinds.contains("Areacode4Fragment"));
		assertTrue(kinds.contains("AreacodeComplexGuideFragment"));
		assertTrue(kinds.contains("SplitLineFragment"));
		// the free-view tabs of area 79 load their own areas
		assertTrue(waitFor(() -> shows(page, FreeViewFragment_model12.class, "球场视角")
				&& shows(page, FreeViewFragment_model345.class, "星河远航")));

		// a pull-up with every area loaded only says so
		page.onFooterRefresh(null);
		HomeTesting.after(1000);
		assertEquals(page.getString(R.string.load_completed), ShadowToast.getTextOfLatestToast());

		// a pull-down builds the page again in place of the old one
		final Fragment banner = page.getSupportFragmentManager().getFragments().get(0);
		int before = added(page);
		page.onHeaderRefresh(null);
		HomeTesting.after(1000);
		assertTrue(waitFor(() -> {
			Fragment last = null;
			for (Fragment f : page.getSupportFragmentManager().getFragments()) {
				if (f != null && f.isAdded()) {
					last = f;
				}
			}
			return !banner.isAdded() && last instanceof HomeBottemFragment;
		}));
		assertEquals(before, added(page));
	}

	private static int added(RecommendedActivity page) {
		int added = 0;
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded()) {
				added++;
			}
		}
		return added;
	}

	@Test
	public void clicksInAnAreaOpenTheirScreens() throws Exception {
		Context ctx = HomeTesting.start();
		RecommendedActivity page = openLoaded();
		View stack = page.findViewById(R.id.recommend_fragment_layout);

		// the "more" link of the hot movies opens the movie channel's compound page
		findText(stack, "更多").performClick();
		Intent more = shadowOf(page).getNextStartedActivity();
		assertEquals(ComplexActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("/clt4/home/clt4/pd/zh/movie/index.json", more.getStringExtra("clickParam"));

		// a programme of a paid product asks for the login first, and opens its detail once logged in
		View hotMovies = null;
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (f instanceof Areacode4Fragment) {
				hotMovies = f.getView();
			}
		}
		View movie = ((View) findText(hotMovies, "欢乐厨房").getParent())
				.findViewById(R.id.fragment_recommend_channel1_item_cover);
		movie.performClick();
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
		AppUtils2.setLoggedIn(ctx, true);
		movie.performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1005", detail.getStringExtra("contentId"));
		// in series mode the page opens with the area's programmes as its episodes
		VideoDetailNewActivity opened = open(VideoDetailNewActivity.class, detail);
		List<String> episodes = new ArrayList<String>();
		for (int i = 0; i < opened.episodeList.size(); i++) {
			episodes.add(opened.episodeList.get(i).getContentId());
		}
		assertTrue(episodes.toString(), episodes.size() > 1 && episodes.contains("1005"));

		// the guide's news entry (clickType 11) opens the news pages of its path
		HomeTesting.clickable(findText(stack, "资讯")).performClick();
		Intent news = shadowOf(page).getNextStartedActivity();
		assertEquals(InfoHomeActivity.class.getName(), news.getComponent().getClassName());
		final InfoHomeActivity pages = Robolectric.buildActivity(InfoHomeActivity.class, news).setup().get();
		assertTrue(waitFor(() -> findText(pages.getWindow().getDecorView(), "新片速递") != null));
	}

	/** The list row of the vote that names the answer. */
	private static View row(View vote, String answer) {
		View v = findText(vote, answer);
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static int votesFor(View vote, String answer) {
		return Integer.parseInt(((TextView) row(vote, answer).findViewById(R.id.nor_vote_count_textview)).getText().toString());
	}

	@Test
	public void theVoteAreaCountsOneVoteAUser() throws Exception {
		HomeTesting.start();
		logIn();
		RecommendedActivity page = openLoaded();
		View vote = null;
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (f instanceof VoteFragmentManger) {
				vote = f.getView();
			}
		}
		final View votes = vote;
		assertTrue(waitFor(() -> findText(votes, "笑口常开") != null));
		assertTrue(texts(votes).contains("你最想看哪部电影？"));
		// a normal vote's rows: name, content, count and the submit button
		assertTrue(texts(row(votes, "笑口常开")).contains("电影：一家人的喜事"));
		assertEquals(5, votesFor(votes, "笑口常开"));

		row(votes, "笑口常开").findViewById(R.id.nor_vote_submit_imageview)
				.performClick();
		assertTrue(waitFor(() -> votesFor(votes, "笑口常开") == 6));
		assertEquals(page.getString(R.string.vote_normal_success), ShadowToast.getTextOfLatestToast());

		// a second vote of the same user is refused by the server and changes nothing
		row(votes, "城南旧事").findViewById(R.id.nor_vote_submit_imageview)
				.performClick();
		assertTrue(waitFor(() -> "您已投过票".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(3, votesFor(votes, "城南旧事"));
	}

	@Test
	public void anAppOfTheAppAreaIsDownloadedWhenNotInstalled() throws Exception {
		Context ctx = HomeTesting.start();
		RecommendedActivity page = openLoaded();
		View apps = null;
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (f instanceof AreacodeNewClientFragment) {
				apps = f.getView();
			}
		}
		String appId = String.valueOf("com.example.weather".hashCode());
		assertEquals(-1, DownloadsHelper.getStatusByContentId(ctx, appId));
		View row = HomeTesting.clickable(findText(apps, "天气"));
		assertTrue(texts(row).contains(page.getString(R.string.title_download)));
		row.performClick();
		settle();
		assertTrue(DownloadsHelper.getStatusByContentId(ctx, appId) != -1);
		assertEquals("http://apps.example/weather.apk", DownloadsHelper.getDownloadByContentId(ctx, appId).contentUrl);
	}

	@Test
	public void withoutTheServerThePageSaysItFailed() throws Exception {
		HomeTesting.start();
		stop();
		final RecommendedActivity page = open(RecommendedActivity.class, null);
		assertTrue(waitFor(() -> page.getString(R.string.getData_failure).equals(ShadowToast.getTextOfLatestToast())));
		assertNull(page.getSupportFragmentManager().getFragments());
	}
}
