/*
 * Launches LoadingActivity with the package's launch intent under the network state passed to
 * start, and follows the dialogs, toasts and started activities it produces. Offline, it offers
 * the settings or the downloads; on mobile data, it asks before loading; with little storage, it
 * shows a toast. A push handed on by NotificationActivity goes through the launcher to
 * MainActivity and then to the detail screen. tearDown resets AppConfig.stopped and calls stop, so
 * state does not carry into the next test.
 */
package com.zalvafen.tyikan.shell;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ImageView;

import com.zalvafen.tyikan.DownloadActivity;
import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.NotificationActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.ui.activity.LoadingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The launcher's entries besides the plain start: offline, mobile data, low storage, a notification. */
@RunWith(RobolectricTestRunner.class)
public class LaunchEntriesTest {

	private final Context ctx = context();

	@After
	public void tearDown() {
		AppConfig.stopped = false;
		stop();
	}

	/**
	 * The same intent the home screen uses, so LoadingActivity sees an ordinary launch.
	 */
	private static Intent launcher(Context ctx) {
		return ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
	}

	@Test
	public void offlineLaunchOffersTheSettingsOrTheOfflineVideos() throws Exception {
		// Passes -1 where other tests pass a ConnectivityManager type, which gives the offline
		// launch this test expects.
		start(-1);
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, launcher(ctx))
				.setup();
		LoadingActivity loading = controller.get();
		// The dialog is expected as soon as setup completes, before any loading.
		assertEquals(ctx.getString(R.string.dialog_net_remian), dialogTitle());
		clickDialog(R.id.dialog_factory_bt_ok);
		assertEquals("android.settings.SETTINGS", shadowOf(loading).getNextStartedActivity().getAction());
		// Opening the settings keeps the launcher alive, so it can check the network again when
		// the user comes back.
		assertFalse(loading.isFinishing());

		// back from the settings, still offline: asked again; the right button opens the downloads
		controller.pause().resume();
		clickDialog(R.id.dialog_factory_bt_cancle);
		Intent offline = shadowOf(loading).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), offline.getComponent().getClassName());
		// The downloads screen is opened with isFromUserCenter set to true, and the launcher
		// finishes.
		assertTrue(offline.getBooleanExtra("isFromUserCenter", false));
		assertTrue(loading.isFinishing());
	}

	@Test
	public void theSplashImageOfTheServerShowsOnceFetched() throws Exception {
		start();
		// Up to three launches: a launch can still show the bundled image while the server's image
		// is fetched. After each launch, the test waits for the activity to finish and settles, so
		// the next launch can pick up the fetched image.
		int width = 0;
		for (int launch = 1; launch <= 3 && width != 160; launch++) {
			LoadingActivity loading = open(LoadingActivity.class, launcher(ctx));
			// the stub draws a missing image 160 wide; loading_bg is 180
			width = ((BitmapDrawable) ((ImageView) loading.findViewById(R.id.loading_img_bg)).getDrawable()).getBitmap()
					.getWidth();
			await("launch " + launch, loading::isFinishing);
			settle();
		}
		assertEquals(160, width);
	}

	@Test
	public void lowStorageAsksToClearTheCache() throws Exception {
		start(-1);
		// The data directory reports 100 blocks with 10 free and 10 available, so only a tenth of
		// it is left.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
		Robolectric.buildActivity(LoadingActivity.class, launcher(ctx)).setup();
		assertEquals(ctx.getString(R.string.toast_clear_cache), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onMobileDataNothingLoadsUntilTheUserGoesOn() throws Exception {
		start(ConnectivityManager.TYPE_MOBILE);
		final LoadingActivity refused = Robolectric.buildActivity(LoadingActivity.class, launcher(ctx)).setup().get();
		// On mobile data, the first thing shown is the network warning.
		assertEquals(ctx.getString(R.string.dialog_network_tip), dialogMessage());
		clickDialog(R.id.dialog_factory_bt_cancle);
		assertTrue(refused.isFinishing());
		// Refusing finishes the launcher without starting anything.
		assertNull(shadowOf(refused).getNextStartedActivity());

		// A second launch on the same network asks again; this time the user goes on.
		final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher(ctx)).setup().get();
		clickDialog(R.id.dialog_factory_bt_ok);
		assertTrue("going on logs in and opens the main screen", waitFor(() -> loading.isFinishing()));
		assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A push clicked while the app is not running: NotificationActivity hands it to the launcher,
	 * which passes it on to MainActivity, which opens what it points at; a second push reaches the
	 * running MainActivity.
	 */
	@Test
	public void notificationOpensItsMessageThroughTheLauncher() throws Exception {
		start();
		AppConfig.stopped = false;
		// The stub's push answer holds its messages as a JSON array under "info"; the first
		// message is taken.
		JSONObject push = new JSONArray(new JSONObject(new ApiClient(ctx).getPushMessages(ctx)).getString("info"))
				.getJSONObject(0);
		MessageBean message = JsonParser.getInstance().fromJson(push.toString(), MessageBean.class);

		Activity notification = Robolectric.buildActivity(NotificationActivity.class,
				new Intent(ctx, NotificationActivity.class).putExtra("obj", message)).setup().get();
		Intent launch = shadowOf(notification).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		// The launcher is built from the exact intent NotificationActivity started, so the message
		// travels along inside it.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		Intent main = shadowOf(loading).getNextStartedActivity();
		// This action tells MainActivity to open the message's detail.
		assertEquals("ACTION_SHOW_DETAIL_FROM_NOTIFICATION", main.getAction());

		// the launcher's start-up tables tell that the program is free to watch
		assertTrue(waitFor(() -> FreeProductProvider.isFreeProductExist(ctx, "1000000065")));
		// MainActivity, built from the launcher's intent, starts VideoDetailNewActivity with the
		// message's content id.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
		Intent detail = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(VideoDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(message.getContentId(), detail.getStringExtra("contentId"));

		// A different content id tells the second push apart from the first.
		push.put("contentId", "1002");
		// newIntent delivers the second message, in the msg extra, to the MainActivity that is
		// already running instead of building a new one.
		controller.newIntent(new Intent(main).putExtra("msg",
				JsonParser.getInstance().fromJson(push.toString(), MessageBean.class)));
		assertEquals("1002", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("contentId"));
	}
}
