package com.zalvafen.tyikan.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zalvafen.stub.StubServer;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.config.AppConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the start and shell tests: the stub server, the network, waiting, dialogs. */
final class ShellTesting {

	interface Check {
		boolean done();
	}

	private ShellTesting() {
	}

	/**
	 * Starts the stub server with the given network (-1: none) and leaves the font baseline that
	 * LoadingActivity stores, so that later screens do not relaunch.
	 */
	static Context start(int networkType) throws Exception {
		StubServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(networkType < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
		Paint paint = new Paint();
		paint.setTextSize(10);
		Paint.FontMetrics fm = paint.getFontMetrics();
		AppConfig.progress = fm.descent - fm.top;
		return ctx;
	}

	/** Runs the main looper, with real time for background work, until the check holds (at most 20 s). */
	static boolean waitFor(Check check) throws InterruptedException {
		long end = System.nanoTime() + 20000000000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.done()) {
				return true;
			}
			Thread.sleep(20);
		}
		return check.done();
	}

	/** The next activity that the application starts (outside an activity), waited for. */
	static Intent nextStarted() throws InterruptedException {
		final Intent[] started = new Intent[1];
		waitFor(new Check() {
			@Override
			public boolean done() {
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** The title of the MessageDialog shown last, or null while another dialog (or none) shows. */
	static String dialogTitle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView title = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.dialog_factory_title);
		return title == null ? null : title.getText().toString();
	}

	/** The message of the MessageDialog shown last. */
	static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_factory_message)).getText().toString();
	}

	/** Clicks a button (dialog_factory_bt_*) of the MessageDialog shown last. */
	static void clickDialog(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Test shadow: a launcher shows what a provider pushes to all its widgets; Robolectric keeps
	 * only the views pushed to given widget ids.
	 */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgets extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}
}
