/*
 * Opens content screens against the stub server that AppTesting.start() brings up and checks what
 * they render, reading on-screen text through AppTesting's texts and rows helpers. Each test
 * starts and stops the app on its own. Most screens are opened directly, with the extras their
 * callers put in. The movie-book detail is instead opened with the intent that a search-result row
 * starts, fetched by movieBookFound, so it carries exactly what the list sends.
 */
package com.zalvafen.tyikan;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.moviebook.MovieBookDetailActivity;
import com.zalvafen.moviebook.MovieBookListActivity;
import com.zalvafen.moviebook.MovieBookSearchResultActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback, the interactive page with its winners and lottery list, a news article and the movie
 * book lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

	@Before
	public void setUp() throws Exception {
		start();
	}

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void feedbackIsSentAndListed() throws Exception {
		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		// With no feedback sent yet, the empty-state view shows first.
		await("empty list", () -> feedback.findViewById(R.id.feedback_nodata).getVisibility() == View.VISIBLE);
		click(feedback, R.id.btn_commit_feedback);
		// Empty text is refused with a toast, and nothing is sent.
		assertEquals("请您输入反馈建议！", ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.et_commit_feedback, "希望增加更多纪录片");
		click(feedback, R.id.btn_commit_feedback);
		await("listed", () -> texts(feedback.findViewById(R.id.feedback_content_layout)).contains("希望增加更多纪录片"));
		assertEquals(context().getString(R.string.comit_feedback_success), ShadowToast.getTextOfLatestToast());
		// Once the list has a row, the empty-state view is hidden.
		assertEquals(View.GONE, feedback.findViewById(R.id.feedback_nodata).getVisibility());
	}

	@Test
	public void interactivePageLeavesOutEndedActivitiesAndOpensTheWinners() throws Exception {
		InteractiveActivity page = open(InteractiveActivity.class, null);
		ViewPager pager = (ViewPager) page.findViewById(R.id.interactive_pager);
		// The adapter arrives asynchronously; two tabs are expected.
		await("tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		List<String> hot = texts(page.findViewById(R.id.active_imgone));
		assertTrue(hot.toString(), hot.contains("观影有奖"));
		GridView grid = (GridView) page.findViewById(R.id.gv_active_list);
		// The grid holds only one activity, and the ended one appears nowhere in the pager, so
		// ended activities are filtered out and not just hidden from one tab.
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("周末观影团"));
		assertFalse(texts(page.findViewById(R.id.interactive_pager)).contains("秋日摄影赛"));

		ListView winners = (ListView) page.findViewById(R.id.interactive_win_list);
		assertEquals(2, winners.getAdapter().getCount());
		// The row view is built through the adapter and its action view clicked; the intent it
		// starts is then reused to open the lottery list, so the list gets the extras the row
		// sends.
		winners.getAdapter().getView(0, null, winners).findViewById(R.id.interactive_win_item_action).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(LotteryListInfoAcitivity.class.getName(), next.getComponent().getClassName());

		LotteryListInfoAcitivity lottery = open(LotteryListInfoAcitivity.class, next);
		ListView list = (ListView) lottery.findViewById(R.id.lottery_list);
		// At least six entries are awaited, then settle lets the list finish before its rows are
		// read.
		await("winners", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 6);
		settle();
		List<String> rows = rows(list);
		// a heading before each prize level
		assertEquals(rows.toString(), 7, rows.size());
		// 7 rows are 3 headings and 4 winners: heading, winner, heading, winner, winner, heading,
		// winner. The phone numbers are shown with **** over the middle four digits.
		assertTrue(rows.toString(), rows.get(0).contains("一等奖") && rows.get(1).contains("138****0001")
				&& rows.get(2).contains("二等奖") && rows.get(4).contains("137****0003")
				&& rows.get(5).contains("三等奖") && rows.get(6).contains("136****0004"));
	}

	@Test
	public void newsArticleShowsItsTextAndPictures() throws Exception {
		// contentId "3002" selects the article the stub serves.
		ZiXunDetailActivity news = open(ZiXunDetailActivity.class,
				new Intent(context(), ZiXunDetailActivity.class).putExtra("contentId", "3002"));
		await("article", () -> "幕后故事".equals(((TextView) news.findViewById(R.id.zixun_detail_title)).getText().toString()));
		List<String> body = texts(news.findViewById(R.id.zixun_detail_main_ll));
		assertTrue(body.toString(), body.contains("剧组在海边拍摄了三个月。") && body.contains("导演谈到了拍摄中的趣事。"));
	}

	@Test
	public void movieBookTemplatesByTypeAndBySearch() throws Exception {
		MovieBookListActivity list = open(MovieBookListActivity.class, new Intent(context(), MovieBookListActivity.class)
				.putExtra("title", "生日祝福").putExtra("clickParam", "1"));
		ListView templates = (ListView) list.findViewById(R.id.lv_info);
		await("templates", () -> templates.getAdapter() != null && rows(templates).size() == 2);
		assertTrue(rows(templates).toString(), rows(templates).get(0).contains("生日"));
		assertFalse(rows(templates).toString().contains("海边假期"));

		MovieBookSearchResultActivity search = movieBookSearch("海边");
		ListView found = (ListView) search.findViewById(R.id.lv_search_result);
		await("found", () -> found.getAdapter() != null && rows(found).size() == 1);
		assertTrue(rows(found).get(0).contains("海边假期"));
		// The count text is the number of results followed by the search_result_count string, here
		// "1" plus that string.
		assertEquals("1" + context().getString(R.string.search_result_count),
				((TextView) search.findViewById(R.id.tv_search_result_count)).getText().toString());
	}

	/** The movie-book search screen, as the search area opens it. */
	private static MovieBookSearchResultActivity movieBookSearch(String keyword) {
		// contentType 2 and isFromAreacodeSearchFragment are the extras the search area passes.
		return open(MovieBookSearchResultActivity.class, new Intent(context(), MovieBookSearchResultActivity.class)
				.putExtra("keyword", keyword).putExtra("contentType", 2).putExtra("isFromAreacodeSearchFragment", true));
	}

	/** The detail screen's intent, as a movie-book search result's row opens it. */
	private static Intent movieBookFound(String keyword) throws Exception {
		MovieBookSearchResultActivity search = movieBookSearch(keyword);
		ListView found = (ListView) search.findViewById(R.id.lv_search_result);
		await("found", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		// Clicking the row view built by getView relies on that view's own click handling to start
		// the detail; getNextStartedActivity then takes that intent.
		found.getAdapter().getView(0, null, found).performClick();
		return shadowOf(search).getNextStartedActivity();
	}

	@Test
	public void movieBookDetailKeepsANewIntentAndComesBackRestored() throws Exception {
		// setup() runs the screen through create, start and resume with the first search result's
		// intent.
		ActivityController<MovieBookDetailActivity> detail = Robolectric.buildActivity(MovieBookDetailActivity.class,
				movieBookFound("海边")).setup();
		View screen = detail.get().getWindow().getDecorView();
		await("the template", () -> texts(screen).contains("海边假期"));
		// another template reaches the running screen: it is still shown after the screen resumes
		detail.newIntent(movieBookFound("生日快乐"));
		detail.pause().resume();
		await("the new template", () -> texts(screen).contains("生日快乐"));
		assertFalse(texts(screen).contains("海边假期"));

		// the system restores the screen, with the player it had, from its saved state
		detail.recreate();
		View restored = detail.get().getWindow().getDecorView();
		// After recreate the screen shows the first template again, not the one delivered through
		// newIntent.
		await("the restored template", () -> texts(restored).contains("海边假期"));
		// Ends the recreated screen through its remaining lifecycle steps.
		detail.pause().stop().destroy();
	}
}
