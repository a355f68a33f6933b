/*
 * Immutable pixel width and height pair: both values are fixed in the constructor and only read
 * afterwards.
 */
package com.zalvafen.tyikan.beans;

/**
 * 按屏幕宽度换算出的图片宽高（像素）
 */
public class SizeBean {
	private int width;
	private int height;

	public SizeBean(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
