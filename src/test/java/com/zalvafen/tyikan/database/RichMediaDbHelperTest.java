/*
 * Tests the ORMLite DAOs built on RichMediaDbHelper; each DAO is constructed from the shared
 * helper, saves a bean and reads it back. The helper is fetched before every test and released
 * after it, which keeps OpenHelperManager's use count balanced.
 */
package com.zalvafen.tyikan.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.tyikan.beans.staticbean.ChannelFilter;
import com.zalvafen.tyikan.beans.staticbean.ChannelPullDownList;
import com.zalvafen.tyikan.beans.staticbean.FreeLiveChannel;
import com.zalvafen.tyikan.beans.staticbean.FreeProdut;
import com.zalvafen.tyikan.beans.staticbean.LiveChannel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RichMediaDbHelperTest {

	private RichMediaDbHelper helper;

	@Before
	public void open() {
		helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), RichMediaDbHelper.class);
	}

	@After
	public void release() {
		OpenHelperManager.releaseHelper();
	}

	@Test
	public void channelPathAndPullDownsAreReadBack() {
		ChannelFilter.Channel channel = new ChannelFilter.Channel();
		channel.setProductId("p1");
		channel.setPath("/clt4/filter/p1.json");
		ChannelDao channels = new ChannelDao(helper);
		assertTrue(channels.saveChannel(channel));
		assertEquals("/clt4/filter/p1.json", channels.findChannel("p1").getPath());
		// findChannel looks a channel up by product id; an unknown id and an empty id both give
		// null.
		assertNull(channels.findChannel("p2"));
		assertNull(channels.findChannel(""));

		ChannelPullDownList.ChannelPullDown item = new ChannelPullDownList.ChannelPullDown();
		item.setProductId("p1");
		item.setTitle("Movies");
		item.setClickType(3);
		ChannelPullDownListDao pullDowns = new ChannelPullDownListDao(helper);
		assertTrue(pullDowns.savePullDown(item));
		// Saving the same item again after a title change must update its row: the list then holds
		// one entry with the new title and the click type set before.
		item.setTitle("Films");
		assertTrue(pullDowns.savePullDown(item));
		List<ChannelPullDownList.ChannelPullDown> all = pullDowns.getAllPullDowns();
		assertEquals(1, all.size());
		assertEquals("Films", all.get(0).getTitle());
		assertEquals(3, all.get(0).getClickType());
	}

	@Test
	public void freeAndLiveChannelListsFromLoginAreSaved() {
		FreeProdut.Product product = new FreeProdut.Product();
		product.setProductId("1000000065");
		FreeProductDao products = new FreeProductDao(helper);
		// saveProduct and hasProduct keep the free product ids; only the saved id is found.
		assertTrue(products.saveProduct(product));
		assertTrue(products.hasProduct("1000000065"));
		assertFalse(products.hasProduct("1"));

		FreeLiveChannel free = new FreeLiveChannel();
		free.setLiveId("L1");
		free.setFreeLiveId("F1");
		FreeLiveChannelDao freeChannels = new FreeLiveChannelDao(helper);
		// The free live channel is found again by its liveId.
		assertTrue(freeChannels.saveChannel(free));
		assertTrue(freeChannels.hasChannel("L1"));

		LiveChannel live = new LiveChannel();
		live.setLiveId("L1");
		live.setTitle("CCTV-1");
		LiveChannelDao liveChannels = new LiveChannelDao(helper);
		assertTrue(liveChannels.saveLiveChannel(live));
		// With one saved live channel, the first row of the full query is that channel.
		assertEquals("CCTV-1", liveChannels.queryAllLiveChannels().get(0).getTitle());
	}
}
