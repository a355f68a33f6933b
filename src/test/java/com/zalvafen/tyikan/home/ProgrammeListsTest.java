package com.zalvafen.tyikan.home;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvafen.tyikan.ComplexListActivity;
import com.zalvafen.tyikan.MovieListActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.PullToRefreshView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The list screens that a compound page's guide opens (clickType 1): the programme list and the
 * movie grid with its newest and hottest tabs, both paged from programSearch.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeListsTest {

	@After
	public void tearDown() {
		stop();
	}

	/** The extras RecommendViewUtil gives a clickType 1 entry. */
	private static Intent listOf(Context ctx, Class<?> screen, String clickParam) {
		return new Intent(ctx, screen).putExtra("clickType", 1).putExtra("title", "电影")
				.putExtra("clickParam", clickParam);
	}

	@Test
	public void theProgrammeListShowsTheQueryAndOpensADetail() throws Exception {
		Context ctx = HomeTesting.start();
		AppUtils2.setLoggedIn(ctx, true);
		final ComplexListActivity list = Robolectric.buildActivity(ComplexListActivity.class,
				listOf(ctx, ComplexListActivity.class, "productId=1000000096")).setup().get();
		final View rows = list.findViewById(R.id.lv_info);
		assertTrue(waitFor(() -> texts(rows).contains("城南旧事")));
		List<String> shown = texts(rows);
		assertTrue(shown.contains("笑口常开") && shown.contains("欢乐厨房") && !shown.contains("山海之间"));

		// the next page of this short query adds nothing and repeats nothing
		list.onFooterRefresh(null);
		settle();
		assertEquals(3, ((AdapterView<?>) rows).getAdapter().getCount());

		AdapterView<?> listView = (AdapterView<?>) rows;
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(VideoDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1005", detail.getStringExtra("contentId"));
	}

	@Test
	public void theMovieGridSortsByTab() throws Exception {
		Context ctx = HomeTesting.start();
		final MovieListActivity movies = Robolectric.buildActivity(MovieListActivity.class,
				listOf(ctx, MovieListActivity.class, "productId=1000000096&contentType=1")).setup().get();
		final View grid = movies.findViewById(R.id.gv_movie_list);
		assertTrue(waitFor(() -> texts(grid).size() == 3));
		assertEquals(Arrays.asList("欢乐厨房", "笑口常开", "城南旧事"), texts(grid));

		movies.findViewById(R.id.rbtn_hottest).performClick();
		assertTrue(waitFor(() -> Arrays.asList("城南旧事", "笑口常开", "欢乐厨房").equals(texts(grid))));
		// back on the newest tab its own page is shown again, without a new request
		movies.findViewById(R.id.rbtn_newest).performClick();
		settle();
		assertEquals(Arrays.asList("欢乐厨房", "笑口常开", "城南旧事"), texts(grid));
	}

	// a tab chosen before the first page arrives: each tab keeps only its own page
	@Test
	public void aTabChosenBeforeTheFirstPageKeepsOnlyItsOwnPage() throws Exception {
		Context ctx = HomeTesting.start();
		List<Runnable> requests = holdTasks();
		MovieListActivity movies = Robolectric.buildActivity(MovieListActivity.class,
				listOf(ctx, MovieListActivity.class, "productId=1000000096&contentType=1")).setup().get();
		movies.findViewById(R.id.rbtn_hottest).performClick();
		runHeld(requests, 2);
		settle();
		View grid = movies.findViewById(R.id.gv_movie_list);
		assertEquals(Arrays.asList("城南旧事", "笑口常开", "欢乐厨房"), texts(grid));
		movies.findViewById(R.id.rbtn_newest).performClick();
		settle();
		assertEquals(Arrays.asList("欢乐厨房", "笑口常开", "城南旧事"), texts(grid));
	}

	// a single "k=v" clickParam still filters the grid by that pair
	@Test
	public void theMovieGridKeepsASinglePairFilter() throws Exception {
		Context ctx = HomeTesting.start();
		MovieListActivity movies = open(MovieListActivity.class,
				listOf(ctx, MovieListActivity.class, "productId=1000000096"));
		final View grid = movies.findViewById(R.id.gv_movie_list);
		await("the grid", () -> texts(grid).size() > 0);
		assertEquals(Arrays.asList("欢乐厨房", "笑口常开", "城南旧事"), texts(grid));
	}

	// a pull-down replaces the tab's cache too, so going back to the tab shows each programme once
	@Test
	public void aPullDownThenATabSwitchShowsEachProgrammeOnce() throws Exception {
		Context ctx = HomeTesting.start();
		final MovieListActivity movies = open(MovieListActivity.class,
				listOf(ctx, MovieListActivity.class, "productId=1000000096&contentType=1"));
		final View grid = movies.findViewById(R.id.gv_movie_list);
		await("the grid", () -> texts(grid).size() == 3);

		PullToRefreshView refresh = (PullToRefreshView) movies.findViewById(R.id.qnk_movie_body);
		final TextView header = (TextView) refresh.findViewById(R.id.pull_to_refresh_text);
		refresh.startHeaderRefresh();
		movies.onHeaderRefresh(refresh);
		HomeTesting.after(1000);
		await("the pull-down's page", () -> movies.getString(R.string.pull_to_refresh_pull).equals(header.getText().toString()));

		movies.findViewById(R.id.rbtn_hottest).performClick();
		await("the hottest tab", () -> Arrays.asList("城南旧事", "笑口常开", "欢乐厨房").equals(texts(grid)));
		movies.findViewById(R.id.rbtn_newest).performClick();
		settle();
		assertEquals(Arrays.asList("欢乐厨房", "笑口常开", "城南旧事"), texts(grid));
	}
}
