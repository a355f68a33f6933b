package com.zalvafen.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.service.TYSXService;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared steps of the tests that drive the app against the stub server: the state the launcher
 * leaves behind, logging in, the test's own purchases (billing itself never sells anything),
 * opening and closing screens, waiting with the main looper idled, and reading texts and dialogs.
 */
public final class AppTesting {

	/** The uid of the first stub account, which logIn() logs in. */
	public static final String USER = "10001";

	/** The screens that stop() closes again. */
	static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private AppTesting() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the stub server, with a connected network of the given type (-1: none); returns its base URL. */
	public static String serve(int networkType) throws Exception {
		String base = StubServer.start();
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(networkType < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
		return base;
	}

	/**
	 * serve(), and what LoadingActivity leaves: the font baseline that it stores, so that later
	 * screens do not relaunch, and no player state yet.
	 */
	public static String start(int networkType) throws Exception {
		String base = serve(networkType);
		Paint paint = new Paint();
		paint.setTextSize(10);
		AppConfig.progress = paint.getFontMetrics().descent - paint.getFontMetrics().top;
		PlayerState.getInstance().reset();
		return base;
	}

	/** start() on a connected Wi-Fi network. */
	public static String start() throws Exception {
		return start(ConnectivityManager.TYPE_WIFI);
	}

	/** Closes the screens the test opened, logs the session out, ends the service's run and stops the server. */
	public static void stop() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		opened.clear();
		UserSession.getInstance().setLoggedIn(false);
		UserSession.getInstance().setToken(null);
		TYSXService.running = false;
		StubServer.stop();
	}

	/** Starts a screen as the system does; stop() closes it. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Opens the screen that the activity started last. */
	public static <T extends Activity> T openNext(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + screen.getSimpleName() + ", got " + next,
				next != null && screen.getName().equals(next.getComponent().getClassName()));
		return open(screen, next);
	}

	/** The next activity that the app starts, waited for (null if none comes). */
	public static Intent nextStarted() throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Logs in through the app's own client and keeps the state that the login leaves; returns the uid. */
	public static String logIn(String uname, String upass) throws Exception {
		String answer = new ApiClient(context()).login(context(), uname, upass);
		String uid = JsonParser.getInstance().parseLogin(answer).getString("uid");
		AppUtils2.setUid(context(), uid);
		AppUtils2.setLoggedIn(context(), true);
		UserSession.getInstance().setLoggedIn(true);
		return uid;
	}

	/** Logs the first stub account (USER) in. */
	public static String logIn() throws Exception {
		return logIn("13800000001", "123456");
	}

	/** The test's own order of a product. */
	public static void buy(String uid, String productId) {
		VideoCalls.purchases.add(uid + "/" + productId);
	}

	public static boolean bought(String uid, String productId) {
		return VideoCalls.purchases.contains(uid + "/" + productId);
	}

	/** Runs the main looper, with real time for background work, until the condition holds (at most 30 s). */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 30000000000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			} else if (System.nanoTime() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	public static void await(String what, Callable<Boolean> condition) throws Exception {
		assertTrue("timed out waiting for " + what, waitFor(condition));
	}

	/** Holds back the AsyncTasks started from now on, so that the test runs them when it chooses. */
	public static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the held tasks, count of them, in the order they started; later tasks run as usual. */
	public static void runHeld(List<Runnable> held, int count) {
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertEquals(count, held.size());
		for (Runnable task : held) {
			task.run();
		}
	}

	/** The main looper and real time for a short while: for checks that nothing changed. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		assertTrue("click " + a.getResources().getResourceEntryName(id), a.findViewById(id).performClick());
	}

	/** The visible texts under a view, in layout order. */
	public static List<String> texts(View v) {
		List<String> texts = new ArrayList<String>();
		collect(v, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), texts);
		}
	}

	/** The first view under root that shows the text, or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		TextView found = null;
		for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found = findText(((ViewGroup) root).getChildAt(i), text);
		}
		return found;
	}

	/** The texts of each row the list's adapter makes, joined by spaces (the list may not be laid out yet). */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	/** The title of the app's dialog (MessageDialog) shown last, or null while none shows. */
	public static String dialogTitle() {
		return dialogText(R.id.dialog_factory_title);
	}

	public static String dialogMessage() {
		return dialogText(R.id.dialog_factory_message);
	}

	private static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(id);
		return text == null ? null : text.getText().toString();
	}

	/** Presses a button (R.id.dialog_factory_bt_*) of the dialog shown last. */
	public static void clickDialog(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the left (OK) button of the dialog shown last. */
	public static void confirmDialog() {
		clickDialog(R.id.dialog_factory_bt_ok);
	}
}
