/*
 * Holds one path string that has a getter only; nothing here sets or checks it.
 */
package com.zalvafen.tyikan.beans.staticbean;

/**
 * 区块标签页的路径：{path}
 */
public class AreaPath {

	private String path;

	public String getPath() {
		return path;
	}
}
