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
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.mediaplayer.VideoView;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.AppUtils2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.control.ActionListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared steps of the video tests: the stub server and the state the launcher leaves behind,
 * logging in, the test's own purchase, opening the detail page as the lists do, standing in for
 * the surface and media that Robolectric does not provide, a TV on this machine, dialogs, and
 * waiting for background work.
 */
public final class VideoTesting {

	public static final String USER = "10001";

	private static final List<ActivityController<VideoDetailNewActivity>> pages
			= new ArrayList<ActivityController<VideoDetailNewActivity>>();

	private VideoTesting() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The stub server, a connected Wi-Fi network and the font baseline that LoadingActivity stores,
	 * with no player state yet; returns the server's base URL.
	 */
	public static String start() throws Exception {
		String base = StubServer.start();
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Paint paint = new Paint();
		paint.setTextSize(10);
		AppConfig.progress = paint.getFontMetrics().descent - paint.getFontMetrics().top;
		PlayerState.getInstance().reset();
		return base;
	}

	/** Logs the first stub account in through the app's client, keeping what UserLoginTask keeps. */
	public static void login() throws Exception {
		new ApiClient(context()).login(context(), "13800000001", "123456");
		AppUtils2.setUid(context(), USER);
		AppUtils2.setLoggedIn(context(), true);
	}

	/** The test's own order of a product (the billing stand-in never sells one). */
	public static void buy(String productId) {
		VideoCalls.purchases.add(USER + "/" + productId);
	}

	/** Opens the detail page the way the program lists do (FilterGridFragment), with window focus. */
	public static ActivityController<VideoDetailNewActivity> openDetail(String contentId, int clickParam) {
		Intent intent = new Intent(context(), VideoDetailNewActivity.class);
		intent.putExtra("auth_action", "play_video");
		intent.putExtra("clickParam", String.valueOf(clickParam));
		intent.putExtra("contentId", contentId);
		ActivityController<VideoDetailNewActivity> page = Robolectric.buildActivity(VideoDetailNewActivity.class, intent)
				.setup().windowFocusChanged(true);
		pages.add(page);
		return page;
	}

	/** Closes the detail pages the test opened (their onDestroy resets what the pages share), then the server. */
	public static void stop() {
		for (ActivityController<VideoDetailNewActivity> page : pages) {
			page.destroy();
		}
		pages.clear();
		StubServer.stop();
	}

	/**
	 * Stands in for the device: a media file of the given length behind the URL, and the surface of
	 * the player's video view (Robolectric fires no SurfaceHolder callbacks).
	 */
	public static void showSurface(VideoView view, String url, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		SurfaceView surface = view.getSurfaceView();
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** The view with that id in one of the activity's windows (a popup's), or null. */
	public static View inWindow(Activity activity, int id) {
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (window.findViewById(id) != null) {
				return window.findViewById(id);
			}
		}
		return null;
	}

	/** The visible texts of each row that the list's adapter makes, joined by spaces. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), row);
			rows.add(row.toString().trim());
		}
		return rows;
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append(' ');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** The bytes the server sends for a media URL. */
	public static byte[] media(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * A TV on this machine: a UPnP media renderer made with the same UPnP library, whose
	 * ConnectionManager, AVTransport and RenderingControl actions append "Name Arg=value ..." to the
	 * log and answer as a TV that plays what it was given.
	 */
	public static Device startRenderer(String name, final List<String> log) throws Exception {
		HostInterface.USE_ONLY_IPV4_ADDR = true;
		Device tv = new Device();
		tv.loadDescription("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion>"
				+ "<major>1</major><minor>0</minor></specVersion><device>"
				+ "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>" + name
				+ "</friendlyName><manufacturer>test</manufacturer><modelName>TV</modelName><UDN>uuid:" + UUID.randomUUID()
				+ "</UDN><serviceList>" + service("ConnectionManager") + service("AVTransport") + service("RenderingControl")
				+ "</serviceList></device></root>");
		scpd(tv, "ConnectionManager", "GetCurrentConnectionIDs:>ConnectionIDs",
				"GetCurrentConnectionInfo:ConnectionID>AVTransportID");
		scpd(tv, "AVTransport", "SetAVTransportURI:InstanceID,CurrentURI,CurrentURIMetaData", "Play:InstanceID,Speed",
				"Pause:InstanceID", "Stop:InstanceID", "Seek:InstanceID,Unit,Target",
				"GetPositionInfo:InstanceID>TrackDuration,RelTime", "GetTransportInfo:InstanceID>CurrentTransportState",
				"GetMediaInfo:InstanceID>CurrentURIMetaData");
		scpd(tv, "RenderingControl", "GetVolume:InstanceID,Channel>CurrentVolume",
				"SetVolume:InstanceID,Channel,DesiredVolume");
		tv.setActionListener(new ActionListener() {
			private String state = "NO_MEDIA_PRESENT";
			private String metaData = "";

			@Override
			public boolean actionControlReceived(Action action) {
				StringBuilder entry = new StringBuilder(action.getName());
				ArgumentList in = action.getInputArgumentList();
				for (int i = 0; i < in.size(); i++) {
					entry.append(' ').append(in.getArgument(i).getName()).append('=').append(in.getArgument(i).getValue());
				}
				log.add(entry.toString());
				if (action.getName().equals("SetAVTransportURI")) {
					metaData = action.getArgumentValue("CurrentURIMetaData");
				} else if (action.getName().equals("Play")) {
					state = "PLAYING";
				} else if (action.getName().equals("Stop")) {
					state = "STOPPED";
				}
				action.setArgumentValue("ConnectionIDs", "0");
				action.setArgumentValue("AVTransportID", "0");
				action.setArgumentValue("TrackDuration", "00:45:00");
				action.setArgumentValue("RelTime", "00:00:05");
				action.setArgumentValue("CurrentTransportState", state);
				action.setArgumentValue("CurrentURIMetaData", metaData);
				action.setArgumentValue("CurrentVolume", "30");
				return true;
			}
		});
		tv.start();
		return tv;
	}

	private static String service(String type) {
		return "<service><serviceType>urn:schemas-upnp-org:service:" + type + ":1</serviceType><serviceId>"
				+ "urn:upnp-org:serviceId:" + type + "</serviceId><SCPDURL>/" + type + ".xml</SCPDURL><controlURL>/"
				+ type + "/control</controlURL><eventSubURL>/" + type + "/event</eventSubURL></service>";
	}

	/** Each action is "Name:in1,in2>out1,out2"; every argument is a string. */
	private static void scpd(Device tv, String type, String... actions) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
		for (String action : actions) {
			String[] parts = (action + " ").split("[:>]");
			xml.append("<action><name>").append(parts[0]).append("</name><argumentList>");
			for (int dir = 1; dir < parts.length; dir++) {
				for (String arg : parts[dir].trim().split(",")) {
					if (arg.length() > 0) {
						xml.append("<argument><name>").append(arg).append("</name><direction>").append(dir == 1 ? "in" : "out")
								.append("</direction><relatedStateVariable>A_ARG</relatedStateVariable></argument>");
					}
				}
			}
			xml.append("</argumentList></action>");
		}
		xml.append("</actionList><serviceStateTable><stateVariable sendEvents=\"no\"><name>A_ARG</name>"
				+ "<dataType>string</dataType></stateVariable></serviceStateTable></scpd>");
		tv.getService("urn:schemas-upnp-org:service:" + type + ":1").loadSCPD(xml.toString());
	}

	/** The message of the app's dialog (MessageDialog) shown last, or null. */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_factory_message);
		return message == null || !dialog.isShowing() ? null : message.getText().toString();
	}

	/** Presses the left (OK) button of the app's dialog shown last. */
	public static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_factory_bt_ok).performClick();
	}

	/** Runs the main looper, with short real sleeps, until the condition holds (at most 10 s). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		waitUntil(what, 10, condition);
	}

	public static void waitUntil(String what, int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + seconds * 1000000000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting: " + what, System.nanoTime() < end);
			Thread.sleep(20);
		}
	}
}
