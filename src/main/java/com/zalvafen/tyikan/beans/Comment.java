package com.zalvafen.tyikan.beans;

/**
 * 一条评论（用户名、内容、时间）
 */
public class Comment {
	private String userName;
	private String comment;
	private String createTime;

	public String getUserName() {
		return userName;
	}

	public String getComment() {
		return comment;
	}

	public String getCreateTime() {
		return createTime;
	}
}
