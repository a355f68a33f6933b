/*
 * Keeps a process-wide image-type default in a static field that starts at 1; setImageTypeDefault
 * replaces it for all callers.
 */
package com.zalvafen.tyikan.beans.staticbean;

/**
 * 点击节目后跳转页面的显示方式：1 默认，2 筛选
 */
public class StaticClick {
	private static int imageTypeDefault = 1;

	public static void setImageTypeDefault(int imageType) {
		imageTypeDefault = imageType;
	}
}
