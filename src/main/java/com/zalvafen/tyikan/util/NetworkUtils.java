/*
 * Classifies the current connection. getNetworkType tells a ctwap APN, a cmwap/3gwap/uniwap
 * network and everything else apart by reading the preferred APN row and the network's extra info,
 * while getActiveNetworkType returns the raw ConnectivityManager type.
 */
package com.zalvafen.tyikan.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

public class NetworkUtils {

	public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static int NETWORK_WIFI = 1;
	public static int NETWORK_TYPE_EDGE = 2;
	public static int NETWORK_TYPE_UMTS = 3;
	public static int NETWORK_TYPE_HSDPA = 8;
	public static int NETWORK_TYPE_HSUPA = 9;
	public static int NETWORK_TYPE_HSPA = 10;

	/**
	 * 判断当前网络情况
	 * 
	 * @return 5: 电信wap网络 4: 移动联通wap网络 6: 其他情况
	 */
	public static int getNetworkType(Context context) {

		// 6 is both the default and the result for no network, Wi-Fi, non-mobile types and any
		// exception, because 5 and 4 are returned as soon as they are set.
		int apnType = 6;
		try {
			ConnectivityManager mobMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = mobMan.getActiveNetworkInfo();

			if (ni == null || !ni.isAvailable()) {

				Logger.info("=====================>无网络");
				return apnType;
			}

			int nType = ni.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {

				Logger.info("=====================>wifi网络");
				apnType = 6;
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
				if (c != null) {
					try {
						// An empty result or a missing "user" column makes getString throw; the
						// catch below then returns 6 without checking the extra info.
						c.moveToFirst();

						String user = c.getString(c.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)) {
							Logger.info("=====================>代理："
									+ c.getString(c.getColumnIndex("proxy")));
							if (user.startsWith("ctwap")) {
								Logger.info("=====================>电信wap网络");
								apnType = 5;
								return apnType;
							}
						}
					} finally {
						// Runs before the early return of 5, so the cursor is closed on every
						// path.
						c.close();
					}
				}

				// 2.判断是否是移动或联通的wap网络
				String extraInfo = ni.getExtraInfo();
				if (null != extraInfo) {
					// Lowercased so that, for example, an extra info of "CMWAP" still yields 4
					// when the APN user did not start with ctwap.
					extraInfo = extraInfo.toLowerCase();
					if (extraInfo.equals("cmwap") || extraInfo.equals("3gwap")
							|| extraInfo.equals("uniwap")) {
						Logger.info("=====================>移动联通wap网络");
						apnType = 4;
						return apnType;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return apnType;
	}
	
	/**
	 * 获取当前网络连接类型
	 * 
	 * @param context
	 * @return	-1, 无可用网络 <br>
	 * 			0, mobile network <br>
	 * 			1, wifi network
	 */
	public static int getActiveNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo != null) {
			// ConnectivityManager.TYPE_MOBILE is 0 and TYPE_WIFI is 1; other types, such as
			// Ethernet, pass through unchanged.
			return activeNetworkInfo.getType();
		}
		return -1;
	}
	
}
