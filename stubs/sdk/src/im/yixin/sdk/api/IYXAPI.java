/*
 * Stand-in for the Yixin share SDK, which can't be had here: only the members that
 * util/ShareManager calls. No Yixin app is on this host, so nothing is ever sent.
 */
package im.yixin.sdk.api;

public interface IYXAPI {

	boolean registerApp();

	boolean sendRequest(SendMessageToYX.Req req);
}
