package com.zalvafen.stub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Shared steps of the account and content tests (with LiveTesting's await, texts and buy): the
 * stub server and a network as the app finds them at its start, logging in, dialogs, and the
 * server's test hooks (SMS codes, purchases).
 */
public final class UserAreaTesting {

	private UserAreaTesting() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The stub server, a connected Wi-Fi network, and the font baseline that LoadingActivity stores. */
	public static void start() throws Exception {
		StubServer.start();
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Paint paint = new Paint();
		paint.setTextSize(10);
		Paint.FontMetrics fm = paint.getFontMetrics();
		AppConfig.progress = fm.descent - fm.top;
	}

	/** Lets answers already on their way come back (for checks that nothing changed). */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The main screen, which the user centre lives in; the screens that it opens are dropped. */
	public static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/** Opens the screen that the activity started last. */
	public static <T extends Activity> T openNext(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + cls.getSimpleName() + ", got " + next,
				next != null && cls.getName().equals(next.getComponent().getClassName()));
		return open(cls, next).get();
	}

	/** Logs in through the app's own client and keeps the state that UserLoginTask keeps. */
	public static void logIn(String uname, String upass) throws Exception {
		Context ctx = context();
		String answer = new ApiClient(ctx).login(ctx, uname, upass);
		AppUtils2.setUid(ctx, JsonParser.getInstance().parseLogin(answer).getString("uid"));
		AppUtils2.setLoggedIn(ctx, true);
	}

	/** The SMS verification code that the server last sent to the phone. */
	public static String smsCode(String phone) {
		return AccountCalls.smsCode(phone);
	}

	/** The operator hands the server the one-key register SMS that the phone sent. */
	public static void deliverSms(String deviceCode, String phone) {
		AccountCalls.deliverSms(deviceCode, phone);
	}

	public static boolean bought(String uid, String productId) {
		return VideoCalls.purchases.contains(uid + "/" + productId);
	}

	/** The message of the app's dialog (MessageDialog) shown last, or null. */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_factory_message);
		return message == null || !dialog.isShowing() ? null : message.getText().toString();
	}

	/** Presses the left (OK) button of the dialog shown last. */
	public static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_factory_bt_ok).performClick();
	}

	/** The texts of each row the list's adapter makes (the list may not be laid out yet). */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(String.join(" ", LiveTesting.texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		assertTrue("click " + a.getResources().getResourceEntryName(id), a.findViewById(id).performClick());
	}
}
