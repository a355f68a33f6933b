/*
 * Drives SearchActivity through its search box, category popup, hot-word grid and history grid,
 * and reads results from the list of the fragment tagged "SearchResult". Results arrive
 * asynchronously, so each check waits for an exact row count and then asserts it again. Paging is
 * triggered by calling the fragment's onFooterRefresh directly. The keyword tests show a first
 * page of 20 rows, a second page adding the rest, and an all-loaded dialog once nothing is left.
 */
package com.zalvafen.tyikan;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.tyikan.database.HistoryProvider;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search: a keyword search paged through its results, within a category, the hot words and the
 * search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	private SearchActivity search;

	@Before
	public void setUp() throws Exception {
		start();
		// Each test starts from a set-up activity that has window focus.
		search = Robolectric.buildActivity(SearchActivity.class).setup().windowFocusChanged(true).get();
	}

	@After
	public void tearDown() {
		stop();
	}

	private SearchResultFragment_new result() {
		return (SearchResultFragment_new) search.getSupportFragmentManager().findFragmentByTag("SearchResult");
	}

	/** Rows of videos on the result list. */
	private int rows() {
		// The adapter's count includes header and footer views, so they are subtracted: a count of
		// 22 with one header and one footer gives 20. A missing list or adapter reads as 0, so
		// polling can begin before results exist.
		ListView list = (ListView) search.findViewById(R.id.search_result_list);
		return list == null || list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void showsRows(final int n) throws Exception {
		// The second assert after settle makes a count that changes once waiting stops still fail.
		await(n + " rows", () -> rows() == n);
		settle();
		assertEquals(n, rows());
	}

	private String count() {
		return ((TextView) search.findViewById(R.id.tv_search_result_count)).getText().toString();
	}

	@Test
	public void keywordSearchPagesThroughTheResultsAndKeepsTheCategory() throws Exception {
		type(search, R.id.et_search_input, "新闻");
		click(search, R.id.btn_search);
		showsRows(20);
		assertEquals("27" + search.getString(R.string.search_result_count), count());
		// History is kept as a JSON array with the newest search first, each entry holding the
		// word under "context".
		assertEquals("新闻", new JSONArray(HistoryProvider.getHistory(context())).getJSONObject(0).getString("context"));

		// pulling up loads the next page, then says that all is loaded
		result().onFooterRefresh(result().refreshView);
		// 27 results give a first page of 20 and a second page of 7.
		showsRows(27);
		result().onFooterRefresh(result().refreshView);
		// A third pull finds nothing more, so the all-loaded dialog shows and the row count stays
		// at 27.
		assertEquals(search.getString(R.string.data_is_all_loaded), dialogMessage());
		showsRows(27);

		// a category searches again; its next page stays in the category
		click(search, R.id.btn_search_left);
		// The category is picked by its text inside the most recent popup window.
		findText(shadowOf(search.getApplication()).getLatestPopupWindow().getContentView(), "纪录片").performClick();
		showsRows(20);
		assertEquals("22" + search.getString(R.string.search_result_count), count());
		result().onFooterRefresh(result().refreshView);
		// Within the category, 22 results give 20 rows and then 2 more.
		showsRows(22);
	}

	@Test
	public void aTotalOfWholePagesAsksForNoEmptyPage() throws Exception {
		// 20 results in all: the first page holds them all
		type(search, R.id.et_search_input, "早间");
		click(search, R.id.btn_search);
		showsRows(20);
		assertEquals("20" + search.getString(R.string.search_result_count), count());
		result().onFooterRefresh(result().refreshView);
		// With exactly 20 results the first pull already reports all loaded; the list keeps its
		// rows and the no-data view stays gone.
		assertEquals(search.getString(R.string.data_is_all_loaded), dialogMessage());
		showsRows(20);
		assertEquals(View.GONE, search.findViewById(R.id.search_nodata).getVisibility());
	}

	@Test
	public void hotWordsSearchAndTheHistoryListsTheNewestFirst() throws Exception {
		final GridView hot = (GridView) search.findViewById(R.id.gv_hot_movie);
		// Hot words load asynchronously; the grid is ready once it holds five.
		await("hot words", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 5);
		View word = hot.getAdapter().getView(1, null, hot);
		assertEquals("山海", ((TextView) word.findViewById(R.id.tv_hot_words_item)).getText().toString());
		word.findViewById(R.id.tv_hot_words_item).performClick();
		// A tapped hot word runs a search at once, here with one result.
		showsRows(1);
		assertTrue(texts(search.findViewById(R.id.search_result_list)).contains("山海之间"));

		type(search, R.id.et_search_input, "城南");
		click(search, R.id.btn_search);
		showsRows(1);
		click(search, R.id.btn_search_back);
		GridView history = (GridView) search.findViewById(R.id.gv_history_movie);
		// The history holds both searches, the one made last at index 0.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("城南", history.getAdapter().getItem(0).toString());
		assertEquals("山海", history.getAdapter().getItem(1).toString());

		// Deleting history empties both the grid and the stored JSON array.
		click(search, R.id.btn_search_history_del);
		assertEquals(0, history.getAdapter().getCount());
		assertEquals("[]", HistoryProvider.getHistory(context()));
	}
}
