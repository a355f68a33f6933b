/*
 * Static helpers shared across the app, most of whose state lives in the SP_USER preferences file
 * reached through user(); every setter uses commit(), so the value is written before the call
 * returns. A second file, SP_WINDOW, keeps the screen size from its first read. Other groups
 * derive device and network strings, compare versions, work out live status from times parsed by
 * DateUtils, build click-parameter Bundles from beans, read storage sizes via StatFs and send
 * stats events joined with "|". The two public flags and the busy-check time are mutable static
 * state shared by every caller.
 */
package com.zalvafen.tyikan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalvafen.tyikan.LoginAndRegisterActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.beans.ProgramEntity.ProgramVideoBean.ProgramVideo;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.SharedPreferencesBean;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.fragment.VideoPlayerFragment;
import com.zalvafen.tyikan.notify.NotifyMessageHandler;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.view.MessageDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 应用工具：设备信息、保存的用户数据与设置、尺寸换算、统计
 */
public class AppUtils2 {

	/**
	 * Login data, the saved token and all settings below share this one private preferences file.
	 */
	private static final String SP_USER = "tyikan_user";

	private static final String KEY_TOKEN = "token";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_PASSWORD = "password";
	/**
	 * Login state is its own boolean, not derived from whether a token is saved.
	 */
	private static final String KEY_LOGGED_IN = "loggedIn";
	private static final String KEY_ACCESS_TOKEN = "weather_access_token";
	private static final String KEY_TOKEN_EXPIRY = "weather_token_expiry";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_UID = "uid";
	private static final String KEY_BIND = "bind";
	private static final String KEY_HEAD_IMG = "headImgIndex";
	private static final String KEY_DOWNLOAD_DIR = "downloadDir";
	private static final String KEY_VIDEO_QUALITY = "videoQuality";
	private static final String KEY_NET_WARNING = "netWarning";
	private static final String KEY_ACCEPT_PUSH = "acceptPush";
	private static final String KEY_CONTINUE_PLAY = "continuePlay";
	private static final String KEY_PROGRAM_SERIES = "programSeries";
	private static final String KEY_FLOW_WARNING = "flowWarning";
	private static final String KEY_UPDATE_REMIND_TIME = "updateRemindTime";
	private static final String KEY_FIRST_LAUNCH = "firstLaunch";
	private static final String KEY_PLAYER_GUIDE = "playerGuide";
	private static final String KEY_SUBTITLE = "subtitle";
	private static final String KEY_LAUNCH_FLAG = "launchFlag";
	private static final String KEY_MOBILE_DATA_PROMPT = "mobileDataPrompt";
	private static final String KEY_LOADING_IMAGES = "loadingImages";
	private static final String KEY_LOADING_IMAGE_END = "loadingImageEnd";
	private static final String KEY_ROUND_TIME = "roundTime";
	private static final String KEY_PHONE_NUMBERS = "phoneNumbers";

	/** LoadingActivity 直接检查这三个键是否存在 */
	private static final String SP_WINDOW = "SP_NAME_WINDOW";
	private static final String KEY_WINDOW_WIDTH = "SP_WINDOW_WIDTH";
	private static final String KEY_WINDOW_HEIGHT = "SP_WINDOW_HEIGHT";
	private static final String KEY_WINDOW_DENSITY = "SP_WINDOW_DENSITY";

	/** 推送轮询的默认间隔（秒） */
	private static final int DEFAULT_ROUND_TIME = 5 * 60;

	/** 直播提醒比开始时间提前 3 分钟 */
	private static final long REMIND_AHEAD_MS = 3 * 60 * 1000L;

	/** 两次"忙"判断的最小间隔 */
	private static final long BUSY_INTERVAL_MS = 1000;

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * At least one ASCII letter, digit, underscore or ideograph in U+4E00 to U+9FA5; "李a_1"
	 * matches, "a b" fails on the space.
	 */
	private static final Pattern NICKNAME = Pattern.compile("^[\\w\\u4e00-\\u9fa5]+$");

	/** 可选头像，下标即保存的头像序号 */
	private static final int[] HEAD_IMAGES = { R.drawable.user_headimg_default, R.drawable.user_headimg_1,
			R.drawable.user_headimg_2, R.drawable.user_headimg_3, R.drawable.user_headimg_4,
			R.drawable.user_headimg_5 };

	/** 应用是否在运行、是否正在退出（BaseActivity 退出时复位） */
	public static boolean appRunning = false;

	public static boolean exiting = false;

	/**
	 * Time of the latest isBusy call, shared by all callers, so a tap on one control can make a
	 * tap on another count as busy.
	 */
	private static long lastBusyCheck;

	/**
	 * Android caches one SharedPreferences per name within a process, so repeated calls return the
	 * same object.
	 */
	private static SharedPreferences user(Context context) {
		return context.getSharedPreferences(SP_USER, Context.MODE_PRIVATE);
	}

	/* ---------------- 设备与客户端 ---------------- */

	/** 终端型号 */
	public static String getModel() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** IMSI，无权限或无 SIM 卡时为空 */
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null subscriber id (no SIM) and a missing phone-state permission both give "".
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 客户端版本名 */
	public static String getVersionName(Context context) {
		PackageInfo info = PackageUtils.getPackageInfo2(context, context.getPackageName());
		// A null package info or version name gives "", which isNewerVersion reads as version 0.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 接口参数 lan：客户端语言 */
	public static String getLanguage(Context context) {
		// Configuration.locale is the primary locale; getLanguage returns its ISO code such as
		// "zh" or "en".
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/** 渠道等公共请求参数，渠道号取自 assets/vendor.properties 的 channelID */
	public static ArrayList<NameValuePair> getHeaders(Context context) {
		ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
		// A missing file or key gives "" because loadProperties then returns empty Properties.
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
			// Properties.load reads the stream as ISO 8859-1 with backslash escapes.
			properties.load(in);
		} catch (IOException e) {
			// The failure is logged and the empty Properties returned, so callers fall to their
			// defaults.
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

	/** 终端类型（统计用）：机型 */
	public static String getTerminalType(Context context) {
		return getModel();
	}

	/** 设备号（IMEI），无权限时为 ANDROID_ID */
	public static String getDeviceCode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			// A null or empty device id falls through to ANDROID_ID, as does a missing permission.
			if (!TextUtils.isEmpty(id)) {
				return id;
			}
		} catch (SecurityException e) {
		}
		String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}

	/** SIM 卡状态，TelephonyManager.SIM_STATE_*（1 为无卡） */
	public static int getSimState(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// No telephony service is treated as no SIM.
		return tm == null ? TelephonyManager.SIM_STATE_ABSENT : tm.getSimState();
	}

	/** SIM 卡运营商代码，无卡时为空 */
	public static String getSimInfo(Context context) {
		// Only a READY SIM is queried; absent, locked or unknown states give "".
		if (getSimState(context) != TelephonyManager.SIM_STATE_READY) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		return operator == null ? "" : operator;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** 服务端版本是否比已安装的新（按点分的数字逐段比较） */
	public static boolean isNewerVersion(Context context, String version) {
		if (TextUtils.isEmpty(version)) {
			return false;
		}
		// Segments are compared as numbers, the shorter list padded with zeros; "1.10" against
		// "1.9" is newer (10 > 9), "1.2" against "1.2.0" is not.
		String[] remote = version.trim().split("\\.");
		String[] local = getVersionName(context).split("\\.");
		for (int i = 0; i < Math.max(remote.length, local.length); i++) {
			int r = i < remote.length ? parseIntOrZero(remote[i]) : 0;
			int l = i < local.length ? parseIntOrZero(local[i]) : 0;
			// The first differing segment decides; a non-numeric segment counts as 0, so "1.2b"
			// against "1.2" compares 0 with 2 and is not newer.
			if (r != l) {
				return r > l;
			}
		}
		return false;
	}

	private static int parseIntOrZero(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 包是否已安装且签名的 MD5 与 signMd5 相同 */
	public static boolean isAppInstalled(String packageName, String signMd5) {
		// Requires AppContext.init to have run.
		Context context = AppContext.getInstance().getContext();
		try {
			// NameNotFoundException, meaning the package is not installed, falls to the false
			// result.
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (info.signatures != null) {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				for (Signature signature : info.signatures) {
					StringBuilder hex = new StringBuilder();
					// Each signature's MD5 is written as two lowercase hex digits per byte and
					// compared ignoring case; one matching signature is enough, and digest()
					// resets md5 for the next one.
					for (byte b : md5.digest(signature.toByteArray())) {
						hex.append(String.format("%02x", b & 0xff));
					}
					if (hex.toString().equalsIgnoreCase(signMd5)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
			Logger.error(e, "md5");
		}
		return false;
	}

	/** 会话标记：字体缩放与密度，变化后界面需要重启 */
	public static float getSessionStamp() {
		// scaledDensity is density times the user's font scale, so a change in either changes this
		// value.
		return AppContext.getInstance().getContext().getResources().getDisplayMetrics().scaledDensity;
	}

	/* ---------------- 网络 ---------------- */

	/** 网络类型："WIFI"、"CTWAP"、"WAP"、"CTNET"，无网络时为空 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not available also gives "".
		if (info == null || !info.isAvailable()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Every non-WiFi network is classed by NetworkUtils.getNetworkType: 5 gives CTWAP, 4 gives
		// WAP, any other value CTNET.
		switch (NetworkUtils.getNetworkType(context)) {
		case 5:
			return "CTWAP";
		case 4:
			return "WAP";
		default:
			return "CTNET";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// isConnected is stricter than the isAvailable test in getNetworkType, so a network still
		// connecting has a type there but is false here.
		return info != null && info.isConnected();
	}

	public static boolean isMobileNetwork(Context context) {
		return isNetworkAvailable(context) && NetworkUtils.getActiveNetworkType(context) == ConnectivityManager.TYPE_MOBILE;
	}

	/** 在网页地址后附上 token 与用户 id */
	public static String buildUrl(Context context, String url) {
		if (url == null) {
			return null;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "token=" + getToken(context) + "&uid=" + getUserId(context);
	}

	/* ---------------- 签名 ---------------- */

	/** 当前时间毫秒数：接口参数 time 与数据库 timeStamp 列 */
	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 签名密钥：未知，为空
	 */
	public static String getSignKey() {
		return "";
	}

	public static String joinIds(String[] ids) {
		// E.g. {"1","2"} gives "1,2".
		return TextUtils.join(",", ids);
	}

	/* ---------------- 登录与权限 ---------------- */

	/** 已登录时为 true；未登录时打开登录界面并返回 false */
	public static boolean checkLogin(Context context) {
		return checkLogin(context, null);
	}

	/**
	 * 已登录时为 true；未登录时打开登录界面并返回 false，pendingClick 作为登录界面的参数，
	 * 登录成功后继续这次点击
	 */
	public static boolean checkLogin(Context context, Bundle pendingClick) {
		// Only the saved logged-in flag is read; the token is not checked.
		if (isLoggedIn(context)) {
			return true;
		}
		Intent intent = new Intent(context, LoginAndRegisterActivity.class);
		if (pendingClick != null) {
			intent.putExtras(pendingClick);
		}
		// startActivity from a non-Activity context, such as the application, requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	public static boolean needsLogin(Context context) {
		return !isLoggedIn(context);
	}

	/** 距上次调用不足 1 秒时为 true（防止连续点击） */
	public static synchronized boolean isBusy() {
		long now = System.currentTimeMillis();
		// Every call records its time, busy or not, so taps kept under a second apart stay busy;
		// calls at 0, 800, 1600 and 2700 ms give false, true, true, false.
		boolean busy = now - lastBusyCheck < BUSY_INTERVAL_MS;
		lastBusyCheck = now;
		return busy;
	}

	/* ---------------- 保存的用户数据 ---------------- */

	/** 保存的 token */
	public static String getToken(Context context) {
		// Missing strings default to "", never null, in these getters.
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

	public static void setLoggedIn(Context context, boolean loggedIn) {
		user(context).edit().putBoolean(KEY_LOGGED_IN, loggedIn).commit();
	}

	public static String getNickname(Context context) {
		return user(context).getString(KEY_NICKNAME, "");
	}

	public static void saveNickname(Context context, String nickname) {
		user(context).edit().putString(KEY_NICKNAME, nickname).commit();
	}

	public static void saveUserInfo(Context context, String uid, String bind) {
		// Two separate commits, so uid is written before bind and each can succeed alone.
		setUid(context, uid);
		setBind(context, bind);
	}

	public static void setUid(Context context, String uid) {
		user(context).edit().putString(KEY_UID, uid).commit();
	}

	public static void setBind(Context context, String bind) {
		user(context).edit().putString(KEY_BIND, bind).commit();
	}

	public static String getUserId(Context context) {
		return user(context).getString(KEY_UID, "");
	}

	public static int getHeadImgIndex(Context context) {
		return user(context).getInt(KEY_HEAD_IMG, 0);
	}

	public static void saveHeadImgIndex(Context context, int index) {
		user(context).edit().putInt(KEY_HEAD_IMG, index).commit();
	}

	/** 所选头像的图片资源 */
	public static int getHeadImageRes(Context context) {
		int index = getHeadImgIndex(context);
		// An out-of-range saved index falls back to 0, the default image; e.g. 7 picks
		// user_headimg_default.
		return HEAD_IMAGES[index >= 0 && index < HEAD_IMAGES.length ? index : 0];
	}

	public static String getInviteCode(Context context) {
		// The invite code lives in its own preferences file named by SharedPreferencesBean, not in
		// SP_USER.
		return context.getSharedPreferences(SharedPreferencesBean.SHAREDPREFERENCES_USER_INVITECODE, Context.MODE_PRIVATE)
				.getString(SharedPreferencesBean.SHAREDPREFERENCES_KEY_INVITECODE, "");
	}

	public static void saveInviteCode(Context context, String inviteCode) {
		context.getSharedPreferences(SharedPreferencesBean.SHAREDPREFERENCES_USER_INVITECODE, Context.MODE_PRIVATE)
				.edit().putString(SharedPreferencesBean.SHAREDPREFERENCES_KEY_INVITECODE, inviteCode).commit();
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

	/* ---------------- 保存的设置 ---------------- */

	public static String getDownloadDir(Context context) {
		// AppConfig.downloadDir is returned until saveDownloadDir succeeds.
		return user(context).getString(KEY_DOWNLOAD_DIR, AppConfig.downloadDir);
	}

	/** 保存下载目录；目录无法创建时不保存，返回 false */
	public static boolean saveDownloadDir(Context context, String dir) {
		if (TextUtils.isEmpty(dir)) {
			return false;
		}
		File file = new File(dir);
		// An existing directory is accepted as is; otherwise mkdirs creates it with its parents,
		// and a path naming an existing file fails both and is not saved.
		if (!file.isDirectory() && !file.mkdirs()) {
			return false;
		}
		// The result is commit's success flag.
		return user(context).edit().putString(KEY_DOWNLOAD_DIR, dir).commit();
	}

	/** 画质："1" 标清，"2" 高清；播放器按它选择清晰度 */
	public static String getVideoQuality(Context context) {
		return user(context).getString(KEY_VIDEO_QUALITY, "1");
	}

	public static void setVideoQuality(Context context, String quality) {
		user(context).edit().putString(KEY_VIDEO_QUALITY, quality).commit();
	}

	/** 播放器初始清晰度名称，与 getVideoQuality 对应 */
	public static String getSourceName(Context context) {
		// Any value but "2", including unknown ones, maps to "hd".
		return "2".equals(getVideoQuality(context)) ? "superDefinition" : "hd";
	}

	/** 网络提示："1" 首次提示，"2" 不提示，"3" 每次提示 */
	public static String getNetWarning(Context context) {
		return user(context).getString(KEY_NET_WARNING, "1");
	}

	public static void setNetWarning(Context context, String netWarning) {
		user(context).edit().putString(KEY_NET_WARNING, netWarning).commit();
	}

	public static boolean isAcceptPush(Context context) {
		return user(context).getBoolean(KEY_ACCEPT_PUSH, true);
	}

	public static void setAcceptPush(Context context, boolean accept) {
		user(context).edit().putBoolean(KEY_ACCEPT_PUSH, accept).commit();
	}

	/** 节目续播：系列中播完自动播放下一集 */
	public static boolean isContinuePlay(Context context) {
		return user(context).getBoolean(KEY_CONTINUE_PLAY, true);
	}

	public static void setContinuePlay(Context context, boolean continuePlay) {
		user(context).edit().putBoolean(KEY_CONTINUE_PLAY, continuePlay).commit();
	}

	/** 节目系列：点击时把整个列表交给详情页 */
	public static boolean isProgramSeries(Context context) {
		return user(context).getBoolean(KEY_PROGRAM_SERIES, true);
	}

	public static void setProgramSeries(Context context, boolean programSeries) {
		user(context).edit().putBoolean(KEY_PROGRAM_SERIES, programSeries).commit();
	}

	/** 流量提醒：移动网络下取数据前提示 */
	public static boolean isFlowWarning(Context context) {
		return user(context).getBoolean(KEY_FLOW_WARNING, true);
	}

	public static void setFlowWarning(Context context, boolean flowWarning) {
		user(context).edit().putBoolean(KEY_FLOW_WARNING, flowWarning).commit();
	}

	/** 用户尚未同意在移动网络下取数据 */
	public static boolean isMobileDataPromptNeeded(Context context) {
		return user(context).getBoolean(KEY_MOBILE_DATA_PROMPT, true);
	}

	public static void setMobileDataPromptNeeded(Context context, boolean needed) {
		user(context).edit().putBoolean(KEY_MOBILE_DATA_PROMPT, needed).commit();
	}

	/** 升级提示的暂停期限（毫秒时刻），0 为不暂停 */
	public static void setUpdateRemindTime(Context context, long time) {
		user(context).edit().putLong(KEY_UPDATE_REMIND_TIME, time).commit();
	}

	/** 升级提示未暂停 */
	public static boolean isSevenDayNoWarning(Context context) {
		// Only the 0 marker counts here, unlike isUpdatePromptAllowed; with a deadline already
		// past, this returns false and that returns true.
		return user(context).getLong(KEY_UPDATE_REMIND_TIME, 0) == 0;
	}

	/** 未暂停或暂停期限已过 */
	public static boolean isUpdatePromptAllowed(Context context) {
		long until = user(context).getLong(KEY_UPDATE_REMIND_TIME, 0);
		// A deadline equal to the current time already allows the prompt.
		return until == 0 || System.currentTimeMillis() >= until;
	}

	/** 首次启动：引导页未看完 */
	public static boolean isFirstLaunch(Context context) {
		return user(context).getBoolean(KEY_FIRST_LAUNCH, true);
	}

	public static void setFirstLaunch(Context context, boolean firstLaunch) {
		user(context).edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).commit();
	}

	/** 播放器的操作引导是否还要显示 */
	public static boolean shouldShowGuide(Context context) {
		return user(context).getBoolean(KEY_PLAYER_GUIDE, true);
	}

	public static void setGuideShown(Context context, boolean show) {
		user(context).edit().putBoolean(KEY_PLAYER_GUIDE, show).commit();
	}

	public static void saveSubtitleEnabled(Context context, boolean enabled) {
		user(context).edit().putBoolean(KEY_SUBTITLE, enabled).commit();
	}

	public static void setLaunchFlag(Context context, int flag) {
		user(context).edit().putInt(KEY_LAUNCH_FLAG, flag).commit();
	}

	/** 启动图地址，以 "|" 分隔 */
	public static String getLoadingImageUrls(Context context) {
		return user(context).getString(KEY_LOADING_IMAGES, "");
	}

	public static void saveLoadingImageUrls(Context context, String urls) {
		user(context).edit().putString(KEY_LOADING_IMAGES, urls).commit();
	}

	/** 启动图的截止时间 */
	public static void saveLoadingImageEnd(Context context, String end) {
		user(context).edit().putString(KEY_LOADING_IMAGE_END, end).commit();
	}

	/** 启动图已过截止时间时用默认启动图 */
	public static boolean isDefaultLoadingBg(Context context) {
		return DateUtils.isExpired(user(context).getString(KEY_LOADING_IMAGE_END, ""));
	}

	/** 推送轮询间隔（秒） */
	public static void saveRoundTime(Context context, int seconds) {
		user(context).edit().putInt(KEY_ROUND_TIME, seconds).commit();
	}

	/** 推送轮询间隔（毫秒） */
	public static Long getPushInterval(Context context) {
		// Seconds times 1000L as a long, so large values do not overflow int; the default 300 s
		// gives 300000 ms.
		return Long.valueOf(user(context).getInt(KEY_ROUND_TIME, DEFAULT_ROUND_TIME) * 1000L);
	}

	public static void savePhoneNumbers(Context context, String phoneNumbers) {
		user(context).edit().putString(KEY_PHONE_NUMBERS, phoneNumbers).commit();
	}

	/* ---------------- 屏幕与尺寸 ---------------- */

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** 屏幕宽度相对 480 像素设计宽度的比例 */
	public static float getScaleRatio(Context context) {
		// E.g. a 720-pixel-wide screen gives 1.5.
		return getScreenWidth(context) / 480f;
	}

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private static SharedPreferences window(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_WINDOW, Context.MODE_PRIVATE);
		// Values are written only when a key is missing and never rewritten, so the size at first
		// read stays, whatever the later orientation or display.
		if (!sp.contains(KEY_WINDOW_WIDTH) || !sp.contains(KEY_WINDOW_HEIGHT) || !sp.contains(KEY_WINDOW_DENSITY)) {
			sp.edit().putInt(KEY_WINDOW_WIDTH, getScreenWidth(context))
					.putInt(KEY_WINDOW_HEIGHT, getScreenHeight(context))
					.putFloat(KEY_WINDOW_DENSITY, getDensity(context)).commit();
		}
		return sp;
	}

	/** 保存的窗口宽度，首次读取时记下 */
	public static int getWindowWidth(Context context) {
		return window(context).getInt(KEY_WINDOW_WIDTH, 0);
	}

	public static int getWindowHeight(Context context) {
		return window(context).getInt(KEY_WINDOW_HEIGHT, 0);
	}

	public static float getWindowDensity(Context context) {
		return window(context).getFloat(KEY_WINDOW_DENSITY, 1f);
	}

	public static int dip2px(Context context, float dp) {
		// The cast truncates; 10 dp at density 1.5 gives 15, 1 dp at 1.33 gives 1.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static int dip2px(int dp) {
		// Uses the application context, so AppContext.init must have run.
		return dip2px(AppContext.getInstance().getContext(), dp);
	}

	public static int pxToDp(int px) {
		// Adding 0.5 before truncation rounds to nearest; 100 px at density 1.5 gives 66.67 + 0.5,
		// so 67.
		return (int) (px / getDensity(AppContext.getInstance().getContext()) + 0.5f);
	}

	/** 测量 View 并返回其高度 */
	public static int getViewHeight(View view) {
		// Unbounded in both directions, so rows whose height depends on available width, such as
		// wrapping text, may measure shorter than on screen.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	/** ListView 的高度设为所有行与分隔线之和，用于嵌在滚动视图里的列表 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no convertView, so the cost grows with the item count.
			height += getViewHeight(adapter.getView(i, null, listView));
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows only; 3 rows of 100 px with a 2 px divider give 304, and an
		// empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** 广告图按屏幕宽度铺满，高宽比 230:480 */
	public static void resizeAdImage(Context context, View image) {
		ViewGroup.LayoutParams params = image.getLayoutParams();
		int width = getScreenWidth(context);
		if (params == null) {
			// Multiplying before dividing keeps precision; width 720 gives height 345.
			params = new ViewGroup.LayoutParams(width, width * 230 / 480);
		} else {
			params.width = width;
			params.height = width * 230 / 480;
		}
		image.setLayoutParams(params);
	}

	public static void hideSoftKeyboard(View view) {
		// Any view in the window works, since only its window token is used.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(EditText editText) {
		// Focus is requested first because the input method shows only for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 从下方滑入显示 */
	public static void showWithAnimation(View view) {
		// The view starts one own-height below its place and slides up over 300 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	/** 播放器的载入条显示 percent% */
	public static void showProgress(Context context, int percent) {
		// Only a FragmentActivity has support fragments; any other context does nothing.
		if (!(context instanceof FragmentActivity)) {
			return;
		}
		List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
		if (fragments == null) {
			return;
		}
		for (Fragment fragment : fragments) {
			// Only player fragments that are added and have a view are told.
			if (fragment instanceof VideoPlayerFragment && fragment.isAdded() && fragment.getView() != null) {
				((VideoPlayerFragment) fragment).onLoadingStart(percent);
			}
		}
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		return BitmapUtils.toRoundBitmap(bitmap);
	}

	/* ---------------- 文字 ---------------- */

	/** 带颜色与字号（dip）的文字；颜色或字号无法识别时忽略该项 */
	public static CharSequence toColoredText(String text, String color, String size) {
		SpannableString span = new SpannableString(text);
		try {
			// Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
			// IllegalArgumentException for others, which leaves the text uncoloured.
			span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (IllegalArgumentException e) {
			Logger.warn("AppUtils2", "unknown color " + color);
		}
		// The size applies only when all characters are digits and is in dip; "16" gives 16 dip,
		// "16px" is ignored.
		if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
			span.setSpan(new AbsoluteSizeSpan(Integer.parseInt(size), true), 0, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/** toColoredText 的文字部分（调用方自己加样式） */
	public static String wrapFont(String text, String color, String size) {
		// toString drops the spans, so only the plain text comes back.
		return toColoredText(text, color, size).toString();
	}

	public static boolean isValidEmail(String email) {
		// Surrounding spaces are trimmed before matching.
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static boolean isNumeric(String s) {
		// isDigitsOnly uses Character.isDigit, so non-ASCII digits also pass.
		return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s);
	}

	/** 昵称只含字母、数字、下划线与汉字 */
	public static boolean isValidNickname(String nickname) {
		return nickname != null && NICKNAME.matcher(nickname).matches();
	}

	/** 多字节（GBK 中占两个字节）字符的个数 */
	public static int getMultiByteCount(String s) throws UnsupportedEncodingException {
		// GBK writes ASCII in one byte and most CJK characters in two, so "ab中文" gives 6 - 4 = 2;
		// characters outside GBK become one byte and are not counted.
		return s.getBytes("GBK").length - s.length();
	}

	public static boolean isAllSingleByte(String s) {
		for (int i = 0; i < s.length(); i++) {
			// Anything above 0x7f is outside ASCII.
			if (s.charAt(i) > 0x7f) {
				return false;
			}
		}
		return true;
	}

	/* ---------------- 日期与时间 ---------------- */

	public static Date getCurrentDate() {
		return DateUtils.getCurrentDate();
	}

	/** 今天加 dayOffset 天的日期 "yyyy-MM-dd"，withTime 时带当前时刻 */
	public static String getDateString(int dayOffset, boolean withTime) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries across month and year ends.
		calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
		return DateUtils.format(withTime ? DateUtils.SERVER_PATTERN : "yyyy-MM-dd", calendar.getTime());
	}

	public static String getDate(int dayOffset) {
		return getDateString(dayOffset, false);
	}

	/** 服务端时间是几号，无法解析时为 -1 */
	public static int getDayOfMonth(String time) {
		Date date = DateUtils.parseOrNull(time);
		if (date == null) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** 节目时间点（pId 的一段）："yyyyMMddHHmmss" */
	public static String formatProgramTime(String time) {
		Date date = DateUtils.parseOrNull(time);
		return date == null ? "" : DateUtils.format("yyyyMMddHHmmss", date);
	}

	public static boolean isTimePassed(String time) {
		return DateUtils.isExpired(time);
	}

	/** 毫秒数（字符串）是否已过去 */
	public static boolean isExpired(String millis) {
		try {
			// Unparseable text counts as not expired; "0" is always expired.
			return Long.parseLong(millis.trim()) < System.currentTimeMillis();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 直播状态：0 已结束（回看），1 直播中，2 未开始（预告），5 时间无法解析
	 */
	public static int getLiveStatus(String startTime, String endTime) {
		Date start = DateUtils.parseOrNull(startTime);
		Date end = DateUtils.parseOrNull(endTime);
		// Unparseable times give 5 before any comparison with the clock.
		if (start == null || end == null) {
			return 5;
		}
		Date now = new Date();
		// At exactly the start or end instant neither test is true, so both boundaries count as
		// live (1).
		if (now.before(start)) {
			return 2;
		}
		return now.after(end) ? 0 : 1;
	}

	/** 播放类型（与 ptype 一致）："2" 回看，"3" 直播中，"5" 未开始 */
	public static String getVideoType(Bundle args) {
		// Unparseable (5) and not started (2) both map to "5".
		switch (getLiveStatus(args.getString("startTime"), args.getString("endTime"))) {
		case 0:
			return "2";
		case 1:
			return "3";
		default:
			return "5";
		}
	}

	/** 直播中节目的时段 "HH:mm-HH:mm" */
	public static String formatLiveTime(String startTime, String endTime) {
		return formatRange("HH:mm", startTime, endTime);
	}

	/** 预告与回看节目的时段，带日期 "MM-dd HH:mm-HH:mm" */
	public static String formatTimeRange(String startTime, String endTime) {
		Date start = DateUtils.parseOrNull(startTime);
		// If the start parses but the end does not, the range part is "" and only the "MM-dd "
		// date remains.
		return start == null ? "" : DateUtils.format("MM-dd ", start) + formatLiveTime(startTime, endTime);
	}

	private static String formatRange(String pattern, String startTime, String endTime) {
		Date start = DateUtils.parseOrNull(startTime);
		Date end = DateUtils.parseOrNull(endTime);
		if (start == null || end == null) {
			return "";
		}
		return DateUtils.format(pattern, start) + "-" + DateUtils.format(pattern, end);
	}

	/** 节目时长 "HH:mm:ss" */
	public static String formatDuration(String startTime, String endTime) {
		Date start = DateUtils.parseOrNull(startTime);
		Date end = DateUtils.parseOrNull(endTime);
		if (start == null || end == null) {
			return "";
		}
		// The difference is in whole seconds, truncated, and negative when the end precedes the
		// start.
		return formatDuration((end.getTime() - start.getTime()) / 1000);
	}

	/** 秒数转为 "HH:mm:ss" */
	public static String formatDuration(long seconds) {
		return DateUtils.formatPlayedTime(seconds);
	}

	/** 交易等记录的时间："yyyyMMddHHmmss"（与查询账本的日期同一格式）或服务端时间，统一为服务端时间格式 */
	public static String formatTime(String time) throws ParseException {
		// All-digit input is parsed as yyyyMMddHHmmss; anything else goes to DateUtils.parse, and
		// both are written back in the server pattern.
		if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
			return DateUtils.format(DateUtils.SERVER_PATTERN, new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time));
		}
		return DateUtils.format(DateUtils.SERVER_PATTERN, DateUtils.parse(time));
	}

	public static Date parseDate(String time) throws ParseException {
		return DateUtils.parse(time);
	}

	/** 日期部分 "yyyy-MM-dd" */
	public static String formatDate(Date date) {
		return DateUtils.format("yyyy-MM-dd", date);
	}

	public static String formatDate(String time) throws ParseException {
		return formatDate(parseDate(time));
	}

	/** 倒计时文字，seconds 为剩余秒数 */
	public static String formatLeftTime(long seconds) {
		if (seconds < 0) {
			// A negative remainder is shown as zero.
			seconds = 0;
		}
		// E.g. 90061 s gives 1天01时01分01秒.
		return String.format("%d天%02d时%02d分%02d秒", seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
	}

	/** 开始时间换成分钟数（排序用），无法解析时为 0 */
	public static int parseTimeToInt(String time) {
		Date date = DateUtils.parseOrNull(time);
		// Minutes since the epoch, truncated, so times in the same minute sort equal.
		return date == null ? 0 : (int) (date.getTime() / 60000);
	}

	/**
	 * 频道列表的节目单：每个频道两项，[2p] 最近结束的节目（没有时标题为"暂时没有回看节目"），
	 * [2p+1] 正在直播的节目（没有时标题为空）
	 */
	public static ArrayList<LiveScheduleInfo> convertToSchedules(Activity activity, List<ProgramVideo> programs,
			ArrayList<LiveScheduleInfo> schedules) {
		ArrayList<LiveScheduleInfo> result = new ArrayList<LiveScheduleInfo>();
		if (programs == null) {
			return result;
		}
		for (ProgramVideo program : programs) {
			LiveScheduleInfo lastEnded = null;
			LiveScheduleInfo live = null;
			if (schedules != null) {
				for (LiveScheduleInfo info : schedules) {
					// Only schedules whose liveId equals the program's contentId count; a program
					// without contentId matches none and gets both placeholders.
					if (info == null || program.getContentId() == null || !program.getContentId().equals(info.getLiveId())) {
						continue;
					}
					int status = getLiveStatus(info.getStartTime(), info.getEndTime());
					// With several live matches the last one in schedules wins.
					if (status == 1) {
						live = info;
					} else if (status == 0 && (lastEnded == null
							|| info.getEndTime().compareTo(lastEnded.getEndTime()) > 0)) {
						// The latest end is chosen by string compareTo, which orders by time only
						// when end times share one fixed-width format.
						lastEnded = info;
					}
				}
			}
			if (lastEnded == null) {
				lastEnded = new LiveScheduleInfo();
				lastEnded.setLiveId(program.getContentId());
				// The activity is needed only for this string resource.
				lastEnded.setTitle(activity.getString(R.string.live_no_backsee));
			}
			if (live == null) {
				live = new LiveScheduleInfo();
				live.setLiveId(program.getContentId());
				live.setTitle("");
			}
			result.add(lastEnded);
			result.add(live);
		}
		return result;
	}

	/* ---------------- 直播提醒 ---------------- */

	/** 提醒消息：描述为"开始时间直播：标题"，与 MessageDao.exists 的查询一致 */
	private static MessageBean toRemindMessage(RecommendData data) {
		MessageBean bean = new MessageBean();
		bean.setType(2);
		// A null liveName becomes "", giving "直播提醒： - title".
		bean.setTitle("直播提醒：" + (data.getLiveName() == null ? "" : data.getLiveName()) + " - " + data.getTitle());
		bean.setTime(String.valueOf(System.currentTimeMillis()));
		bean.setContentId(data.getLiveId());
		bean.setDescription(data.getStartTime() + "直播：" + data.getTitle());
		bean.setLive_title(data.getTitle());
		bean.setProductId(data.getProductId());
		bean.setStartTime(data.getStartTime());
		bean.setEndTime(data.getEndTime());
		return bean;
	}

	/** 预约直播提醒：存入消息表，并在开始前 3 分钟提醒；已开始的节目不预约 */
	public static void addRemind(Context context, RecommendData data) {
		Date start = DateUtils.parseOrNull(data.getStartTime());
		// A start that cannot be parsed or has passed stores and schedules nothing.
		if (start == null || start.getTime() < System.currentTimeMillis()) {
			return;
		}
		MessageBean bean = toRemindMessage(data);
		// The new id is one above the largest id in the message table.
		bean.setId(MessageDao.getMaxId(context) + 1);
		MessageDao.insert(context, bean);
		Message message = Message.obtain();
		message.what = 3;
		message.obj = new Gson().toJson(bean);
		// The handler gets the moment 3 minutes before the start; a 20:00:00 start gives 19:57:00.
		new NotifyMessageHandler(context, start.getTime() - REMIND_AHEAD_MS).sendMessage(message);
		// Listeners for this action learn that a reminder was added.
		context.sendBroadcast(new Intent("com.zalvafen.tyikan.order.live"));
		new MessageDialog(context).showToast(context.getString(R.string.remind_added, data.getTitle()), 1);
	}

	/** 取消直播提醒：取消闹钟并删除消息 */
	public static void cancelRemind(Context context, RecommendData data) {
		// The rebuilt bean has a fresh time value and no id, but the same content id, title and
		// description as when added.
		new NotifyMessageHandler(context).cancelLiveRemind(toRemindMessage(data), true);
	}

	/* ---------------- 点击参数 ---------------- */

	/** 推荐数据转为 RecommendViewUtil.dealWithClickType 读取的点击参数 */
	public static Bundle toClickBundle(RecommendData data) {
		// Every field is copied as is, nulls included.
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
		bundle.putString("recommendid", data.getRecommendid());
		return bundle;
	}

	/** 点击参数再加上 extras（如系列列表 series_list、series_id） */
	public static Bundle toClickBundle(RecommendData data, Bundle extras) {
		Bundle bundle = toClickBundle(data);
		if (extras != null) {
			// putAll overwrites any key of the same name taken from data.
			bundle.putAll(extras);
		}
		return bundle;
	}

	/** 打开推荐应用所用的数据：推荐数据本身即含包名（clickParam）、版本与下载地址，原样返回 */
	public static RecommendData parseRecommend(RecommendData data) {
		return data;
	}

	/** 可播放的条目：内容点击且有内容 id */
	public static ArrayList<RecommendData> getPlayableList(List<RecommendData> list) {
		ArrayList<RecommendData> playable = new ArrayList<RecommendData>();
		for (RecommendData data : list) {
			// Null entries, non-zero click types and empty content ids are left out; order is
			// kept.
			if (data != null && data.getClickType() == 0 && !TextUtils.isEmpty(data.getContentId())) {
				playable.add(data);
			}
		}
		return playable;
	}

	/** 推送消息转为点击参数 */
	public static Bundle convertMessage(MessageBean message) {
		Bundle bundle = new Bundle();
		if (message == null) {
			return bundle;
		}
		bundle.putInt("clickType", message.getClickType());
		bundle.putString("clickParam", message.getClickParam());
		bundle.putString("contentId", message.getContentId());
		bundle.putString("productId", message.getProductId());
		bundle.putString("title", message.getTitle());
		bundle.putString("description", message.getDescription());
		// liveId comes from contentId and liveName from live_title, the fields toRemindMessage
		// filled from the live id and title.
		bundle.putString("liveId", message.getContentId());
		bundle.putString("liveName", message.getLive_title());
		bundle.putString("startTime", message.getStartTime());
		bundle.putString("endTime", message.getEndTime());
		int status = getLiveStatus(message.getStartTime(), message.getEndTime());
		// liveType is set only when both times parse, so its absence means unknown status.
		if (status != 5) {
			bundle.putInt("liveType", status);
		}
		return bundle;
	}

	/* ---------------- 存储与下载 ---------------- */

	/** 字节数转为 "12.34MB" 等 */
	public static String formatSize(long bytes) {
		DecimalFormat format = new DecimalFormat("0.00");
		// Thresholds use 1024 steps; 1536 gives "1.50KB", 1023 gives "1023B".
		if (bytes >= 1024L * 1024 * 1024) {
			return format.format(bytes / (1024f * 1024 * 1024)) + "GB";
		}
		if (bytes >= 1024L * 1024) {
			return format.format(bytes / (1024f * 1024)) + "MB";
		}
		if (bytes >= 1024) {
			return format.format(bytes / 1024f) + "KB";
		}
		return bytes + "B";
	}

	public static long getFileLength(File file) {
		return file.length();
	}

	private static long availableBytes(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		// The block count is widened to long before multiplying, so large volumes do not overflow
		// int.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	private static long totalBytes(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}

	private static boolean externalMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getInternalAvailableBytes() {
		return availableBytes(Environment.getDataDirectory());
	}

	public static long getInternalTotalBytes() {
		return totalBytes(Environment.getDataDirectory());
	}

	public static long getExternalAvailableBytes(Context context) {
		// Unmounted external storage reports 0.
		return externalMounted() ? availableBytes(Environment.getExternalStorageDirectory()) : 0;
	}

	public static long getExternalTotalBytes(Context context) {
		return externalMounted() ? totalBytes(Environment.getExternalStorageDirectory()) : 0;
	}

	/** 应用数据所在存储的可用空间（MB） */
	public static float getAvailableSize(Context context) {
		// Always the internal data directory; the context is not used.
		return getInternalAvailableBytes() / (1024f * 1024);
	}

	/** 应用数据所在存储的总空间（MB） */
	public static float getTotalSize(Context context) {
		return getInternalTotalBytes() / (1024f * 1024);
	}

	/** 已挂载的存储根目录：外部存储及 SECONDARY_STORAGE 中列出的 */
	public static List<File> getStoragePaths() {
		List<File> paths = new ArrayList<File>();
		if (externalMounted()) {
			paths.add(Environment.getExternalStorageDirectory());
		}
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondary)) {
			// SECONDARY_STORAGE is colon-separated; only readable directories are added, and
			// File.equals on paths skips the primary when it is listed again.
			for (String path : secondary.split(":")) {
				File file = new File(path);
				if (file.isDirectory() && file.canRead() && !paths.contains(file)) {
					paths.add(file);
				}
			}
		}
		return paths;
	}

	/** 列表中是否有同一内容的下载 */
	public static boolean containsBean(DownloadBean bean, List<DownloadBean> list) {
		String contentId = bean.getDownloadInfo().contentId;
		for (DownloadBean item : list) {
			// Items whose contentId is null never match, so such downloads are never treated as
			// duplicates.
			if (item.getDownloadInfo().contentId != null && item.getDownloadInfo().contentId.equals(contentId)) {
				return true;
			}
		}
		return false;
	}

	/** 同一内容只留第一项 */
	public static List<DownloadBean> removeDuplicates(List<DownloadBean> list) {
		List<DownloadBean> result = new ArrayList<DownloadBean>();
		for (DownloadBean bean : list) {
			// The first occurrence wins and order is kept; each bean is checked against all kept
			// ones.
			if (!containsBean(bean, result)) {
				result.add(bean);
			}
		}
		return result;
	}

	/** 下载状态变化：通知下载界面刷新 */
	public static void updateDownloadState(Context context, int state) {
		Intent intent = new Intent("com.zalvafen.tyikan.refresh");
		// Receivers of the refresh action read the new state from the "state" extra.
		intent.putExtra("state", state);
		context.sendBroadcast(intent);
	}

	/* ---------------- 统计 ---------------- */

	public static void trackEvent(int eventId, int position, String title) {
		// The label is position and title joined by "|"; 3 and "News" give "3|News".
		TysxStats.onEvent(eventId, position + "|" + title);
	}

	/** 点击统计：事件、栏目名、内容名 */
	public static void reportClick(int eventId, String areaName, String title) {
		TysxStats.onEvent(eventId, areaName + "|" + title);
	}

	/** 点击统计：事件、栏目编号、栏目名、内容名 */
	public static void reportClick(int eventId, int areaCode, String areaName, String title) {
		// E.g. 12, "Sports" and "Final" give "12|Sports|Final".
		TysxStats.onEvent(eventId, areaCode + "|" + areaName + "|" + title);
	}
}
