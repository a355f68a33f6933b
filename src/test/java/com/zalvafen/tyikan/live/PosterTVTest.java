/*
 * Sends a click-type-14 recommendation through RecommendViewUtil.dealWithClickType and opens the
 * activity it starts as PosterTVActivity. The test then waits until the poster screen's title
 * shows the programme for content id 1001, served by the backend that LiveTesting.start brings up,
 * and checks its information line.
 */
package com.zalvafen.tyikan.live;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvafen.stub.LiveTesting;
import com.zalvafen.tyikan.PosterTVActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recommended item of click type 14 opens the programme's poster screen. */
@RunWith(RobolectricTestRunner.class)
public class PosterTVTest {

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed, so the next test begins from a fresh
		// start.
		stop();
	}

	@Test
	public void posterShowsTheProgrammesDetail() throws Exception {
		Context ctx = LiveTesting.start();
		Bundle item = new Bundle();
		item.putInt("clickType", 14);
		item.putString("contentId", "1001");
		item.putString("title", "海报");
		RecommendViewUtil.dealWithClickType(ctx, item);
		// The click only starts an intent, which Robolectric records on the application instead of
		// launching, so it is taken here and opened by hand.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final PosterTVActivity poster = open(PosterTVActivity.class, open);
		// The title is filled after the activity opens, so the test polls with await; the
		// information line is read only once the title is set.
		await("the detail", () -> "山海之间".equals(text(poster, R.id.poster_title)));
		assertEquals("纪录片：山与海的四季", text(poster, R.id.tv_information));
	}

	/**
	 * Reads the current text of a TextView by id; an id missing from the layout makes findViewById
	 * return null, and the call fails.
	 */
	private static String text(PosterTVActivity poster, int id) {
		return ((TextView) poster.findViewById(id)).getText().toString();
	}
}
