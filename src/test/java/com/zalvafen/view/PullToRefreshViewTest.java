/*
 * Robolectric tests of PullToRefreshView that feed it synthetic vertical drags. They count the
 * calls made to the header and footer listeners and read the header and footer label texts. setUp
 * measures and lays the view out at 480×800 before any touch, so the drags act on real sizes.
 */
package com.zalvafen.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.tyikan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

	private PullToRefreshView view;
	private int headerRefreshes;
	private int footerRefreshes;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PullToRefreshView(activity);
		view.addView(new ListView(activity), 1);
		view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView v) {
				headerRefreshes++;
			}
		});
		view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView v) {
				footerRefreshes++;
			}
		});
		activity.setContentView(view);
		// The measure and layout calls give every child its size, which the drag distances below
		// are measured against.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** Drags from y 400 by dy in two moves, then lifts the finger. */
	private void drag(float dy) {
		// All four events share one timestamp. For example, drag(40) sends DOWN at y 400, MOVE to
		// 420, MOVE to 440 and UP at 440, while a negative dy drags upward toward the footer.
		long t = SystemClock.uptimeMillis();
		send(t, MotionEvent.ACTION_DOWN, 400);
		send(t, MotionEvent.ACTION_MOVE, 400 + dy / 2);
		send(t, MotionEvent.ACTION_MOVE, 400 + dy);
		send(t, MotionEvent.ACTION_UP, 400 + dy);
	}

	private void send(long t, int action, float y) {
		MotionEvent event = MotionEvent.obtain(t, t, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled after dispatch and goes back to MotionEvent's pool.
		event.recycle();
	}

	private String headerText() {
		return ((TextView) view.findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}

	private String footerText() {
		return ((TextView) view.findViewById(R.id.pull_to_load_text)).getText().toString();
	}

	@Test
	public void pullingPastTheHeaderRefreshesOnceUntilComplete() {
		drag(40);
		// A 40 px pull is too short to trigger a refresh, so the header still reads the "pull"
		// label.
		assertEquals(0, headerRefreshes);
		assertEquals(view.getContext().getString(R.string.pull_to_refresh_pull), headerText());

		drag(600);
		assertEquals(1, headerRefreshes);
		assertEquals(view.getContext().getString(R.string.pull_to_refresh_refreshing_label), headerText());
		// A pull while refreshing starts nothing more.
		drag(600);
		assertEquals(1, headerRefreshes);

		view.onHeaderRefreshComplete("12:00");
		assertEquals(view.getContext().getString(R.string.pull_to_refresh_pull), headerText());
		// The updated-at label is expected to be the refresh_at string with the given time
		// appended.
		assertEquals(view.getContext().getString(R.string.refresh_at) + "12:00",
				((TextView) view.findViewById(R.id.pull_to_refresh_updated_at)).getText().toString());
		drag(600);
		assertEquals(2, headerRefreshes);
	}

	@Test
	public void loadingMoreStopsWhenDisabledOrCompleted() {
		drag(-600);
		assertEquals(1, footerRefreshes);
		view.onFooterRefreshComplete();

		// While the footer is disabled, an upward drag does not reach the footer listener.
		view.disableFooterRefresh();
		drag(-600);
		assertEquals(1, footerRefreshes);
		view.enableFooterRefresh();

		// markLoadCompleted followed by onFooterRefreshComplete switches the footer to the "end"
		// text and blocks loading until resetFooterState is called.
		view.markLoadCompleted();
		view.onFooterRefreshComplete();
		assertEquals(view.getContext().getString(R.string.pull_to_load_end), footerText());
		drag(-600);
		assertEquals(1, footerRefreshes);

		view.resetFooterState();
		assertEquals(view.getContext().getString(R.string.pull_to_load_pull), footerText());
		drag(-600);
		assertEquals(2, footerRefreshes);
	}
}
