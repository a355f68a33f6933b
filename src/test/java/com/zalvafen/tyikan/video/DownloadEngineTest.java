package com.zalvafen.tyikan.video;

import static com.zalvafen.stub.VideoTesting.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.download.DownloadHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.download.DownloadManager;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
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
		DownloadManager.instance = null;
		// the download folder outlives a test (its path is fixed when AppConfig loads)
		File[] left = new File(AppUtils2.getDownloadDir(ctx)).listFiles();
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
		return row == null ? -1 : row.status;
	}

	/** A download as the download info task makes it, with the image already known. */
	private DownloadInfo download(String contentId) {
		Bundle args = new Bundle();
		args.putString("contentId", contentId);
		args.putString("contentName", "节目" + contentId);
		args.putInt("contentType", 0);
		args.putString("contentUrl", base + "/media/" + contentId + "_8.mp4");
		args.putString("iconUrl", base + "/images/" + contentId + ".png");
		return new DownloadInfo(ctx, args);
	}

	/** Waits until the download is recorded done and has left the queue. */
	private void awaitDone(String contentId) throws Exception {
		waitUntil(contentId + " done", () -> status(contentId) == 3
				&& !AppUtils2.containsBean(new DownloadBean(download(contentId), null),
						DownloadManager.getInstance(ctx).getDownloadList()));
	}

	private void assertDone(String contentId, byte[] expected) throws Exception {
		DownloadInfo row = DownloadsHelper.getDownloadByContentId(ctx, contentId);
		assertEquals(3, row.status);
		assertEquals(expected.length, row.totalBytes);
		assertEquals(expected.length, row.currentBytes);
		assertArrayEquals(expected, Files.readAllBytes(new File(row.filePath).toPath()));
		assertFalse(new File(row.filePath + "temp").exists());
	}

	/** The resolution list of the page's download popup, when it shows. */
	private static ListView resolutions(Activity page) {
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews()) {
			if (window.findViewById(R.id.Video_resolution) != null) {
				return (ListView) window.findViewById(R.id.Video_resolution);
			}
		}
		return null;
	}

	@Test
	public void detailPageDownloadsTheChosenResolutionOnce() throws Exception {
		VideoDetailNewActivity page = openDetail("1001", 0).get();
		// once the video is on (its play info closes a download popup open before)
		waitUntil("play info", () -> PlayerState.getInstance().getSourceId() != null);
		page.findViewById(R.id.rbtn_menu_download).performClick();
		waitUntil("resolutions", () -> resolutions(page) != null);
		ListView resolutions = resolutions(page);
		// 原画 is not offered: the next lower one, 超清, is downloaded
		resolutions.getAdapter().getView(0, null, resolutions).findViewById(R.id.tv_definition).performClick();
		assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
		awaitDone("1001");
		assertDone("1001", media(base + "/media/1001_16.mp4"));

		DownloadHelper.checkAndStartDownload(ctx, download("1001"), null, "test");
		assertEquals("该视频已下载", ShadowToast.getTextOfLatestToast());
		new File(DownloadsHelper.getDownloadByContentId(ctx, "1001").filePath).delete();
		DownloadHelper.checkAndStartDownload(ctx, download("1001"), null, "test");
		assertEquals("重新下载该视频", ShadowToast.getTextOfLatestToast());
		awaitDone("1001");
		assertDone("1001", media(base + "/media/1001_8.mp4"));
	}

	@Test
	public void threeRunAtOnceAndTheNextWaits() throws Exception {
		for (String id : Arrays.asList("1001", "1002", "1003", "1005")) {
			DownloadHelper.checkAndStartDownload(ctx, download(id), null, "test");
		}
		List<DownloadBean> waiting = DownloadManager.getInstance(ctx).waitingList;
		assertEquals(1, waiting.size());
		assertEquals("1005", waiting.get(0).getDownloadInfo().contentId);
		assertEquals(0, waiting.get(0).getDownloadInfo().status);
		for (String id : Arrays.asList("1001", "1002", "1003", "1005")) {
			awaitDone(id);
		}
		assertDone("1005", media(base + "/media/1005_8.mp4"));
	}

	@Test
	public void pausedDownloadKeepsItsRowAndResumes() throws Exception {
		DownloadInfo info = download("1002");
		DownloadHelper.checkAndStartDownload(ctx, info, null, "test");
		final DownloadManager manager = DownloadManager.getInstance(ctx);
		DownloadBean bean = manager.getDownloadList().get(0);
		manager.pauseDownload(bean);
		waitUntil("paused", () -> status("1002") == 2 && new File(info.filePath + "temp").exists());
		assertEquals(Arrays.asList(bean), manager.waitingList);

		manager.resumeQueue();
		awaitDone("1002");
		assertDone("1002", media(base + "/media/1002_8.mp4"));
	}

	/** Rows left unfinished by an earlier run (status 2, part of the bytes in the temp file). */
	@Test
	public void storedUnfinishedDownloadsResumeFromTheirBytes() throws Exception {
		String[] ids = { "1001", "1002", "1003" };
		for (String id : ids) {
			DownloadInfo info = download(id);
			info.status = 2;
			info.currentBytes = 1000;
			new File(info.filePath).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(info.filePath + "temp");
			out.write(new byte[1000]);
			out.close();
			DownloadsHelper.insertDownload(ctx, info);
		}
		DownloadManager manager = DownloadManager.getInstance(ctx);
		assertEquals(3, manager.waitingList.size());
		manager.resumeQueue();
		// all three take the three free places at once
		assertEquals(0, manager.waitingList.size());
		for (String id : ids) {
			awaitDone(id);
			byte[] expected = media(base + "/media/" + id + "_8.mp4");
			// the first 1000 bytes are the ones kept, the rest came with a Range request
			Arrays.fill(expected, 0, 1000, (byte) 0);
			assertDone(id, expected);
		}
	}
}
