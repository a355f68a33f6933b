package com.zalvafen.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.tyikan.LiveNewActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.GetChannelsFromOMSTask;
import com.zalvafen.tyikan.asynctasks.GetFreeliveFromOMSTask;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Shared steps of the live-TV tests: the stub server and the state the launcher leaves behind
 * (network, the font baseline BaseActivity checks, the channel tables its start-up tasks fill),
 * logging in, a purchase made by the test itself, and waiting for background work.
 */
public class LiveTesting {

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Starts the stub server and does what LoadingActivity does before the live screens open. */
	public static Context start() throws Exception {
		StubServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Paint paint = new Paint();
		paint.setTextSize(10);
		AppConfig.progress = paint.getFontMetrics().descent - paint.getFontMetrics().top;
		final AsyncTask<?, ?, ?> channels = new GetChannelsFromOMSTask(ctx).execute();
		final AsyncTask<?, ?, ?> free = new GetFreeliveFromOMSTask(ctx).execute();
		await("channels saved", () -> channels.getStatus() == AsyncTask.Status.FINISHED
				&& free.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(3, LiveChannelsProvider.queryLiveChannels(ctx).size());
		return ctx;
	}

	/** Starts a screen as the system does and keeps it, to close it again in stop(). */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Closes the screens the test opened, stops the stub server and logs the session out again. */
	public static void stop() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		opened.clear();
		UserSession.getInstance().setLoggedIn(false);
		UserSession.getInstance().setToken(null);
		StubServer.stop();
	}

	/** Logs the first stub account in the way the login screen does; returns its uid. */
	public static String login(Context ctx) throws Exception {
		new ApiClient(ctx).login(ctx, "13800000001", "123456");
		AppUtils2.setLoggedIn(ctx, true);
		UserSession.getInstance().setLoggedIn(true);
		return "10001";
	}

	/** The test's own order of a product (billing itself never buys anything). */
	public static void buy(String uid, String productId) {
		VideoCalls.purchases.add(uid + "/" + productId);
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 10000000000L;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The live tab as MainActivity shows it, once its channel rows are in, laid out. */
	public static LiveNewActivity openLiveTab() throws Exception {
		final LiveNewActivity live = open(LiveNewActivity.class, null);
		await("channel rows", () -> {
			ListView list = (ListView) live.findViewById(R.id.live_lv_channel_body);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 3;
		});
		layout(live.getWindow().getDecorView());
		return live;
	}

	/** The programme the server says is on air on a channel: title, startTime, endTime. */
	public static JSONObject onAir(Context ctx, String liveId) throws Exception {
		return new JSONObject(new ApiClient(ctx).fetchLiveNow(ctx, liveId)).getJSONArray("info").getJSONObject(0);
	}

	/** Measures and lays a view out at a phone screen's size. */
	public static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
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
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
