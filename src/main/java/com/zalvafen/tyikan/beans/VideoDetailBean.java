/*
 * Standalone reply wrapper with a status code, a message and one VideoDetailItem; it does not
 * extend Response.
 */
package com.zalvafen.tyikan.beans;

/**
 * getVideoDetail 的回答：{code, msg, info}
 */
public class VideoDetailBean {

	private int code;
	private String msg;
	private VideoDetailItem info;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public VideoDetailItem getInfo() {
		return info;
	}
}
