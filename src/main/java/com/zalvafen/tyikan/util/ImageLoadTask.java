/*
 * Fetches one image into a file on disk, decodes it, and hands the bitmap back to the caller and,
 * if one is set, to a Handler. The download goes into a temporary file in the target's directory
 * and is then renamed into place, so filePath never holds a half-written download. I/O errors are
 * logged and produce a null bitmap instead of an exception.
 */
package com.zalvafen.tyikan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.net.NetworkRequester;
import com.zalvafen.view.MyImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Downloads the image at info.contentUrl to info.filePath and decodes it. With useFile set, a file
 * already there is decoded without downloading. With a handler, the result (null on failure) is
 * also posted to it as message 1 holding a MyImageView.LoadResult.
 */
public class ImageLoadTask implements Callable<Bitmap> {

	private static final String TAG = "ImageLoadTask";

	private final DownloadInfo info;
	private final boolean useFile;
	private final Handler handler;

	public ImageLoadTask(Context context, DownloadInfo info, boolean useFile) {
		this(context, info, useFile, null);
	}

	public ImageLoadTask(Context context, DownloadInfo info, boolean useFile, Handler handler) {
		this.info = info;
		this.useFile = useFile;
		this.handler = handler;
	}

	@Override
	public Bitmap call() {
		Bitmap bitmap = null;
		File file = new File(info.filePath);
		try {
			// Without useFile the image is downloaded even when the file already exists.
			if (!useFile || !file.exists()) {
				download(info.contentUrl, file);
			}
			bitmap = BitmapFactory.decodeFile(info.filePath);
			if (bitmap == null) {
				// A file that does not decode is removed, so a later call with useFile downloads
				// it again instead of decoding the same bytes.
				file.delete();
			}
		} catch (IOException e) {
			Logger.error(TAG, "load " + info.contentUrl + ": " + e);
		}
		if (handler != null) {
			// The message is sent after success and failure alike and is handled on the handler's
			// thread, not the caller's.
			handler.obtainMessage(1, new MyImageView.LoadResult(bitmap, info.contentUrl)).sendToTarget();
		}
		return bitmap;
	}

	private static void download(String url, File file) throws IOException {
		// The url goes through NetworkRequester.rewriteUrl before the connection opens. The
		// timeouts are 15 s to connect and 30 s for each read.
		HttpURLConnection conn = (HttpURLConnection) new URL(NetworkRequester.rewriteUrl(url)).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(30 * 1000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// The temporary file sits in the target's own directory so that the final renameTo
			// stays on one file system.
			File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} catch (IOException e) {
				// A transfer that breaks off deletes the partial temporary file before the error
				// is rethrown.
				tmp.delete();
				throw e;
			} finally {
				out.close();
				in.close();
			}
			// Only a complete download reaches filePath. If the rename fails, the temporary file
			// is deleted and the failure surfaces as an IOException.
			if (!tmp.renameTo(file)) {
				tmp.delete();
				throw new IOException("cannot write " + file);
			}
		} finally {
			conn.disconnect();
		}
	}
}
