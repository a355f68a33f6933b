/*
 * Exercises the two home-screen widget providers through Robolectric's widget manager. Each test
 * creates a widget, runs the widget's service with the same actions its buttons send, and waits
 * for the shown texts to change. The nested shadow makes views pushed to a provider land on that
 * provider's widget ids, which is what lets getViewFor see them. The 4x1 test then follows a click
 * on the text through LoadingActivity and MainActivity to the live screen, starting each activity
 * by hand.
 */
package com.zalvafen.tyikan.shell;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.appwidget.AppWidget4x1Provider;
import com.zalvafen.tyikan.appwidget.AppWidget4x1Service;
import com.zalvafen.tyikan.appwidget.AppWidget4x2Provider;
import com.zalvafen.tyikan.appwidget.AppWidget4x2Service;
import com.zalvafen.tyikan.ui.activity.LoadingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widgets: the stub's items, paging with Next/Previous, and a click into the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.ShadowWidgets.class)
public class WidgetsTest {

	/**
	 * Test shadow: a launcher shows what a provider pushes to all its widgets; Robolectric keeps
	 * only the views pushed to given widget ids.
	 */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgets extends ShadowAppWidgetManager {
		/**
		 * Forwards a provider-wide update to every widget id the provider owns. Without this,
		 * getViewFor would keep showing the earlier views and the text waits below would fail.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Context ctx = context();

	@After
	public void tearDown() {
		stop();
	}

	/** Sends a widget button's action to the widget's service, as its PendingIntent does. */
	private static void press(Context ctx, Class<? extends Service> service, String action) {
		// Each press builds a new service object, then calls create() and startCommand with start
		// id 1. The paging steps below therefore only advance if the page position is kept beyond
		// that object.
		Robolectric.buildService(service, new Intent(action).setClass(ctx, service)).create().startCommand(0, 1);
	}

	/**
	 * Polls through waitFor until the TextView with this id inside the widget shows exactly the
	 * given text. The result is whatever waitFor returns, so callers wrap it in assertTrue.
	 */
	private static boolean waitForText(View widget, int id, String text) throws Exception {
		return waitFor(() -> text.equals(((TextView) widget.findViewById(id)).getText().toString()));
	}

	@Test
	public void widget4x1PagesThroughTheItemsAndOpensTheShownOne() throws Exception {
		start();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		int id = widgets.createWidget(AppWidget4x1Provider.class, R.layout.appwidget_provider_4x1);
		// Creating the widget makes the provider start its update service. Robolectric only
		// records that intent, so the test checks its target and replays its action with press.
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AppWidget4x1Service.class.getName(), update.getComponent().getClassName());
		press(ctx, AppWidget4x1Service.class, update.getAction());
		// The same View is kept across presses and later updates are applied onto it, so the text
		// waits below read the current item.
		View widget = widgets.getViewFor(id);
		assertTrue(waitForText(widget, R.id.appwidget_describe, "电视剧：远航的船员"));

		press(ctx, AppWidget4x1Service.class, "next");
		assertTrue(waitForText(widget, R.id.appwidget_describe, "电影：老城的故事"));
		press(ctx, AppWidget4x1Service.class, "previews");
		assertTrue("Previous goes back to the item before", waitForText(widget, R.id.appwidget_describe, "电视剧：远航的船员"));
		press(ctx, AppWidget4x1Service.class, "previews");
		// Going back from the first item wraps to the last one, which is the same item the 4x2
		// widget shows alone on its last page.
		assertTrue("before the first comes the last", waitForText(widget, R.id.appwidget_describe, "电影频道"));

		// a click on the text opens the shown item (a live channel) through the launcher and MainActivity
		widget.findViewById(R.id.appwidget_describe).performClick();
		Intent launch = nextStarted();
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		// Robolectric does not launch the activity an intent names, so each screen of the chain is
		// built from the intent the previous screen started.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		Intent main = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Intent live = shadowOf(home).getNextStartedActivity();
		assertEquals(LiveInteractActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("11111111000000050000000000101804", live.getStringExtra("contentId"));
	}

	@Test
	public void widget4x2ShowsTwoItemsAPage() throws Exception {
		start();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		View widget = widgets.getViewFor(widgets.createWidget(AppWidget4x2Provider.class, R.layout.appwidget_provider_4x2));
		// Here the service is not taken from the provider's started intent; pressing the refresh
		// action fills the widget directly.
		press(ctx, AppWidget4x2Service.class, "refresh_nonauto");
		// There are two items a page over four pages: page 1 shows the first and second items,
		// page 2 the third and fourth.
		assertTrue(waitForText(widget, R.id.appwidget_page, "1/4"));
		assertEquals("城南旧事", ((TextView) widget.findViewById(R.id.appwidget_title02)).getText().toString());

		press(ctx, AppWidget4x2Service.class, "next");
		assertTrue(waitForText(widget, R.id.appwidget_page, "2/4"));
		assertEquals("笑口常开", ((TextView) widget.findViewById(R.id.appwidget_title01)).getText().toString());
		press(ctx, AppWidget4x2Service.class, "previews");
		assertTrue(waitForText(widget, R.id.appwidget_page, "1/4"));
		assertEquals("星河远航", ((TextView) widget.findViewById(R.id.appwidget_title01)).getText().toString());

		// with an odd count the last page holds the last item alone, before Next wraps to the first
		press(ctx, AppWidget4x2Service.class, "next");
		press(ctx, AppWidget4x2Service.class, "next");
		press(ctx, AppWidget4x2Service.class, "next");
		// Three Next presses from page 1 step to pages 2, 3 and 4. With seven items the fourth
		// page holds only the seventh, so the second title slot must be empty.
		assertEquals("4/4", ((TextView) widget.findViewById(R.id.appwidget_page)).getText().toString());
		assertEquals("电影频道", ((TextView) widget.findViewById(R.id.appwidget_title01)).getText().toString());
		assertEquals("", ((TextView) widget.findViewById(R.id.appwidget_title02)).getText().toString());
	}
}
