/*
 * Stores DownloadInfo rows through DownloadsHelper in the Robolectric application's database, each
 * with an empty file on disk. The file is the final path for status 3 and that path plus "temp"
 * for any other status. The tests cover updating a row, lookups by content id and row id, statuses
 * for a list of ids, listing by status, and deletion by content ids or statuses, where the files
 * must go with the rows.
 */
package com.zalvafen.tyikan.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalvafen.tyikan.download.DownloadInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadsHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private DownloadInfo save(String contentId, int status) throws Exception {
		DownloadInfo info = new DownloadInfo();
		info.contentId = contentId;
		info.contentName = "name " + contentId;
		info.status = status;
		info.totalBytes = 1000;
		info.currentBytes = 250;
		info.filePath = new File(context.getFilesDir(), contentId + ".mp4").getPath();
		// Status 3 counts as finished here, so only it gets the final file; other statuses get the
		// temp file.
		new File(status == 3 ? info.filePath : info.filePath + "temp").createNewFile();
		DownloadsHelper.insertDownload(context, info);
		return info;
	}

	@Test
	public void downloadIsStoredUpdatedAndFoundByContentId() throws Exception {
		DownloadInfo info = save("c1", 1);
		info.currentBytes = 1000;
		info.status = 3;
		// The update reports one changed row.
		assertEquals(1, DownloadsHelper.updateDownload(context, info));

		DownloadInfo stored = DownloadsHelper.getDownloadByContentId(context, "c1");
		assertEquals("name c1", stored.contentName);
		assertEquals(3, stored.status);
		assertEquals(1000, stored.currentBytes);
		assertEquals(1000, stored.totalBytes);
		// The row id is assigned on insert and read back from the stored copy.
		assertEquals(stored.contentId, DownloadsHelper.getDownloadById(context, stored.id).contentId);
		// Statuses follow the order of the ids given, with -1 for an id that has no row.
		assertEquals(Arrays.asList(3, -1), DownloadsHelper.getStatusesByContentIds(context, Arrays.asList("c1", "none")));
	}

	@Test
	public void listsByStatusAndDeletesRowsWithTheirFiles() throws Exception {
		DownloadInfo done = save("done", 3);
		DownloadInfo paused = save("paused", 2);
		save("running", 1);

		// Statuses 1 and 2 select the running and paused downloads, leaving the finished one out.
		List<DownloadInfo> unfinished = DownloadsHelper.getDownloads(context, null, new String[] { "1", "2" });
		assertEquals(2, unfinished.size());

		// Ids are passed as one comma-separated string; deleting removes each row's own file, the
		// final file for the finished one and the temp file for the paused one.
		assertEquals(2, DownloadsHelper.deleteByContentIds(context, "done,paused"));
		assertFalse(new File(done.filePath).exists());
		assertFalse(new File(paused.filePath + "temp").exists());
		assertNull(DownloadsHelper.getDownloadByContentId(context, "done"));

		// The running download is the only row left with status 1.
		assertEquals(1, DownloadsHelper.deleteByStatuses(context, new String[] { "1" }));
		assertTrue(DownloadsHelper.getDownloads(context, null, null).isEmpty());
		assertEquals(-1, DownloadsHelper.deleteByContentIds(context, ""));
	}
}
