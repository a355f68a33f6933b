/*
 * Holds a single keyword read through its only getter.
 */
package com.zalvafen.tyikan.beans;

/**
 * 搜索热词。
 */
public class HotWordInfo {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}
}
