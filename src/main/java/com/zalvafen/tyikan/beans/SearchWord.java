/*
 * Holds a search suggestion reply: a code and an info list whose entries each wrap one word. It
 * does not extend Response.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 搜索联想词：{code, info[{word}]}。
 */
public class SearchWord {
	private int code;
	private List<SearchInfo> info;

	public int getCode() {
		return code;
	}

	public List<SearchInfo> getInfo() {
		return info;
	}

	public static class SearchInfo {
		private String word;

		public String getWord() {
			return word;
		}
	}
}
