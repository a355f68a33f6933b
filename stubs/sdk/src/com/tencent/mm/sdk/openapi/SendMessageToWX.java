/*
 * Stand-in for the WeChat share SDK, which can't be had here: only the members that
 * util/ShareManager calls. No WeChat app is on this host, so nothing is ever sent.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
