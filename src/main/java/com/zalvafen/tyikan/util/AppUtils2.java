package com.zalvafen.tyikan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.video.stats.TysxStats;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 应用工具：设备信息、保存的用户数据与设置、尺寸换算、统计
 */
public class AppUtils2 {

	private static final String SP_USER = "tyikan_user";

	private static final String KEY_TOKEN = "token";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_LOGGED_IN = "loggedIn";
	private static final String KEY_ACCESS_TOKEN = "weather_access_token";
	private static final String KEY_TOKEN_EXPIRY = "weather_token_expiry";

	private static SharedPreferences user(Context context) {
		return context.getSharedPreferences(SP_USER, Context.MODE_PRIVATE);
	}

	/* ---------------- 设备与客户端 ---------------- */

	/** 终端型号 */
	public static String g() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public static String h() {
		return Build.VERSION.RELEASE;
	}

	/** IMSI，无权限或无 SIM 卡时为空 */
	public static String H(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 客户端版本名 */
	public static String t(Context context) {
		PackageInfo info = PackageUtils.getPackageInfo2(context, context.getPackageName());
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 接口参数 lan：客户端语言 */
	public static String G(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/** 渠道等公共请求参数，渠道号取自 assets/vendor.properties 的 channelID */
	public static ArrayList<NameValuePair> getHeaders(Context context) {
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		headers.add(new BasicNameValuePair("channelID",
				loadProperties("vendor.properties", context).getProperty("channelID", "")));
		return headers;
	}

	/** 读取 assets 下的配置文件，不存在时为空 */
	public static Properties loadProperties(String fileName, Context context) {
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			properties.load(in);
		} catch (IOException e) {
			Logger.error(e, "no properties " + fileName);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return properties;
	}

	/** 网络类型："WIFI"、"CTWAP"、"WAP"、"CTNET"，无网络时为空 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		switch (NetworkUtils.getNetworkType(context)) {
		case 5:
			return "CTWAP";
		case 4:
			return "WAP";
		default:
			return "CTNET";
		}
	}

	/* ---------------- 签名 ---------------- */

	/** 当前时间毫秒数：接口参数 time 与数据库 timeStamp 列 */
	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 签名密钥：未知，为空
	 */
	public static String p() {
		return "";
	}

	public static String joinIds(String[] ids) {
		return TextUtils.join(",", ids);
	}

	/* ---------------- 保存的用户数据 ---------------- */

	/** 保存的 token */
	public static String a(Context context) {
		return user(context).getString(KEY_TOKEN, "");
	}

	public static void saveToken(Context context, String token) {
		user(context).edit().putString(KEY_TOKEN, token).commit();
	}

	/** 登录账号即保存的手机号 */
	public static String getAccount(Context context) {
		return user(context).getString(KEY_PHONE, "");
	}

	public static void savePhone(Context context, String phone) {
		user(context).edit().putString(KEY_PHONE, phone).commit();
	}

	public static String getPassword(Context context) {
		return user(context).getString(KEY_PASSWORD, "");
	}

	public static void savePassword(Context context, String password) {
		user(context).edit().putString(KEY_PASSWORD, password).commit();
	}

	public static boolean isLoggedIn(Context context) {
		return user(context).getBoolean(KEY_LOGGED_IN, false);
	}

	public static long getTokenExpiry(Context context) {
		return user(context).getLong(KEY_TOKEN_EXPIRY, 0);
	}

	public static void saveTokenExpiry(Context context, long expiry) {
		user(context).edit().putLong(KEY_TOKEN_EXPIRY, expiry).commit();
	}

	public static String getAccessToken(Context context) {
		return user(context).getString(KEY_ACCESS_TOKEN, "");
	}

	public static void saveAccessToken(Context context, String accessToken) {
		user(context).edit().putString(KEY_ACCESS_TOKEN, accessToken).commit();
	}

	/* ---------------- 屏幕与尺寸 ---------------- */

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/** 测量 View 并返回其高度 */
	public static int getViewHeight(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	/* ---------------- 点击参数 ---------------- */

	/** 推荐数据转为 RecommendViewUtil.dealWithClickType 读取的点击参数 */
	public static Bundle toClickBundle(RecommendData data) {
		Bundle bundle = new Bundle();
		bundle.putString("title", data.getTitle());
		bundle.putInt("clickType", data.getClickType());
		bundle.putString("clickParam", data.getClickParam());
		bundle.putString("productId", data.getProductId());
		bundle.putString("contentId", data.getContentId());
		bundle.putString("cover", data.getCover());
		bundle.putString("description", data.getDescription());
		bundle.putInt("contentType", data.getContentType());
		bundle.putInt("imgtype", data.getImgtype());
		bundle.putInt("liveType", data.getLiveType());
		bundle.putString("liveId", data.getLiveId());
		bundle.putString("liveName", data.getLiveName());
		bundle.putString("name", data.getName());
		bundle.putString("startTime", data.getStartTime());
		bundle.putString("endTime", data.getEndTime());
		bundle.putString("freeLiveId", data.getFreeliveId());
		bundle.putString("freeflag", data.getFreeflag());
		bundle.putString("path", data.getPath());
		bundle.putString("ver", data.getVer());
		return bundle;
	}

	/* ---------------- 统计 ---------------- */

	public static void trackEvent(int eventId, int position, String title) {
		TysxStats.onEvent(eventId, position + "|" + title);
	}
}
