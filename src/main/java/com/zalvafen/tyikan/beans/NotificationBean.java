/*
 * Holds one live notice's detail as three strings with no setters: creation time, title and
 * description.
 */
package com.zalvafen.tyikan.beans;

/**
 * 直播公告详情：发布时间、标题和内容
 */
public class NotificationBean {

	private String createTime;
	private String title;
	private String description;

	public String getCreateTime() {
		return createTime;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
