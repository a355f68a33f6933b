/*
 * Mutable holder for one local video; all four fields start null and are set only through the
 * setters.
 */
package com.zalvafen.tyikan.beans;

import android.graphics.Bitmap;

/**
 * 本地视频文件夹中的一个视频文件
 */
public class FileVideo {

	/**
	 * Each instance keeps its bitmap in memory, so a long list keeps that many bitmaps alive.
	 */
	private Bitmap thumbnail;
	private String fileName;
	private String videoPath;
	/**
	 * The size is text, so sorting by size needs parsing first.
	 */
	private String fileSize;

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
}
