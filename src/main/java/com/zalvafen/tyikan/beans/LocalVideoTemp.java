/*
 * Describes one folder on local storage that holds videos: its name, path, a count in number, and
 * a Bitmap thumbnail of its first video.
 */
package com.zalvafen.tyikan.beans;

import android.graphics.Bitmap;

/**
 * 本地存储上含视频的一个文件夹
 */
public class LocalVideoTemp {

	/**
	 * This object keeps a reference to the Bitmap, so the bitmap stays reachable for as long as
	 * this object does.
	 */
	private Bitmap firstVideoThumbnail;
	private String name;
	private int number;
	private String path;

	public Bitmap getFirstVideoThumbnail() {
		return firstVideoThumbnail;
	}

	public void setFirstVideoThumbnail(Bitmap firstVideoThumbnail) {
		this.firstVideoThumbnail = firstVideoThumbnail;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
