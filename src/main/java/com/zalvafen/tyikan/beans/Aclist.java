/*
 * Holds one interaction entry as five read-only fields; with no setters, values come only from
 * whatever fills the fields directly.
 */
package com.zalvafen.tyikan.beans;

/**
 * 直播节目的一项线上互动（画廊、留言、投票、抽奖）：type 1-4 为种类，areatype 为画廊样式，content 为互动 id
 */
public class Aclist {

	private String name;
	private String content;
	private int type;
	private int areatype;
	/**
	 * contenttype is text, unlike the int type and areatype.
	 */
	private String contenttype;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public int getAreatype() {
		return areatype;
	}

	public String getContenttype() {
		return contenttype;
	}
}
