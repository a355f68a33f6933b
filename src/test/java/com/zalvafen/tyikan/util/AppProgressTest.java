/*
 * Checks AppProgress, a bitmap cache bounded by byte count. When it evicts a url, it tells a
 * callback only while that callback still reports the same url.
 */
package com.zalvafen.tyikan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppProgressTest {

	/** A view that records the urls it is told to clear. */
	private static class View implements AppProgress.CacheCallback {
		/**
		 * Not final, so the test can point a view at another image after caching.
		 */
		String url;
		final List<String> cleared = new ArrayList<String>();

		View(String url) {
			this.url = url;
		}

		public void clearImage() {
		}

		public void clearImage(String url) {
			cleared.add(url);
		}

		public void restoreImage() {
		}

		public String getImageUrl() {
			return url;
		}
	}

	@Test
	public void evictionClearsOnlyViewsStillShowingTheUrl() {
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// Each 10x10 ARGB_8888 bitmap takes 400 bytes, so the cache holds 800 bytes, which is two
		// bitmaps. The puts of c and d then push the earlier entries out.
		AppProgress cache = new AppProgress(2 * bitmap.getByteCount());
		View a = new View("a");
		View b = new View("b");
		cache.putBitmap("a", bitmap, a);
		cache.putBitmap("b", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), b);
		// b now shows another url, so evicting "b" must not clear it.
		b.url = "other";

		cache.putBitmap("c", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), null);
		cache.putBitmap("d", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), null);

		assertNull(cache.getBitmap("a"));
		assertEquals("[a]", a.cleared.toString());
		assertEquals("[]", b.cleared.toString());
	}
}
