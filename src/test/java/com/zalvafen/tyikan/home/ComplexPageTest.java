/*
 * Opens a channel's compound page the way the app does and checks its behaviour. The start-up
 * tasks first store the channel path and pull-down list. Then a clickType 3 Bundle sent through
 * the dispatcher yields the Intent that builds ComplexActivity, so the page sees the dispatcher's
 * extras. Each test starts from open() and waits for a programme name before looking at the page.
 */
package com.zalvafen.tyikan.home;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.tyikan.ComplexActivity;
import com.zalvafen.tyikan.MovieListActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.GetChannelListTask;
import com.zalvafen.tyikan.asynctasks.GetChannelPathTask;
import com.zalvafen.tyikan.database.ChannelDao;
import com.zalvafen.tyikan.database.ChannelPullDownListDao;
import com.zalvafen.tyikan.database.RichMediaDbHelper;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The compound page of a channel (clickType 3): its areas page by page from the channel's index,
 * the filter popup over the channel's filter data, and the channel switch under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplexPageTest {

	/**
	 * The index path sent as the clickParam of the clickType 3 item.
	 */
	private static final String MOVIES = "/clt4/home/clt4/pd/zh/movie/index.json";

	@After
	public void tearDown() {
		// Balances the getHelper call in open(), which every test makes.
		OpenHelperManager.releaseHelper();
		stop();
	}

	/** The start-up tasks fill the channel tables, then a clickType 3 item opens the page. */
	private ComplexActivity open() throws Exception {
		final Context ctx = HomeTesting.start();
		new GetChannelPathTask(ctx).execute();
		new GetChannelListTask(ctx).execute();
		final RichMediaDbHelper db = OpenHelperManager.getHelper(ctx, RichMediaDbHelper.class);
		// Both tasks run asynchronously, so the wait polls the DAOs until product 1000000096 has a
		// stored channel path and both pull-down rows are saved.
		assertTrue(waitFor(() -> new ChannelDao(db).findChannel("1000000096") != null
				&& new ChannelPullDownListDao(db).getAllPullDowns().size() == 2));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle click = new Bundle();
		click.putInt("clickType", 3);
		click.putString("title", "电影");
		click.putString("productId", "1000000096");
		click.putString("clickParam", MOVIES);
		RecommendViewUtil.dealWithClickType(host, click);
		// The Intent the dispatcher started is the one the page is built from, so its extras match
		// a real tap.
		final ComplexActivity page = Robolectric.buildActivity(ComplexActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		assertTrue(waitFor(() -> texts(page.findViewById(R.id.complex_fragment_layout)).contains("欢乐厨房")));
		return page;
	}

	@Test
	public void theChannelIndexFillsThePageAndItsGuideOpensTheLists() throws Exception {
		ComplexActivity page = open();
		View areas = page.findViewById(R.id.complex_fragment_layout);
		assertTrue(texts(areas).contains("热门电影"));
		// the guide's list entries (clickType 1) open the list screens only from this page
		HomeTesting.clickable(findText(areas, "最新电影")).performClick();
		Intent movies = shadowOf(page).getNextStartedActivity();
		assertEquals(MovieListActivity.class.getName(), movies.getComponent().getClassName());
		// The list entry opens MovieListActivity with the channel's product id and a contentType
		// filter as clickParam.
		assertEquals("productId=1000000096&contentType=1", movies.getStringExtra("clickParam"));
	}

	@Test
	public void theFilterPopupQueriesTheChannelsProgrammes() throws Exception {
		final ComplexActivity page = open();
		page.findViewById(R.id.btn_title_filter).performClick();
		final View popup = page.filterPopup.getPopupWindow().getContentView();
		// The popup's choices load after the button press, so the test waits for one to appear.
		assertTrue(waitFor(() -> findText(popup, "喜剧") != null));
		findText(popup, "喜剧").performClick();
		final View filtered = page.findViewById(R.id.ll_filter_fragment);
		// Choosing a category runs the query: two programmes are expected in the results and a
		// third is not.
		assertTrue(waitFor(() -> texts(filtered).contains("笑口常开")));
		assertTrue(texts(filtered).contains("欢乐厨房"));
		assertTrue(!texts(filtered).contains("城南旧事"));
		// closing the popup shows the choice over the results
		page.filterPopup.getPopupWindow().dismiss();
		assertTrue(texts(filtered).contains("喜剧/最新"));
	}

	@Test
	public void theTitleSwitchesToAnotherChannel() throws Exception {
		ComplexActivity page = open();
		page.findViewById(R.id.ty_title_tv_1).performClick();
		// The channel list under the title is the application's latest popup window, found through
		// its shadow.
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View documentaries = findText(list, "纪录片");
		assertNotNull(documentaries);
		documentaries.performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(ComplexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("/clt4/home/clt4/pd/zh/doc/index.json", next.getStringExtra("clickParam"));
		// Switching starts a new ComplexActivity on the other channel's index and finishes this
		// page.
		assertTrue(page.isFinishing());
	}
}
