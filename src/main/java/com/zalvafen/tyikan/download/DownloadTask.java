/*
 * Runs one download as an AsyncTask on the shared thread pool. onPreExecute marks it running.
 * doInBackground streams the bytes into a temp file beside the target, resuming from the temp
 * file's length. onPostExecute hands the outcome to DownloadManager and the listener. pause and
 * cancelDownload only set volatile flags that the copy loop checks between reads, so they take
 * effect once the next chunk has arrived.
 */
package com.zalvafen.tyikan.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.tyikan.net.NetworkRequester;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一条下载的传输：从 temp 文件已有的字节起（Range）把 contentUrl 写进 filePath + "temp"，完成后改名为
 * filePath，状态 3。进度、完成和出错都在主线程存进 downloads 表并告诉
 * DownloadBean 的监听，状态变化时发 "com.zalvafen.tyikan.refresh" 广播。
 */
public class DownloadTask extends AsyncTask<Void, DownloadInfo, Boolean> {

	private static final String TAG = DownloadTask.class.getSimpleName();

	public static final String ACTION_REFRESH = "com.zalvafen.tyikan.refresh";

	/** 两次进度回调的最短间隔 */
	private static final long PROGRESS_INTERVAL = 500;

	public DownloadBean downloadBean;
	private Context context;
	private volatile boolean paused = false;
	private volatile boolean cancelled = false;
	private ApiException error;

	public DownloadTask(Context context, DownloadBean downloadBean) {
		this.context = context;
		this.downloadBean = downloadBean;
	}

	/**
	 * AsyncTask.execute() runs tasks one after another on one app-wide thread; downloads run on the
	 * pool instead, so several go at once and other tasks are not held up behind them.
	 */
	public DownloadTask execute() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return this;
	}

	/**
	 * 停在当前字节，temp 文件保留以便续传
	 */
	public void pause() {
		paused = true;
	}

	/**
	 * 停止并删掉 temp 文件
	 */
	public void cancelDownload() {
		cancelled = true;
	}

	@Override
	protected void onPreExecute() {
		DownloadInfo info = downloadBean.getDownloadInfo();
		// Status 1 is set on the main thread before the background work starts, so the download is
		// already running when the listener is told.
		info.status = 1;
		if (downloadBean.getListener() != null) {
			downloadBean.getListener().preDownload(info);
		}
		context.sendBroadcast(new Intent(ACTION_REFRESH));
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		DownloadInfo info = downloadBean.getDownloadInfo();
		File temp = new File(info.filePath + "temp");
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			temp.getParentFile().mkdirs();
			long start = temp.exists() ? temp.length() : 0;
			conn = (HttpURLConnection) new URL(NetworkRequester.rewriteUrl(info.contentUrl)).openConnection();
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new ApiException(code, "HTTP " + code);
			}
			// A 200 means the whole file is coming. The offset is reset, and the temp file is
			// overwritten instead of appended to.
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			}
			long length = conn.getContentLength();
			// Example: 1000 bytes in temp and a 206 with length 4000 give total 5000 and current
			// 1000. An unknown length gives total 0.
			info.totalBytes = length >= 0 ? start + length : 0;
			info.currentBytes = start;
			in = conn.getInputStream();
			out = new FileOutputStream(temp, start > 0);
			byte[] buffer = new byte[8192];
			long lastReport = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				// The check comes after the read, so the chunk just read is dropped and
				// currentBytes keeps matching the temp file's length.
				if (paused || cancelled) {
					break;
				}
				out.write(buffer, 0, n);
				info.currentBytes += n;
				long now = SystemClock.uptimeMillis();
				// Progress is published at most once per interval, but every chunk still adds to
				// currentBytes.
				if (now - lastReport >= PROGRESS_INTERVAL) {
					lastReport = now;
					publishProgress(info);
				}
			}
			out.close();
			// Cleared so that the finally block does not close the stream a second time.
			out = null;
			if (cancelled) {
				temp.delete();
				return false;
			}
			if (paused) {
				// DownloadManager.pauseDownload has recorded it (2); the temp file keeps the bytes
				return false;
			}
			File target = new File(info.filePath);
			// Any earlier file at the target is removed before the temp file is renamed onto it.
			target.delete();
			if (!temp.renameTo(target)) {
				throw new ApiException(-1, "rename failed: " + target);
			}
			info.totalBytes = target.length();
			info.currentBytes = target.length();
			return true;
		} catch (IOException e) {
			// The error is kept for onPostExecute, which treats a false result with an error as a
			// failure rather than a pause.
			error = new ApiException(-1, e.getMessage(), e);
		} catch (ApiException e) {
			error = e;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Logger.error(TAG, e.getMessage());
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		Logger.error(TAG, info.contentName + ": " + error.getMessage());
		return false;
	}

	@Override
	protected void onProgressUpdate(DownloadInfo... values) {
		// Progress queued before a pause or cancel is neither saved nor reported after it.
		if (!paused && !cancelled) {
			DownloadHelper.saveDownloadInfo(context, downloadBean);
			if (downloadBean.getListener() != null) {
				downloadBean.getListener().updateProcess(values[0]);
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean finished) {
		DownloadInfo info = downloadBean.getDownloadInfo();
		if (finished) {
			// Records it done (3), frees this slot and starts the next waiting downloads.
			DownloadManager.getInstance(context).startDownload(downloadBean);
			if (downloadBean.getListener() != null) {
				downloadBean.getListener().finishDownload(info);
			}
		} else if (error != null) {
			// A failed transfer is kept as paused, so it can be resumed from its bytes.
			DownloadManager.getInstance(context).pauseDownload(downloadBean);
			if (downloadBean.getListener() != null) {
				downloadBean.getListener().errorDownload(info, error);
			}
		}
		// Sent for every outcome, including a pause or cancel, which skip both branches above.
		context.sendBroadcast(new Intent(ACTION_REFRESH));
	}
}
