/*
 * Holds one path string that has only a getter, with no setter or constructor argument.
 */
package com.zalvafen.tyikan.beans.staticbean;

/**
 * 路径列表的一项：{path}
 */
public class JsonPath {

	private String path;

	public String getPath() {
		return path;
	}
}
