package com.zalvafen.tyikan.video;

import static com.zalvafen.stub.AppTesting.*;
import static com.zalvafen.stub.VideoTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.mediaplayer.overlay.PlayerOverlayManager;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.PushAndRecomendActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.dlna.DlnaController;
import com.zalvafen.tyikan.testing.ShadowSdkSandboxActivityAuthority;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Push to TV: the control point finds a media renderer on this machine (a test TV made with the
 * same UPnP library), the player's push button picks it, and the remote screen sends it the
 * stream (SetAVTransportURI, Play), then its volume and stop keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class PushToTvTest {

	private Device tv;

	@After
	public void tearDown() {
		if (tv != null) {
			tv.stop();
		}
		stop();
	}

	private static int indexOf(String name) {
		List<MediaRender> renders = ServerFinder.getMediaRenderList();
		for (int i = 0; renders != null && i < renders.size(); i++) {
			if (name.equals(renders.get(i).getFriendlyName())) {
				return i;
			}
		}
		return -1;
	}

	private static boolean logged(List<String> log, String start) {
		synchronized (log) {
			for (String entry : log) {
				if (entry.startsWith(start)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void playerPushesItsProgramToTheTvFoundOnTheNetwork() throws Exception {
		String base = start();
		logIn();
		final String name = "Test TV " + System.nanoTime();
		final List<String> log = Collections.synchronizedList(new ArrayList<String>());
		tv = startRenderer(name, log);
		// MainActivity starts the search once a run; when it already runs, a push that finds no TV
		// searches again. A TV answers each search after a random wait of up to 3 s.
		boolean searching = ServerFinder.getMediaRenderList() != null;
		DlnaController dlna = DlnaController.getInstance().initWithArgs(context(), null);
		if (searching) {
			dlna.restartSearchDevice2();
		} else {
			dlna.startSearchDevice();
		}
		await("the TV found", () -> indexOf(name) >= 0);

		VideoDetailNewActivity page = openDetail("1001", 0).get();
		await("play info", () -> PlayerState.getInstance().getSourceId() != null);
		// the push button of the player's action panel
		PlayerOverlayManager.getInstance(page).sendEvent(18, null);
		await("device picker", () -> inWindow(page, R.id.push_listview_content) != null);
		ListView devices = (ListView) inWindow(page, R.id.push_listview_content);
		int row = indexOf(name);
		assertEquals(name, ((TextView) devices.getAdapter().getView(row, null, devices)
				.findViewById(R.id.push_devices_name)).getText().toString());
		devices.performItemClick(null, row, row);

		await("push screen", () -> shadowOf(page).peekNextStartedActivity() != null);
		Intent push = shadowOf(page).getNextStartedActivity();
		assertEquals(PushAndRecomendActivity.class.getName(), push.getComponent().getClassName());
		// the player had the product from the detail page's bundle
		assertEquals("1000000065", push.getStringExtra("productId"));
		ActivityController<PushAndRecomendActivity> remote = Robolectric.buildActivity(PushAndRecomendActivity.class,
				push).setup();
		await("played on the TV", () -> logged(log, "Play "));
		assertTrue(log.toString(), logged(log, "SetAVTransportURI InstanceID=0 CurrentURI=" + base + "/media/1001_16.mp4 "
				+ "CurrentURIMetaData=<DIDL-Lite"));
		assertTrue(log.toString(), logged(log, "SetAVTransportURI") && log.toString().contains("<dc:title>山海之间</dc:title>"));

		// the remote (PushActivity's window) is the push screen's first page, programs to push next
		// (PushVideoRecomendActivity's) the second
		ViewGroup pages = (ViewGroup) remote.get().findViewById(R.id.push_viewPager);
		ListView more = (ListView) pages.getChildAt(1).findViewById(R.id.related_detail_list);
		await("programs to push next", () -> more.getAdapter() != null && more.getAdapter().getCount() > 0);
		assertTrue(rows(more).toString(), rows(more).get(0).startsWith("城南旧事"));
		View keys = pages.getChildAt(0);
		keys.findViewById(R.id.btn_push_control_above).performClick();
		await("volume up", () -> logged(log, "SetVolume InstanceID=0 Channel=Master DesiredVolume=32"));
		// a step back that the TV refuses: the bar follows the TV's position (5 s) again
		SeekBar bar = (SeekBar) keys.findViewById(R.id.seek_bar_push);
		await("the position", () -> bar.getProgress() == 5);
		keys.findViewById(R.id.btn_push_control_left).performClick();
		await("the refused seek", () -> logged(log, "Seek InstanceID=0 Unit=REL_TIME Target=00:00:00"));
		await("the bar back at the position", () -> bar.getProgress() == 5);
		keys.findViewById(R.id.btn_push_recycle).performClick();
		await("stopped", () -> logged(log, "Stop InstanceID=0"));
		assertTrue("the remote closes", ((Activity) keys.findViewById(R.id.btn_push_recycle).getContext()).isFinishing());
		remote.pause().stop().destroy();
		assertFalse("the position polling ends with the screen", AppConfig.allowRetry);
	}
}
