package com.zalvafen.tyikan.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.stub.StubServer;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the home and channel tests: the stub server, the state the launcher leaves, waiting. */
final class HomeTesting {

	interface Check {
		boolean done();
	}

	private HomeTesting() {
	}

	/** Starts the stub server and leaves what LoadingActivity leaves: a network, the font baseline, the guide seen. */
	static Context start() throws Exception {
		StubServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Paint paint = new Paint();
		paint.setTextSize(10);
		Paint.FontMetrics fm = paint.getFontMetrics();
		AppConfig.progress = fm.descent - fm.top;
		AppUtils2.setFirstLaunch(ctx, false);
		return ctx;
	}

	/** Stops the stub server and drops a login token, which lives on in the session between tests. */
	static void stop() {
		StubServer.stop();
		UserSession.getInstance().setToken(null);
	}

	/** Runs the main looper, with real time for the background requests, until the check holds (at most 20 s). */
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

	/** The main looper and real time for a short while, for work that is not awaited by a check. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Lets the main looper's clock run on, for work posted with a delay. */
	static void after(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** The view that takes the taps on v: v or its nearest ancestor with a click listener. */
	static View clickable(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The first view under root that shows text, or null. */
	static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
