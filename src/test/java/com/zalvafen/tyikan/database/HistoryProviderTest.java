/*
 * Checks the search history that HistoryProvider keeps and reads it back as a JSON array whose
 * objects hold the keyword in "context". It holds at most ten entries, newest first, and a
 * repeated word moves up instead of being stored twice.
 */
package com.zalvafen.tyikan.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryProviderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void save(String keyword) throws Exception {
		HistoryProvider.saveHistory(context, keyword);
		// The short pause keeps successive saves apart in time; the order checks below expect the
		// latest save first.
		Thread.sleep(5);
	}

	private JSONArray history() throws Exception {
		return new JSONArray(HistoryProvider.getHistory(context));
	}

	@Test
	public void keepsTheTenNewestSearchesNewestFirst() throws Exception {
		// Eleven saves, k0 to k10, one over the limit: k10 lands at index 0, k1 at index 9, and k0
		// is dropped.
		for (int i = 0; i < 11; i++) {
			save("k" + i);
		}
		JSONArray history = history();
		assertEquals(10, history.length());
		assertEquals("k10", history.getJSONObject(0).getString("context"));
		assertEquals("k1", history.getJSONObject(9).getString("context"));

		HistoryProvider.deleteHistory(context);
		assertEquals(0, history().length());
	}

	@Test
	public void searchingAgainMovesTheWordUpWithoutADuplicate() throws Exception {
		save("a");
		save("b");
		save("a");
		save("c");
		JSONArray history = history();
		assertEquals(3, history.length());
		assertEquals("c", history.getJSONObject(0).getString("context"));
		assertEquals("a", history.getJSONObject(1).getString("context"));
		assertEquals("b", history.getJSONObject(2).getString("context"));
	}
}
