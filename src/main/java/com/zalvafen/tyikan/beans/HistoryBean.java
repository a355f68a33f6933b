/*
 * One viewing-history record with read-only getters. It covers two reply shapes: contentType and
 * contenttype differ only by case and are separate fields, as are title and contentName, so a
 * reader checks whichever one the source filled.
 */
package com.zalvafen.tyikan.beans;

import java.io.Serializable;

/**
 * 一条观看记录（Gson 按字段名填充）：contentType "1" 点播、"2" 综艺、"3" 直播；time 为观看时间
 * （毫秒），length 为片长、playedtime 为已看时长。
 */
public class HistoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contentId;
	private String contentType;
	/** 另一接口字段中的内容类型（数字文字） */
	private String contenttype;
	private String title;
	private String contentName;
	private String himgM7;
	/**
	 * Milliseconds, the same unit as System.currentTimeMillis and java.util.Date.
	 */
	private long time;
	private long length;
	/**
	 * A progress ratio divides playedtime by length, e.g. 600 / 2400 = 0.25; a length of 0 has to
	 * be guarded first.
	 */
	private long playedtime;
	private String categoryId;
	private String productId;
	private String indexid;
	/** 列表编辑时的选中状态 */
	public transient boolean isSelected;

	public String getContentId() {
		return contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public String getContenttype() {
		return contenttype;
	}

	public String getTitle() {
		return title;
	}

	public String getContentName() {
		return contentName;
	}

	public String getHimgM7() {
		return himgM7;
	}

	public long getTime() {
		return time;
	}

	public long getLength() {
		return length;
	}

	public long getPlayedtime() {
		return playedtime;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getProductId() {
		return productId;
	}

	public String getIndexid() {
		return indexid;
	}
}
