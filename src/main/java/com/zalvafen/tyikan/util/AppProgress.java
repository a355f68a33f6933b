package com.zalvafen.tyikan.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded images, keyed by url and bounded by bytes. When a bitmap is evicted the
 * view that put it in is told, if it still shows that url, so it drops the image.
 */
public class AppProgress {

	/**
	 * Implemented by views whose bitmaps are held here.
	 */
	public interface CacheCallback {
		void clearImage();

		void clearImage(String url);

		void restoreImage();

		String getImageUrl();
	}

	private static AppProgress instance;

	private final LruCache<String, Entry> cache;

	private static class Entry {
		final Bitmap bitmap;
		final CacheCallback callback;
		// Taken at put time: a bitmap recycled later must not change its size in the cache.
		final int size;

		Entry(Bitmap bitmap, CacheCallback callback) {
			this.bitmap = bitmap;
			this.callback = callback;
			this.size = bitmap.getByteCount();
		}
	}

	AppProgress(int maxBytes) {
		cache = new LruCache<String, Entry>(maxBytes) {
			@Override
			protected int sizeOf(String key, Entry value) {
				return value.size;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Entry oldValue, Entry newValue) {
				if (evicted && oldValue.callback != null && key.equals(oldValue.callback.getImageUrl())) {
					oldValue.callback.clearImage(key);
				}
			}
		};
	}

	public static synchronized AppProgress getInstance() {
		if (instance == null) {
			instance = new AppProgress((int) (Runtime.getRuntime().maxMemory() / 8));
		}
		return instance;
	}

	public Bitmap getBitmap(String key) {
		if (key == null) {
			return null;
		}
		Entry entry = cache.get(key);
		return entry == null ? null : entry.bitmap;
	}

	public void putBitmap(String key, Bitmap bitmap, CacheCallback callback) {
		if (key != null && bitmap != null) {
			cache.put(key, new Entry(bitmap, callback));
		}
	}

	/**
	 * Empties the cache; each view still showing one of its images is told to drop it.
	 */
	public void clear() {
		cache.evictAll();
	}

	public void removeBitmap(String key) {
		if (key != null) {
			cache.remove(key);
		}
	}
}
