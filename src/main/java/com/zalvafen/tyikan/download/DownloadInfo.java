package com.zalvafen.tyikan.download;

import android.content.Context;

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
		fileName = Md5Utils.a(url);
		File dir = new File(cache ? context.getCacheDir() : context.getFilesDir(), "images");
		dir.mkdirs();
		filePath = new File(dir, fileName).getPath();
	}
}
