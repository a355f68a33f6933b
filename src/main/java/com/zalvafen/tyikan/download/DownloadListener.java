/*
 * Callbacks that DownloadTask makes on the main thread: at start, on throttled progress, on
 * success and on failure.
 */
package com.zalvafen.tyikan.download;

import com.zalvafen.tyikan.util.ApiException;

/**
 * 下载过程回调
 */
public interface DownloadListener {

	void preDownload(DownloadInfo info);

	void updateProcess(DownloadInfo info);

	void finishDownload(DownloadInfo info);

	void errorDownload(DownloadInfo info, ApiException e);
}
