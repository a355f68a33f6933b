/*
 * Runs one download from the stored record to local playback: a media file fetched from the base
 * that start() returns is written into the app's download directory and registered with
 * DownloadsHelper. MainActivity's "users" tab is then hosted by hand, and clicking its only row
 * must start VideoPlayerLandActivity with the file path. That player must load the same path when
 * first set up and again after PlayerState is reset and the activity recreated. The started intent
 * is read from the home activity's shadow, because the tab screen runs as a child in home's
 * LocalActivityManager.
 */
package com.zalvafen.tyikan.video;

import static com.zalvafen.stub.AppTesting.*;
import static com.zalvafen.stub.VideoTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zalvafen.mediaplayer.PlayerCore;
import com.zalvafen.mediaplayer.VideoView;
import com.zalvafen.mediaplayer.overlay.PlayerOverlayManager;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.DownloadActivity;
import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoPlayerLandActivity;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.testing.ShadowSdkSandboxActivityAuthority;
import com.zalvafen.tyikan.util.AppUtils2;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The downloads screen, as MainActivity's "users" tab, and the local player it opens, which comes
 * back from a system restore with the same file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class DownloadsTabTest {

	/**
	 * Runs after each test, even one that fails, and pairs with the start() call the test opens
	 * with.
	 */
	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void downloadedProgramPlaysLocallyAndAgainAfterARestore() throws Exception {
		// The returned base prefixes media URLs; the file saved below is fetched from base +
		// "/media/1001_2.mp4".
		String base = start();
		// a download finished in an earlier run
		DownloadInfo done = new DownloadInfo();
		done.contentId = "1001";
		done.contentName = "山海之间";
		done.status = 3;
		// The file goes in the directory AppUtils2 reports for downloads; mkdirs on the next line
		// creates that directory, since a fresh test context may not have it yet.
		done.filePath = new File(AppUtils2.getDownloadDir(context()), "1001.mp4").getPath();
		new File(done.filePath).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(done.filePath);
		out.write(media(base + "/media/1001_2.mp4"));
		out.close();
		// Both counts take the written file's real length, so current equals total and both match
		// what is on disk.
		done.totalBytes = done.currentBytes = new File(done.filePath).length();
		DownloadsHelper.insertDownload(context(), done);

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Reads the intent the "users" tab spec was built with, so the test can start that screen
		// itself below rather than leave it to TabHost.
		Intent content = shadowOf(shadowOf(home.tabHost).getSpecByTag("users")).getContentAsIntent();
		// the tab's screen goes into the tab content, as the TabHost puts it there
		View screen = home.getLocalActivityManager().startActivity("users", content).getDecorView();
		FrameLayout tabContent = (FrameLayout) home.findViewById(android.R.id.tabcontent);
		tabContent.addView(screen);
		View root = home.getWindow().getDecorView();
		// Measuring and laying out the whole decor at 720 by 1280 gives the list a real size
		// before its row is clicked.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Activity downloads = home.getLocalActivityManager().getActivity("users");
		assertTrue(downloads instanceof DownloadActivity);
		ListView list = (ListView) downloads.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// performItemClick needs a row view; getView(0, null, list) builds one, and position 0
		// with id 0 picks the single record.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoPlayerLandActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(done.filePath, play.getStringExtra("localVideoPath"));
		ActivityController<VideoPlayerLandActivity> player = Robolectric.buildActivity(VideoPlayerLandActivity.class,
				play).setup().windowFocusChanged(true);
		// Before any surface is shown, the source id is already the local file path itself rather
		// than a URL.
		assertEquals(done.filePath, PlayerState.getInstance().getSourceId());
		showSurface((VideoView) player.get().findViewById(R.id.videoview), done.filePath, 2700000);
		await("playing", () -> PlayerCore.getInstance().isPlaying());

		// Clearing the shared PlayerState means the source id awaited after recreate can only come
		// from the recreated player.
		PlayerState.getInstance().reset();
		player.recreate().windowFocusChanged(true);
		await("the same file again", () -> done.filePath.equals(PlayerState.getInstance().getSourceId()));
		// a page that only plays closes on the player's exit button
		PlayerOverlayManager.getInstance(player.get()).sendEvent(12, null);
		await("closed", () -> player.get().isFinishing());
	}
}
