/*
 * Adds an info object to the inherited code and msg status reply; the invite code sits inside that
 * info.
 */
package com.zalvafen.tyikan.beans;

import java.io.Serializable;

/**
 * 我的邀请码：{code, msg, info{inviteCode}}。
 */
@SuppressWarnings("serial")
public class InvitationCodeBean extends Response {
	private InviteInfo info;

	public InviteInfo getInfo() {
		return info;
	}

	public static class InviteInfo implements Serializable {
		private String inviteCode;

		public String getInviteCode() {
			return inviteCode;
		}
	}
}
