/*
 * Stand-in for the WeChat share SDK, which can't be had here: only the members that
 * util/ShareManager calls. No WeChat app is on this host, so nothing is ever sent.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
