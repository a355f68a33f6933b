/*
 * Robolectric tests of MyImageView and of a lazy-loading list that holds it. Every test either
 * seeds the shared bitmap cache through AppProgress or starts StubServer, and then checks which
 * bitmap the view ends up showing. The two helpers are the two ends of each check: cache stores a
 * solid red bitmap under a full URL, and shown reads the bitmap back out of the view's drawable.
 * The cache is reached through a getInstance singleton, so each test uses URLs of its own.
 */
package com.zalvafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.stub.StubServer;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.util.AppProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyImageViewTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	private static Bitmap shown(MyImageView view) {
		// Throws ClassCastException if the view holds a drawable of another kind.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static Bitmap cache(String url, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// The key is the absolute URL, which the first test shows setImage builds from a relative
		// path by putting the image host in front of it.
		AppProgress.getInstance().putBitmap(url, bitmap, null);
		return bitmap;
	}

	@Test
	public void relativeUrlsGoToTheImageHost() {
		MyImageView view = new MyImageView(activity);
		view.setImage("/p/a.png", true, 0);
		// A path starting with "/" gets the image host put in front, and a full URL is kept as
		// given.
		assertEquals("http://images.example/p/a.png", view.getImageUrl());

		view.setImage("https://img.example/b.png", true, 0);
		assertEquals("https://img.example/b.png", view.getImageUrl());
	}

	@Test
	public void cachedBitmapIsShownAtOnce() {
		Bitmap cached = cache("http://images.example/c.png", 8, 6);
		MyImageView view = new MyImageView(activity);

		view.setImage("/c.png");

		// assertSame checks that the very cached instance is shown, not a copy of it.
		assertSame(cached, shown(view));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void circleViewShowsARoundCopy() {
		cache("http://images.example/round.png", 20, 10);
		MyImageView view = new MyImageView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.isCircle, "true").build());
		// The 20×10 bitmap in a 20×20 view is expected to come out as a 10×10 circle, the size of
		// its shorter side. The corner (0,0) falls outside the circle and is transparent, while
		// the centre (5,5) keeps the red.
		view.setLayoutParams(new ViewGroup.LayoutParams(20, 20));

		view.setImage("/round.png");

		Bitmap round = shown(view);
		assertEquals(10, round.getWidth());
		assertEquals(10, round.getHeight());
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(Color.RED, round.getPixel(5, 5));
	}

	@Test
	public void missingImageIsDownloadedIntoTheFileCache() throws Exception {
		StubServer.start();
		try {
			MyImageView view = new MyImageView(activity);
			view.setImage("/posters/download.png");
			Bitmap placeholder = shown(view);
			// The loop polls at most 200 times, 25 ms apart, which is about 5 s. Each pass idles
			// the main looper so that work posted from the download thread runs, and the loop
			// stops as soon as the shown bitmap is no longer the placeholder.
			for (int i = 0; i < 200 && shown(view) == placeholder; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}

			assertEquals(160, shown(view).getWidth());
			// A new DownloadInfo built for the same URL is expected to work out the same file
			// path, so the file's existence proves the download was written to the file cache.
			assertTrue(new File(new DownloadInfo(activity, "http://images.example/posters/download.png", true).filePath).isFile());
		} finally {
			StubServer.stop();
		}
	}

	@Test
	public void lazyListLoadsItsShownRowsWhenAsked() {
		final String[] urls = { "/lazy/0.png", "/lazy/1.png" };
		final Bitmap first = cache("http://images.example/lazy/0.png", 4, 4);
		cache("http://images.example/lazy/1.png", 4, 4);
		TelecomListView list = new TelecomListView(activity);
		LazyImageAdapter adapter = new LazyImageAdapter() {
			public int getCount() {
				return urls.length;
			}

			public Object getItem(int position) {
				return urls[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				MyImageView image = new MyImageView(activity);
				// The row takes the adapter's lazy flag and index, so it is the flag set below
				// that holds back the cached bitmap.
				image.setImage(urls[position], getLazyLoadImage(), getIndex());
				return image;
			}
		};
		adapter.setLazyLoadImage(true);
		adapter.setIndex(3);
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Idling the main looper lets the list lay out its rows, which makes getChildAt(0)
		// non-null.
		shadowOf(Looper.getMainLooper()).idle();
		MyImageView row = (MyImageView) list.getChildAt(0);
		// While lazy loading is on, the row does not show the cached bitmap even though it is
		// already in the cache.
		assertNotSame(first, shown(row));

		list.loadVisibleItems();

		assertSame(first, shown(row));
	}
}
