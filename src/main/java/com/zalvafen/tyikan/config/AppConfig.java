/*
 * Holds app-wide settings as public static fields that any code can read or change at run time.
 * They fall into three groups: fixed values such as keys and a download directory, mutable state
 * such as counters, flags, the current URL and channel, and progress, and names of property files
 * and of keys looked up in them. None of the fields is synchronized.
 */
package com.zalvafen.tyikan.config;

import android.os.Environment;

/**
 * 系统设置参数
 * 
 */
public class AppConfig {

	/**
	 * final only fixes the array reference; its elements can still be reassigned.
	 */
	public static final String [] appKeys = new String [] {
			"AF68B", "4D02D","215E2", "21457", "CA4E1D", "F3F4D4"
	};
	
	/**
	 * Built once, when the class is first loaded, by appending "/tyikan/dl" to the external
	 * storage directory of that moment.
	 */
	public static final String downloadDir = Environment.getExternalStorageDirectory() + "/tyikan/dl";

	public static int counter = 0;

	public static long refreshIntervalMs = 1800000;
	
	public static long connectTimeoutMs = 10000;
	
	public static long syncIntervalMs = 1800000;
	
	public static String currentUrl = "";
	
	public static short status = 0;
	
	/**
	 * Has no initializer, so it starts as null, while currentUrl, currentChannel and pendingUrl
	 * start as empty strings.
	 */
	public static String localPath;
	
	public static String currentChannel = "";
	
	/**
	 * These index paths begin with "/" and carry no host, so a caller must join them to a base
	 * address.
	 */
	public static String zbIndexUrl = "/clt4/home/clt4/zb/zb201311/index.json";

	public static String pdIndexUrl = "/clt4/home/clt4/pd/pd201311/index.json";
	
	public static String pendingUrl = "";
	
	public static String pathPropertiesFile = "path.properties";
	
	public static String syIndexUrl = "/clt4/home/clt4/sy/syv20131126/index.json";
	
	public static boolean paused = false;
	
	public static boolean stopped = false;
	
	public static boolean autoRefresh = true;
	
	public static String timeKey = "time";

	public static int pageSize = 17;
	
	public static float progress = 0.0f;
	
	public static int threadCount = 2;
	
	public static boolean useCache = true;
	
	public static boolean allowRetry = true;
	
	public static boolean isRecording = false;
	
	public static boolean isDownloading = false;
	
	/**
	 * These three cached values start as null until code assigns them.
	 */
	public static String cachedTag = null;
	
	public static String cachedPath = null;
	
	public static String cachedId = null;
	
	public static String homePathKey = "homePath";
	
	public static String channelPathKey = "channelPath";
	
	public static String livePathKey = "livePath";
	
	public static String cooperationKey = "cooperation";  // 合作方
	
	public static String vendorKey = "vendor";
	
	/** 关于页面版本号的后缀，空时不显示 */
	public static String versionSuffix = "";
	
	/******************************** 配置文件 ********************************/
	
	public static String vendorPropertiesFile = "vendor.properties";
}
