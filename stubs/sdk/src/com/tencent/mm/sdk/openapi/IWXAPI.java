/*
 * Stand-in for the WeChat share SDK, which can't be had here: only the members that
 * util/ShareManager calls. No WeChat app is on this host, so nothing is ever sent.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}
