/*
 * Stand-in for the Yixin share SDK, which can't be had here: only the members that
 * util/ShareManager calls. No Yixin app is on this host, so nothing is ever sent.
 */
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {

	public static IYXAPI createYXAPI(Context context, String appId) {
		return new IYXAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(SendMessageToYX.Req req) {
				return false;
			}
		};
	}
}
