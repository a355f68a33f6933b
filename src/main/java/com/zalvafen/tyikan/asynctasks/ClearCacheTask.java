/*
 * Measures and deletes the contents of the app's cache directory. getCache formats the current
 * size and runs on the calling thread. The task measures first, then deletes each entry
 * recursively, and returns the size found before deleting.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.io.File;

/**
 * 清理缓存：删除应用缓存目录（缓存的网络图片等）下的所有文件。
 */
public class ClearCacheTask extends AsyncTask<Void, Integer, Long> {

	private static final String TAG = ClearCacheTask.class.getSimpleName();

	private Context context;

	public ClearCacheTask(Context context) {
		this.context = context;
	}

	/**
	 * 缓存的大小，如 "1.5MB"
	 */
	public String getCache() {
		return AppUtils2.formatSize(sizeOf(context.getCacheDir()));
	}

	@Override
	protected Long doInBackground(Void... params) {
		// The size is taken before deleting, so the logged value is what the cache held, not a
		// count of bytes actually removed.
		long size = sizeOf(context.getCacheDir());
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
		return size;
	}

	@Override
	protected void onPostExecute(Long size) {
		Logger.info(TAG, "cache cleared: " + size + " bytes");
	}

	private static long sizeOf(File file) {
		// A null or missing file counts as 0; a directory sums its children recursively, so files
		// of 100 and 50 bytes in a subfolder give 150.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * Children are deleted first because File.delete removes only empty directories; the cache
	 * directory itself is never passed here, so it remains.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		file.delete();
	}
}
