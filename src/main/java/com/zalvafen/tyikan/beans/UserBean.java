/*
 * Login reply built on Response: it has a top-level token and uid, plus a nested Info that carries
 * a separate uid field of its own.
 */
package com.zalvafen.tyikan.beans;

/**
 * 登录（login/mobilelogin）的应答：token、uid 和用户信息
 */
public class UserBean extends Response {

	private String token;
	private String uid;
	private Info info;

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public Info getInfo() {
		return info;
	}

	public static class Info {
		private String uid;

		public String getUid() {
			return uid;
		}
	}
}
