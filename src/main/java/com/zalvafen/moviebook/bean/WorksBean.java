/*
 * One work, filled from JSON by JsonParser. It is not Parcelable, so the square adapter passes
 * only contentId and work_order_id, the latter as wid.
 */
package com.zalvafen.moviebook.bean;

/**
 * 一个微电影作品（工单）：播放地址相对于 MovieBookHttpAction.RES_URL_BASE。
 */
public class WorksBean {
	private String contentId;
	private String work_order_id;
	private String work_order_name;
	private String work_order_title;
	private String imgM7;
	private String playUrl;

	public String getContentId() {
		return contentId;
	}

	public String getWork_order_id() {
		return work_order_id;
	}

	public String getWork_order_name() {
		return work_order_name;
	}

	public String getWork_order_title() {
		return work_order_title;
	}

	public String getImgM7() {
		return imgM7;
	}

	public String getPlayUrl() {
		return playUrl;
	}
}
