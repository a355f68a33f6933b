/*
 * Covers jobs that run outside a single screen: the toasts on a change of network kind, the
 * exception-log upload fired by the report-log broadcast, exit from the options menu, and the
 * navigation editor's drag list. The editor tests insert five navigation rows through
 * NavigationHelper's content URI and open MainActivity, then the editor. They lay the list out at
 * a fixed size, drive it with raw touch events, and read the saved order back as "name:type"
 * strings. Every test calls start() first, and tearDown calls stop().
 */
package com.zalvafen.tyikan.shell;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalvafen.tyikan.AboutActivity;
import com.zalvafen.tyikan.EditNavigationBarActivity;
import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.GetChannelsFromOMSTask;
import com.zalvafen.tyikan.asynctasks.GetFreeliveFromOMSTask;
import com.zalvafen.tyikan.beans.TitleItemBeans;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.database.NavigationHelper;
import com.zalvafen.tyikan.reporter.ReportLogStore;
import com.zalvafen.tyikan.reporter.ReporterLocalData;
import com.zalvafen.view.MyDragListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The exception log upload, the app's exit, and the navigation editor. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	/**
	 * The log file name shared by writeLog and readLog, in both the upload test and the exit test.
	 */
	private static final String LOG = "exception.log";

	private final Context ctx = context();

	@After
	public void tearDown() {
		stop();
	}

	/** The system's connectivity broadcast, after the active network became the given type. */
	private void switchNetwork(Activity on, int type) {
		// Replaces the active network in the ConnectivityManager shadow and broadcasts
		// CONNECTIVITY_ACTION from the given screen. It then idles the main looper, so the
		// receivers run and their toasts exist before it returns.
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
		on.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aScreenTellsWhenTheNetworkChangesKind() throws Exception {
		start();
		Activity screen = open(EditNavigationBarActivity.class, null);
		// The first switch sets wifi as the starting kind; only the changes after it are checked.
		switchNetwork(screen, ConnectivityManager.TYPE_WIFI);
		switchNetwork(screen, ConnectivityManager.TYPE_MOBILE);
		assertEquals(ctx.getString(R.string.toast_loading_mobile), ShadowToast.getTextOfLatestToast());
		switchNetwork(screen, ConnectivityManager.TYPE_WIFI);
		assertEquals(ctx.getString(R.string.toast_loading_wifi), ShadowToast.getTextOfLatestToast());
	}

	/** The alarm's broadcast uploads the saved log; only the server's code 0 lets it be deleted. */
	@Test
	public void exceptionLogIsUploadedAndDeletedOnlyWhenAccepted() throws Exception {
		start();
		// the upload task runs at once, so that its end is known
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				// Runs the task on the calling thread, so the upload has finished once the
				// broadcast's receiver returns and the looper is idled.
				command.run();
			}
		});
		// The explicit class makes the broadcast reach ReporterLocalData directly.
		Intent alarm = new Intent("com.zalvafen.tyikan.tysx.notify.reportlog").setClass(ctx, ReporterLocalData.class);
		// A log of blanks only, which the server refuses, so the file must stay exactly as
		// written.
		ReportLogStore.getInstance().writeLog(ctx, LOG, "  ");
		ctx.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a refused log is kept", "  ", ReportLogStore.getInstance().readLog(LOG, ctx));

		ReportLogStore.getInstance().writeLog(ctx, LOG, "java.lang.IllegalStateException: no view");
		ctx.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// The server accepts the real exception text, so the file is deleted and reads back as
		// empty.
		assertEquals("", ReportLogStore.getInstance().readLog(LOG, ctx));
	}

	/** Exit from the options menu: the launch tables are cleared and every screen closes. */
	@Test
	public void exitClearsTheLaunchTablesAndClosesEveryScreen() throws Exception {
		start();
		// Both tasks fill the launch tables that exit must clear; the test waits until both tables
		// show data.
		new GetChannelsFromOMSTask(ctx).execute();
		new GetFreeliveFromOMSTask(ctx).execute();
		assertTrue(waitFor(() -> LiveChannelsProvider.queryLiveChannels(ctx).size() > 0
				&& FreeProductProvider.isFreeProductExist(ctx, "1000000065")));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(texts(about.findViewById(R.id.tv_copyright)).get(0).endsWith("渠道号：888888"));
		shadowOf(about).clickMenuItem(R.id.menu_item_exit);
		assertEquals(ctx.getString(R.string.dialog_exit_message), dialogMessage());
		clickDialog(R.id.dialog_factory_bt_ok);

		assertTrue(about.isFinishing());
		// Exit also finishes MainActivity, which was opened earlier, not only the screen whose
		// menu was used.
		assertTrue(main.isFinishing());
		assertEquals(0, LiveChannelsProvider.queryLiveChannels(ctx).size());
		assertFalse(FreeProductProvider.isFreeProductExist(ctx, "1000000065"));
		// A null id means the free-live row for this channel is gone.
		assertEquals(null, FreeLiveIdHelper.getFreeLiveId(ctx, "11111111000000050000000000101802"));
		assertFalse("the run's log is kept for the next start's upload",
				ReportLogStore.getInstance().readLog(LOG, ctx).isEmpty());
	}

	/**
	 * An item dragged from the "top" group into the "more" group stays there after Back saves the
	 * order; the fixed and special items are kept.
	 */
	@Test
	public void navigationEditorSavesAnItemMovedToTheOtherGroup() throws Exception {
		Activity editor = openNavigationEditor(800);
		MyDragListView list = (MyDragListView) editor.findViewById(R.id.drag_list);
		// rows: top header, 电影, 综艺, more header, 体育; 综艺 goes by its handle below 体育
		View from = list.getChildAt(2);
		// A drag starts only on a row's handle image.
		View handle = from.findViewById(R.id.draglist_item_image);
		// One pixel inside the handle's left edge, so each touch lands on the handle.
		float x = handle.getLeft() + 1;
		// Touches go to the vertical centre of each row, which selects that row unambiguously.
		drag(list, MotionEvent.ACTION_DOWN, x, from.getTop() + from.getHeight() / 2);
		View to = list.getChildAt(4);
		drag(list, MotionEvent.ACTION_MOVE, x, to.getTop() + to.getHeight() / 2);
		drag(list, MotionEvent.ACTION_UP, x, to.getTop() + to.getHeight() / 2);
		// Back saves the edited order and sets RESULT_OK.
		editor.findViewById(R.id.drag_list_back).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// 综艺 now follows 体育 and has taken type 1, the "more" group; 首页 (2) and 专题 (3) keep their
		// types at the two ends.
		assertEquals("[首页:2, 电影:0, 体育:1, 综艺:1, 专题:3]", savedNavigation());
	}

	/** In a list scrolled down, an item dropped on the first row shown takes that row's place. */
	@Test
	public void navigationEditorDropsOnTheFirstRowShownOfAScrolledList() throws Exception {
		// Height 144 shows only three rows, so the list can be scrolled.
		Activity editor = openNavigationEditor(144);
		MyDragListView list = (MyDragListView) editor.findViewById(R.id.drag_list);
		// The list is laid out again after setSelection, so getChildAt counts from the first row
		// shown.
		list.setSelection(2);
		layout(list, 144);
		// rows shown: 综艺, more header, 体育; 体育 is dropped on 综艺
		View from = list.getChildAt(2);
		float x = from.findViewById(R.id.draglist_item_image).getLeft() + 1;
		drag(list, MotionEvent.ACTION_DOWN, x, from.getTop() + from.getHeight() / 2);
		// The drop point is halfway down the first row shown (综艺), so 体育 takes that row's place.
		drag(list, MotionEvent.ACTION_UP, x, list.getChildAt(0).getHeight() / 2);
		editor.findViewById(R.id.drag_list_back).performClick();

		// 体育 lands before 综艺 in the "top" group, and both end up with type 0.
		assertEquals("[首页:2, 电影:0, 体育:0, 综艺:0, 专题:3]", savedNavigation());
	}

	/** A drag that the system cancels takes its floating row off the screen. */
	@Test
	public void navigationEditorRemovesTheFloatingRowOfACancelledDrag() throws Exception {
		Activity editor = openNavigationEditor(800);
		MyDragListView list = (MyDragListView) editor.findViewById(R.id.drag_list);
		// The shadow lists the views added to the window manager, including a drag's floating row;
		// the count before the drag is the baseline.
		ShadowWindowManagerImpl windows = Shadow.extract(editor.getSystemService(Context.WINDOW_SERVICE));
		int shown = windows.getViews().size();
		View from = list.getChildAt(2);
		float x = from.findViewById(R.id.draglist_item_image).getLeft() + 1;
		// The drag starts at the row's top and moves to its bottom before the system cancels it.
		drag(list, MotionEvent.ACTION_DOWN, x, from.getTop());
		drag(list, MotionEvent.ACTION_MOVE, x, from.getBottom());
		drag(list, MotionEvent.ACTION_CANCEL, x, from.getBottom());

		// The same count as before means the floating row was removed on cancel.
		assertEquals(shown, windows.getViews().size());
	}

	/** The editor over saved items 首页 (fixed), 专题 (special), 电影 and 综艺 (top), 体育 (more). */
	private Activity openNavigationEditor(int height) throws Exception {
		start();
		// Pairs of name and type; each row's sortId follows its position in this array.
		String[][] saved = { { "首页", "2" }, { "专题", "3" }, { "电影", "0" }, { "综艺", "0" }, { "体育", "1" } };
		for (int i = 0; i < saved.length; i++) {
			ContentValues row = new ContentValues();
			row.put("name", saved[i][0]);
			row.put("type", Integer.valueOf(saved[i][1]));
			row.put("clickType", 0);
			row.put("clickParam", "0");
			row.put("sortId", i);
			ctx.getContentResolver().insert(NavigationHelper.CONTENT_URI, row);
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		Activity editor = Robolectric.buildActivity(EditNavigationBarActivity.class).setup().get();
		// A fixed size gives the rows the positions that the touch coordinates rely on.
		layout(editor.findViewById(R.id.drag_list), height);
		return editor;
	}

	private static void layout(View list, int height) {
		// Measures with exact specs at a width of 480 and the given height, then lays the list out
		// at those bounds.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, height);
	}

	/**
	 * Loads the saved navigation and formats it, for example "[首页:2, 电影:0]", so a single assertion
	 * checks both order and type.
	 */
	private String savedNavigation() {
		List<String> names = new ArrayList<String>();
		for (TitleItemBeans item : NavigationHelper.loadNavigation(ctx)) {
			names.add(item.getName() + ":" + item.getType());
		}
		return names.toString();
	}

	private static void drag(View list, int action, float x, float y) {
		// Uses the current uptime as both the down time and the event time of each event; the meta
		// state is 0.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
