/*
 * One template list item, filled from JSON by JsonParser. It has no setters, so values come only
 * from parsing.
 */
package com.zalvafen.moviebook.bean;

/**
 * 微电影模板列表的一项。
 */
public class BaseItemBean {
	private String contentId;
	private String title;
	private String description;
	private String imgM7;

	public String getContentId() {
		return contentId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImgM7() {
		return imgM7;
	}
}
