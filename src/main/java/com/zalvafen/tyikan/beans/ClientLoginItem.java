/*
 * Read-only login result. bind and phoneStatus are plain ints, so a missing value reads as 0 and
 * cannot be told apart from a real 0.
 */
package com.zalvafen.tyikan.beans;

/**
 * 一键注册（短信登录）的结果：uid、绑定状态、昵称、手机号状态、手机号。
 */
public class ClientLoginItem {
	private String uid;
	private int bind;
	private String nickName;
	private int phoneStatus;
	private String mobile;

	public String getUid() {
		return uid;
	}

	public int getBind() {
		return bind;
	}

	public String getNickName() {
		return nickName;
	}

	public int getPhoneStatus() {
		return phoneStatus;
	}

	public String getMobile() {
		return mobile;
	}
}
