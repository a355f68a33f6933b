/*
 * Holds the uid parsed from a login response. It is read-only after parsing.
 */
package com.zalvafen.moviebook.bean;

/**
 * 微电影登录（telecom-start）的 info：uid。
 */
public class UserBean {
	private String uid;

	public String getUid() {
		return uid;
	}
}
