/*
 * Resumes the download queue when a connectivity broadcast reports a working Wi-Fi link and some
 * bytes have already been downloaded. Until mainStarted is true, every broadcast is ignored.
 */
package com.zalvafen.tyikan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalvafen.tyikan.download.DownloadManager;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

/**
 * 网络变化的广播接收者：主界面启动后，重新连上WIFI时继续未完成的下载（移动网络下不自动继续）。
 */
public class NetChangeReceiver extends BroadcastReceiver {

	private static final String TAG = NetChangeReceiver.class.getSimpleName();

	/**
	 * 主界面（MainActivity）是否已经启动
	 */
	public static boolean mainStarted = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The flag is static and shared by every instance, and nothing in this class sets it, so
		// it must become true before any broadcast has an effect.
		if (!mainStarted) {
			return;
		}
		// A broadcast without this extra counts as connected, because the default passed is false.
		boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		Logger.info(TAG, "network available: " + !noConnectivity);
		if (!noConnectivity && "WIFI".equals(AppUtils2.getNetworkType(context))
				&& DownloadManager.getInstance(context).getDownloadedBytes() > 0) {
			DownloadManager.getInstance(context).resumeQueue();
		}
	}
}
