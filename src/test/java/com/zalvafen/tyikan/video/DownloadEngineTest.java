/*
 * Drives downloads end to end against the local server whose base URL start() returns. The routes
 * are the detail page's download button, the episode grid, the album issue list, the folder
 * setting, and direct calls to DownloadHelper and DownloadManager. Each test waits until the
 * database row reaches status 3 and the bean has left the manager's list, then compares the saved
 * file with the server's bytes from media. DownloadManager's static instance and the download
 * folder are reset before each test because both otherwise carry over. Unfinished rows are stored
 * before the manager is created, so it loads them into its waiting list.
 */
package com.zalvafen.tyikan.video;

import static com.zalvafen.stub.AppTesting.*;
import static com.zalvafen.stub.VideoTesting.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.DownloadDirSettingActivity;
import com.zalvafen.tyikan.DownloadShowActivity;
import com.zalvafen.tyikan.DownloadTVActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.download.DownloadHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.download.DownloadListener;
import com.zalvafen.tyikan.download.DownloadManager;
import com.zalvafen.tyikan.download.DownloadTask;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The download engine: the detail page's download button, the queue of three, pause and resume
 * (Range from the bytes already in filePath + "temp"), and the rows it leaves (status 3 = done).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

	private String base;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		base = start();
		ctx = context();
		// The manager is a static singleton. Clearing it makes getInstance build a fresh one, with
		// empty queues or with whatever unfinished rows the test stored first.
		DownloadManager.instance = null;
		// the download folder outlives a test (its path is fixed when AppConfig loads)
		File[] left = new File(AppUtils2.getDownloadDir(ctx)).listFiles();
		// listFiles returns null when the folder does not exist, so the loop then stops at once.
		for (int i = 0; left != null && i < left.length; i++) {
			left[i].delete();
		}
	}

	@After
	public void tearDown() {
		stop();
	}

	private int status(String contentId) {
		DownloadInfo row = DownloadsHelper.getDownloadByContentId(ctx, contentId);
		// -1 stands for no row at all, distinct from the statuses asserted here.
		return row == null ? -1 : row.status;
	}

	/** A download as the download info task makes it, with the image already known. */
	private DownloadInfo download(String contentId) {
		Bundle args = new Bundle();
		args.putString("contentId", contentId);
		args.putString("contentName", "节目" + contentId);
		args.putInt("contentType", 0);
		// The url names the server file, and the suffix in its name is what lets the assertions
		// tell which variant was fetched.
		args.putString("contentUrl", base + "/media/" + contentId + "_8.mp4");
		args.putString("iconUrl", base + "/images/" + contentId + ".png");
		return new DownloadInfo(ctx, args);
	}

	/** Waits until the download is recorded done and has left the queue. */
	private void awaitDone(String contentId) throws Exception {
		// A fresh bean is built only for the lookup, so containsBean is expected to find the
		// queued one by its download info. The wait needs both the done row and the bean gone from
		// the list.
		await(contentId + " done", () -> status(contentId) == 3
				&& !AppUtils2.containsBean(new DownloadBean(download(contentId), null),
						DownloadManager.getInstance(ctx).getDownloadList()));
	}

	private void assertDone(String contentId, byte[] expected) throws Exception {
		DownloadInfo row = DownloadsHelper.getDownloadByContentId(ctx, contentId);
		assertEquals(3, row.status);
		assertEquals(expected.length, row.totalBytes);
		assertEquals(expected.length, row.currentBytes);
		assertArrayEquals(expected, Files.readAllBytes(new File(row.filePath).toPath()));
		// The temp file is where bytes gather during the transfer, so it must be gone once the
		// download is done.
		assertFalse(new File(row.filePath + "temp").exists());
	}

	@Test
	public void detailPageDownloadsTheChosenResolutionOnce() throws Exception {
		VideoDetailNewActivity page = openDetail("1001", 0).get();
		// once the video is on (its play info closes a download popup open before)
		await("play info", () -> PlayerState.getInstance().getSourceId() != null);
		page.findViewById(R.id.rbtn_menu_download).performClick();
		await("resolutions", () -> inWindow(page, R.id.Video_resolution) != null);
		ListView resolutions = (ListView) inWindow(page, R.id.Video_resolution);
		// 原画 is not offered: the next lower one, 超清, is downloaded
		resolutions.getAdapter().getView(0, null, resolutions).findViewById(R.id.tv_definition).performClick();
		assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
		awaitDone("1001");
		assertDone("1001", media(base + "/media/1001_16.mp4"));
		// opened without a title, the row takes the name from the play info
		assertEquals("山海之间", DownloadsHelper.getDownloadByContentId(ctx, "1001").contentName);

		// A second request for a finished download whose file is present is refused with a toast.
		// Once the file is deleted, the same request starts again.
		DownloadHelper.checkAndStartDownload(ctx, download("1001"), null, "test");
		assertEquals("该视频已下载", ShadowToast.getTextOfLatestToast());
		new File(DownloadsHelper.getDownloadByContentId(ctx, "1001").filePath).delete();
		DownloadHelper.checkAndStartDownload(ctx, download("1001"), null, "test");
		assertEquals("重新下载该视频", ShadowToast.getTextOfLatestToast());
		awaitDone("1001");
		// The repeat uses download's own url, so this time the file matches the _8 variant rather
		// than the one picked in the menu.
		assertDone("1001", media(base + "/media/1001_8.mp4"));
	}

	@Test
	public void seriesPageDownloadsAnEpisodeFromItsGrid() throws Exception {
		VideoDetailNewActivity page = openDetail("1004", 3).get();
		await("play info", () -> PlayerState.getInstance().getSourceId() != null);
		page.findViewById(R.id.rbtn_menu_download).performClick();
		Intent grid = shadowOf(page).getNextStartedActivity();
		assertEquals(DownloadTVActivity.class.getName(), grid.getComponent().getClassName());
		DownloadTVActivity episodes = Robolectric.buildActivity(DownloadTVActivity.class, grid).setup().get();
		ViewGroup table = (ViewGroup) episodes.findViewById(R.id.ll_tablelayout);
		await("episodes", () -> table.getChildCount() == 2);
		// Takes row 0 of the grid, its second cell, and the TextView given id 1 inside it, which
		// is the label of episode 2.
		TextView second = (TextView) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(1)).findViewById(1);
		assertEquals("2", second.getText().toString());
		// the resolution picker offers all five; 标清 is chosen
		episodes.findViewById(R.id.linearLayout_selectdefinition).performClick();
		ListView resolutions = (ListView) inWindow(episodes, R.id.Video_resolution);
		assertEquals(5, resolutions.getAdapter().getCount());
		resolutions.getAdapter().getView(3, null, resolutions).findViewById(R.id.tv_definition).performClick();
		second.performClick();
		// The chosen episode's download is keyed by the series id followed by the two-digit
		// episode number: 1004 then 02.
		awaitDone("100402");
		assertDone("100402", media(base + "/media/100402_2.mp4"));
	}

	@Test
	public void albumPageDownloadsAnIssueFromItsList() throws Exception {
		// the album is sold: downloading it needs the order too
		logIn();
		buy(USER, "1000000096");
		VideoDetailNewActivity page = openDetail("1005", 4).get();
		await("play info", () -> PlayerState.getInstance().getSourceId() != null);
		page.findViewById(R.id.rbtn_menu_download).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(DownloadShowActivity.class.getName(), next.getComponent().getClassName());
		DownloadShowActivity issues = Robolectric.buildActivity(DownloadShowActivity.class, next).setup().get();
		ListView list = (ListView) issues.findViewById(R.id.listView);
		await("issues", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("欢乐厨房 20131123期", rows(list).get(0));
		// Tapping the first row starts that issue's download, which is recorded under 100503.
		list.getAdapter().getView(0, null, list).performClick();
		awaitDone("100503");
		assertDone("100503", media(base + "/media/100503_8.mp4"));
	}

	@Test
	public void chosenFolderTakesTheNextDownloads() throws Exception {
		File movies = new File(AppUtils2.getDownloadDir(ctx), "movies");
		movies.mkdirs();
		new File(AppUtils2.getDownloadDir(ctx), "shows").mkdirs();
		ActivityController<DownloadDirSettingActivity> setting = Robolectric.buildActivity(
				DownloadDirSettingActivity.class).setup();
		ListView folders = (ListView) setting.get().findViewById(R.id.lv_file);
		// Both subfolders are listed as full paths, movies first.
		assertEquals(Arrays.asList(movies.getPath(), movies.getParent() + "/shows"), rows(folders));
		folders.getAdapter().getView(0, null, folders).findViewById(R.id.checkBox).performClick();
		// Leaving through the back button finishes the screen and also saves the checked folder,
		// as the next assertion shows.
		setting.get().findViewById(R.id.title_back_btn).performClick();
		assertTrue(setting.get().isFinishing());
		assertEquals(movies.getPath(), AppUtils2.getDownloadDir(ctx));

		DownloadHelper.checkAndStartDownload(ctx, download("1003"), null, "test");
		awaitDone("1003");
		// The file is named by its content id plus .mp4, inside the chosen folder.
		assertEquals(new File(movies, "1003.mp4").getPath(), DownloadsHelper.getDownloadByContentId(ctx, "1003").filePath);
	}

	@Test
	public void threeRunAtOnceAndTheNextWaits() throws Exception {
		for (String id : Arrays.asList("1001", "1002", "1003", "1005")) {
			DownloadHelper.checkAndStartDownload(ctx, download(id), null, "test");
		}
		List<DownloadBean> waiting = DownloadManager.getInstance(ctx).waitingList;
		// Three downloads run at once, so the fourth waits with status 0 in its info.
		assertEquals(1, waiting.size());
		assertEquals("1005", waiting.get(0).getDownloadInfo().contentId);
		assertEquals(0, waiting.get(0).getDownloadInfo().status);
		for (String id : Arrays.asList("1001", "1002", "1003", "1005")) {
			awaitDone(id);
		}
		assertDone("1005", media(base + "/media/1005_8.mp4"));
	}

	/** A row left unfinished by an earlier run: status 2, its first 1000 bytes (zeros) in the temp file. */
	private void storeUnfinished(String id) throws Exception {
		DownloadInfo info = download(id);
		info.status = 2;
		info.currentBytes = 1000;
		new File(info.filePath).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(info.filePath + "temp");
		out.write(new byte[1000]);
		out.close();
		DownloadsHelper.insertDownload(ctx, info);
	}

	/** Done, with the 1000 bytes kept from the temp file and the rest from a Range request. */
	private void assertResumed(String id) throws Exception {
		awaitDone(id);
		byte[] expected = media(base + "/media/" + id + "_8.mp4");
		// The kept prefix is zeros rather than the server's bytes. So a file of 1000 zeros
		// followed by the server's remaining bytes proves the transfer resumed at byte 1000
		// instead of starting over.
		Arrays.fill(expected, 0, 1000, (byte) 0);
		assertDone(id, expected);
	}

	@Test
	public void storedUnfinishedDownloadsResumeFromTheirBytes() throws Exception {
		String[] ids = { "1001", "1002", "1003" };
		for (String id : ids) {
			storeUnfinished(id);
		}
		DownloadManager manager = DownloadManager.getInstance(ctx);
		// Created after the rows exist, the manager starts with all three in its waiting list.
		assertEquals(3, manager.waitingList.size());
		manager.resumeQueue();
		// all three take the three free places at once
		assertEquals(0, manager.waitingList.size());
		for (String id : ids) {
			assertResumed(id);
		}
	}

	// a paused download stays paused when another download finishes
	@Test
	public void pausedDownloadStaysPausedWhenAnotherFinishes() throws Exception {
		storeUnfinished("1002");
		DownloadHelper.checkAndStartDownload(ctx, download("1001"), null, "test");
		awaitDone("1001");
		settle();
		// The finished download must not pull the paused row back in: the row keeps status 2 and
		// stays the only waiting bean.
		assertEquals(2, status("1002"));
		List<DownloadBean> waiting = DownloadManager.getInstance(ctx).waitingList;
		assertEquals(1, waiting.size());
		assertEquals("1002", waiting.get(0).getDownloadInfo().contentId);
	}

	@Test
	public void pausedDownloadKeepsItsBytesAndResumes() throws Exception {
		storeUnfinished("1002");
		final DownloadManager manager = DownloadManager.getInstance(ctx);
		// The one stored row is the only waiting bean.
		final DownloadBean bean = manager.waitingList.get(0);
		// the downloads screen starts it with a tap, and the user pauses it as soon as it starts
		bean.setListener(new DownloadListener() {
			private boolean pausedOnce;

			@Override
			public void preDownload(DownloadInfo info) {
				// Pauses only on the first preDownload, so any later start of this bean is left
				// alone.
				if (!pausedOnce) {
					pausedOnce = true;
					manager.pauseDownload(bean);
				}
			}

			@Override
			public void updateProcess(DownloadInfo info) {
			}

			@Override
			public void finishDownload(DownloadInfo info) {
			}

			@Override
			public void errorDownload(DownloadInfo info, ApiException e) {
			}
		});
		manager.enqueueDownload(bean);
		// Paused right away, the bean is back in the waiting list and its row still says 2.
		assertEquals(2, status("1002"));
		assertEquals(Arrays.asList(bean), manager.waitingList);
		// the stopped transfer ends (its task says so with its second refresh broadcast)
		await("transfer stopped", () -> refreshes() >= 2);
		// The temp file holds exactly 1000 bytes, so the stopped transfer neither lost the kept
		// prefix nor appended to it.
		assertEquals(1000, new File(bean.getDownloadInfo().filePath + "temp").length());

		// Without the listener the next enqueue runs through, and the download resumes from those
		// bytes.
		bean.setListener(null);
		manager.enqueueDownload(bean);
		assertResumed("1002");
	}

	private static int refreshes() {
		int n = 0;
		// Counts every ACTION_REFRESH broadcast the application has sent so far; other broadcasts
		// add nothing.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += DownloadTask.ACTION_REFRESH.equals(sent.getAction()) ? 1 : 0;
		}
		return n;
	}
}
