/*
 * Holds the fields of one download row or of one cached image location. Its constructors derive
 * the local file name and path from the address. copyFrom takes only the status, byte counts, file
 * location and time stamp from another instance of the same download.
 */
package com.zalvafen.tyikan.download;

import android.content.Context;
import android.os.Bundle;

import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Md5Utils;

import java.io.File;
import java.io.Serializable;

/**
 * 一条下载记录（downloads 表的一行），或一张网络图片的本地缓存位置。
 * status: 0 等待, 1 下载中, 2 暂停, -1 未完成, 3 完成, 4 删除
 */
@SuppressWarnings("serial")
public class DownloadInfo implements Serializable {
	public int id;
	public int status;
	public int contentType;
	public long timeStamp;
	public long totalBytes;
	public long currentBytes;
	public String contentId;
	public String contentName;
	public String contentUrl;
	public String fileName;
	public String filePath;
	public String iconUrl;
	public String iconName;
	public String iconPath;
	public String description;
	public String videoLength;
	/** 内存缓存中图片的键，即图片地址 */
	public String cacheKey;

	public DownloadInfo() {
	}

	/**
	 * 网络图片：文件名为地址的 MD5，cache 为 true 时放在应用缓存目录的 images 下
	 */
	public DownloadInfo(Context context, String url, boolean cache) {
		contentUrl = url;
		cacheKey = url;
		fileName = Md5Utils.md5(url);
		// The images folder is created if it is missing. With cache false it goes under the app's
		// files directory instead.
		File dir = new File(cache ? context.getCacheDir() : context.getFilesDir(), "images");
		dir.mkdirs();
		filePath = new File(dir, fileName).getPath();
	}

	/**
	 * 客户端安装包的下载（类型 3）：contentId 为地址的 MD5，文件名取地址的最后一段，放在下载目录下
	 */
	public DownloadInfo(Context context, String url) {
		contentId = Md5Utils.md5(url);
		contentUrl = url;
		contentType = 3;
		// Query and fragment are dropped before the last path segment is taken, so
		// .../pkg/app.apk?v=2 gives app.apk.
		String name = url.replaceFirst("[?#].*$", "");
		fileName = name.substring(name.lastIndexOf('/') + 1);
		contentName = fileName;
		timeStamp = System.currentTimeMillis();
		filePath = new File(AppUtils2.getDownloadDir(context), fileName).getPath();
	}

	/**
	 * 一条新的下载：Bundle 给出 contentId、contentName、contentUrl、contentType，可选 iconUrl、
	 * description、videoLength。文件放在下载目录下，名为 contentId 加地址里的扩展名（没有时为 .mp4）。
	 */
	public DownloadInfo(Context context, Bundle bundle) {
		contentId = bundle.getString("contentId");
		contentName = bundle.getString("contentName");
		contentUrl = bundle.getString("contentUrl");
		contentType = bundle.getInt("contentType");
		iconUrl = bundle.getString("iconUrl");
		description = bundle.getString("description");
		videoLength = bundle.getString("videoLength");
		timeStamp = System.currentTimeMillis();
		// A null address gives an empty name, which falls back to .mp4.
		String name = contentUrl == null ? "" : contentUrl.replaceFirst("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		// The dot must come after the first character: a.flv gives .flv, while .hidden or a name
		// without a dot gives .mp4.
		String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".mp4";
		fileName = contentId + ext;
		filePath = new File(AppUtils2.getDownloadDir(context), fileName).getPath();
	}

	/**
	 * 用 other 的状态与字节数更新本条（同一下载的新进度）
	 */
	public void copyFrom(DownloadInfo other) {
		// The id, contentId, addresses and names stay as they are.
		status = other.status;
		totalBytes = other.totalBytes;
		currentBytes = other.currentBytes;
		fileName = other.fileName;
		filePath = other.filePath;
		timeStamp = other.timeStamp;
	}
}
