/*
 * Exercises the static providers that cache live data in the app's database: channel rows from
 * Bundles, programme schedules from LiveScheduleInfo beans, free product ids, and the mapping from
 * a live id to its free live id and title. Each test inserts, reads back through the query
 * methods, then deletes, checks the returned row count and that the data is gone. Inserts that
 * take a Bundle are expected to return 0.
 */
package com.zalvafen.tyikan.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.zalvafen.tyikan.beans.LiveProgramEntity;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.ProgramEntity.ProgramVideoBean.ProgramVideo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveCacheProvidersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * One channel row as a Bundle; only liveId and title vary, and the cover path is built from
	 * the liveId so a cover lookup can be matched to its row, for L3 giving /img/L3.png.
	 */
	private static Bundle channel(String liveId, String title) {
		Bundle b = new Bundle();
		b.putString("liveCategoryId", "7");
		b.putString("liveId", liveId);
		b.putString("title", title);
		b.putString("cover", "/img/" + liveId + ".png");
		b.putInt("iconindex", 2);
		return b;
	}

	private static LiveScheduleInfo program(String liveId, String title, String start) {
		LiveScheduleInfo info = new LiveScheduleInfo();
		info.setLiveId(liveId);
		info.setTitle(title);
		info.setStartTime(start);
		info.setIsrecord(1);
		info.setState(2);
		return info;
	}

	@Test
	public void liveChannelsAreListedInOrderWithCoverByLiveId() {
		for (int i = 0; i < 5; i++) {
			assertEquals(0, LiveChannelsProvider.insertLiveChannel(context, channel("L" + i, "CCTV-" + i)));
		}
		// Channels come back in insertion order as ProgramVideo beans with the liveId in
		// contentId; the expected position tags are 3 at index 3 and 0 at index 4.
		ArrayList<ProgramVideo> channels = LiveChannelsProvider.queryLiveChannels(context);
		assertEquals(5, channels.size());
		assertEquals("L0", channels.get(0).getContentId());
		assertEquals(2, channels.get(0).getIconindex());
		assertEquals(0, channels.get(4).getPositionTag());
		assertEquals(3, channels.get(3).getPositionTag());

		// The cover lookup by liveId returns a Bundle whose liveName is the title stored for that
		// channel.
		Bundle cover = LiveChannelsProvider.queryLiveCover(context, "L3");
		assertEquals("CCTV-3", cover.getString("liveName"));
		assertEquals("/img/L3.png", cover.getString("cover"));

		// deleteLiveChannels returns the number of rows removed, here all five.
		assertEquals(5, LiveChannelsProvider.deleteLiveChannels(context));
		assertTrue(LiveChannelsProvider.queryLiveChannels(context).isEmpty());
	}

	@Test
	public void scheduleIsReadBackPerChannel() {
		ArrayList<LiveScheduleInfo> programs = new ArrayList<LiveScheduleInfo>();
		programs.add(program("L1", "News", "2024-01-01 08:00:00"));
		programs.add(program("L2", "Film", "2024-01-01 09:00:00"));
		// A second L1 programme follows an L2 one, so the per-channel query must skip L2 and keep
		// L1's two in the order inserted.
		programs.add(program("L1", "Sport", "2024-01-01 10:00:00"));
		LiveScheduleProvider.insertLiveSchedules(context, programs);

		LiveProgramEntity l1 = LiveScheduleProvider.queryLiveProgram(context, "L1");
		assertEquals(2, l1.getPrograms().size());
		assertEquals("News", l1.getPrograms().get(0).getTitle());
		assertEquals("Sport", l1.getPrograms().get(1).getTitle());
		assertEquals(1, l1.getPrograms().get(1).getIsrecord());
		assertEquals(2, l1.getPrograms().get(1).getState());
		assertEquals("2024-01-01 09:00:00", LiveScheduleProvider.queryLiveStartTime(context, "L2"));

		// An unknown channel yields an entity with a null programme list, not a null entity.
		assertNull(LiveScheduleProvider.queryLiveProgram(context, "none").getPrograms());
		assertEquals(3, LiveScheduleProvider.deleteLiveSchedules(context));
		assertNull(LiveScheduleProvider.queryLiveStartTime(context, "L2"));
	}

	@Test
	public void freeProductsAndFreeLiveIdsAreLookedUp() {
		Bundle product = new Bundle();
		product.putString("productId", "1000000065");
		product.putString("productName", "Free");
		assertEquals(0, FreeProductProvider.insertFreeProduct(context, product));
		assertTrue(FreeProductProvider.isFreeProductExist(context, "1000000065"));
		assertFalse(FreeProductProvider.isFreeProductExist(context, "2"));

		Bundle live = new Bundle();
		live.putString("liveId", "L1");
		live.putString("freeliveId", "F1");
		live.putString("title", "CCTV-1");
		// Maps liveId L1 to free live id F1 and title CCTV-1; an unmapped id such as L2 reads back
		// null.
		assertEquals(0, FreeLiveIdHelper.insertFreeLiveChannel(context, live));
		assertEquals("F1", FreeLiveIdHelper.getFreeLiveId(context, "L1"));
		assertEquals("CCTV-1", FreeLiveIdHelper.getLiveTitle(context, "L1"));
		assertNull(FreeLiveIdHelper.getFreeLiveId(context, "L2"));

		assertEquals(1, FreeLiveIdHelper.deleteAllChannels(context));
		assertEquals(1, FreeProductProvider.deleteAllFreeProducts(context));
		assertFalse(FreeProductProvider.isFreeProductExist(context, "1000000065"));
	}
}
