/*
 * Stand-in for the Yixin share SDK, which can't be had here: only the members that
 * util/ShareManager calls. No Yixin app is on this host, so nothing is ever sent.
 */
package im.yixin.sdk.api;

public class SendMessageToYX {

	public static class Req {
		public static final int YXSceneSession = 0;
		public static final int YXSceneTimeline = 1;

		public String transaction;
		public YXMessage message;
		public int scene;
	}
}
