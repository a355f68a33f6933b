package com.zalvafen.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zalvafen.mediaplayer.VideoView;
import com.zalvafen.tyikan.VideoDetailNewActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.control.ActionListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/**
 * The video tests' own steps (beside AppTesting's): opening the detail page as the lists do,
 * standing in for the surface and media that Robolectric does not provide, and a TV on this
 * machine.
 */
public final class VideoTesting {

	private VideoTesting() {
	}

	/** Opens the detail page the way the program lists do (FilterGridFragment), with window focus. */
	public static ActivityController<VideoDetailNewActivity> openDetail(String contentId, int clickParam) {
		Intent intent = new Intent(AppTesting.context(), VideoDetailNewActivity.class);
		intent.putExtra("auth_action", "play_video");
		intent.putExtra("clickParam", String.valueOf(clickParam));
		intent.putExtra("contentId", contentId);
		ActivityController<VideoDetailNewActivity> page = Robolectric.buildActivity(VideoDetailNewActivity.class, intent)
				.setup().windowFocusChanged(true);
		AppTesting.opened.add(page);
		return page;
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
	 * log and answer as a TV that plays what it was given and cannot seek in it.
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
				if (action.getName().equals("Seek")) {
					return false;
				} else if (action.getName().equals("SetAVTransportURI")) {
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
}
