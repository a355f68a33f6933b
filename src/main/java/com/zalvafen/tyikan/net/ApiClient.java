/*
 * Builds request URLs for each server call and runs them through the shared NetworkRequester,
 * returning the raw response text. Most methods pass alternating parameter names and values to
 * api. api turns them into pairs, apiUrl adds the common parameters, ApiRequestBuilder signs them
 * and builds the URL, and get fetches it. A few calls take other routes: fetchJson, getLoadingData
 * and getVideoList use ApiRequestBuilder URLs directly, the weather calls build their own URLs,
 * and fetchToken and uploadLog pass a parameter list to the requester. login is the one call that
 * also changes state, by storing the returned token.
 */
package com.zalvafen.tyikan.net;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking calls to the app's servers; each returns the answer's text and throws ApiException on
 * a network or HTTP failure. The requests and answers are listed in the project's API notes.
 */
public class ApiClient {

	private static final String TAG = "ApiClient";

	public static final String WEATHER_HOST = "api.weather.example";
	private static final String WEATHER_TOKEN_URL = "http://" + WEATHER_HOST + "/oauth/token";
	private static final String WEATHER_URL = "http://" + WEATHER_HOST + "/weather/forecast";
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	/**
	 * Context given at construction. get uses it for NetworkRequester, while most methods take
	 * their own context for the token and device values in the URL.
	 */
	private Context context;

	public ApiClient(Context context) {
		this.context = context;
	}

	/**
	 * 获取天气服务的access token: {res_code, access_token, expires_in}
	 */
	public String fetchToken() throws ApiException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type", "client_credentials"));
		params.add(new BasicNameValuePair("app_id", APP_ID));
		params.add(new BasicNameValuePair("app_secret", APP_SECRET));
		// The credentials go to the requester as a parameter list rather than in the URL, and the
		// answer text is returned unparsed.
		return NetworkRequester.getInstance(context).request(WEATHER_TOKEN_URL, params);
	}

	/**
	 * 获取城市天气, 使用已保存的access token
	 */
	public String getWeather(Context context, String cityId) throws ApiException {
		// Both the city id and the saved access token are URL-encoded, with null turned into an
		// empty value by encode. This call uses the passed context for the requester.
		String url = WEATHER_URL + "?city_id=" + encode(cityId) + "&app_id=" + APP_ID
				+ "&access_token=" + encode(AppUtils2.getAccessToken(context));
		return NetworkRequester.getInstance(context).request(url, null);
	}

	/* ---------------- 路径与地址 ---------------- */

	/**
	 * 完整地址(http/https)直接请求；其他值为索引路径，经 index/getIndex(type=omspath) 取得
	 */
	public String fetchJson(Context context, String pathOrUrl) throws ApiException {
		return fetchJson(context, pathOrUrl, null);
	}

	public String fetchJson(Context context, String pathOrUrl, String recommendid) throws ApiException {
		// The prefix test is case-sensitive; anything else, null included, is treated as an index
		// path.
		if (pathOrUrl != null && (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://"))) {
			return get(pathOrUrl);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("path", pathOrUrl);
		// recommendid is added only when given, so the two-argument overload sends just the path.
		if (recommendid != null) {
			params.put("recommendid", recommendid);
		}
		return get(ApiRequestBuilder.getInstance().buildOmsPathUrl(params));
	}

	/* ---------------- 登录与账号 ---------------- */

	/** 启动时的设备登录(已保存账号密码时一并登录) */
	public String getLoadingData(Context context) throws ApiException {
		// Built by ApiRequestBuilder rather than through apiUrl, so what the URL holds comes
		// entirely from that builder.
		return get(ApiRequestBuilder.getInstance().buildLoginUrl(context));
	}

	/** 账号登录，成功时保存返回的 token */
	public String login(Context context, String uname, String upass) throws ApiException {
		String json = api(context, "login", "mobilelogin", "uname", uname, "upass", upass);
		try {
			JSONObject result = new JSONObject(json);
			String token = result.optString("token");
			// The token is kept only when code is 0 and the token is non-empty; a missing code
			// reads as -1. It is stored both in UserSession and through AppUtils2.saveToken.
			if (result.optInt("code", -1) == 0 && !TextUtils.isEmpty(token)) {
				UserSession.getInstance().setToken(token);
				AppUtils2.saveToken(context, token);
			}
		} catch (JSONException e) {
			// An unparsable answer is only logged, and the raw text is still returned to the
			// caller.
			Logger.error(TAG, "login answer: " + e.getMessage());
		}
		return json;
	}

	public String logout(Context context) throws ApiException {
		return api(context, "login", "logout");
	}

	/** 一键注册：按短信中的设备码查询登录信息 */
	public String fetchLoginInfo(Context context) throws ApiException {
		// The device code is read through AppUtils2 at call time.
		return api(context, "login", "oneKeyLogin", "devicecode", AppUtils2.getDeviceCode(context));
	}

	public String register(Context context, String uname, String upass, String code) throws ApiException {
		return api(context, "user", "register", "uname", uname, "upass", upass, "code", code);
	}

	public String resetPassword(Context context, String uname, String upass, String code) throws ApiException {
		return api(context, "user", "resetPassword", "uname", uname, "upass", upass, "code", code);
	}

	public String getNickname(Context context) throws ApiException {
		return api(context, "user", "getNickname");
	}

	public String modifyNickname(Context context, String nickname) throws ApiException {
		return api(context, "user", "modifyNickname", "nickname", nickname);
	}

	public String modifyPassword(Context context, String upass, String newpassword) throws ApiException {
		return api(context, "user", "modifyPassword", "upass", upass, "newpassword", newpassword);
	}

	/** 发送短信验证码：codeType 即接口名 f */
	public String sendAuthCode(Context context, String uname, String codeType) throws ApiException {
		return api(context, "user", codeType, "uname", uname);
	}

	/** 一键注册的短信配置，按 IMSI */
	public String getSmsConfig(Context context) throws ApiException {
		return api(context, "login", "getSmsConfig", "imsiid", AppUtils2.getImsi(context));
	}

	/* ---------------- 订购与订阅 ---------------- */

	public String getUserSubscription(Context context) throws ApiException {
		return api(context, "user", "getUserSubscription");
	}

	/** 订购(续订)产品 */
	public String subscribe(Context context, String productId, String contentId, String purchaseType)
			throws ApiException {
		// This four-argument subscribe calls orderProduct, while the one-argument overload below
		// calls subscribe, so the argument count selects the server function.
		return api(context, "user", "orderProduct", "productId", productId, "contentId", contentId,
				"purchaseType", purchaseType);
	}

	/** 退订产品 */
	public String unsubscribe(Context context, String subId, String productId) throws ApiException {
		// The unsubscribe with a subId calls unorderProduct; the one with only productId calls
		// unsubscribe.
		return api(context, "user", "unorderProduct", "subId", subId, "productId", productId);
	}

	/** 订阅栏目 */
	public String subscribe(Context context, String productId) throws ApiException {
		return api(context, "user", "subscribe", "productId", productId);
	}

	/** 取消订阅栏目 */
	public String unsubscribe(Context context, String productId) throws ApiException {
		return api(context, "user", "unsubscribe", "productId", productId);
	}

	public String getSubscribed(Context context) throws ApiException {
		return api(context, "user", "getSubscribed");
	}

	public String getRecommendSubscription(Context context) throws ApiException {
		return api(context, "user", "getRecommendSubscription");
	}

	/* ---------------- 用户中心 ---------------- */

	public String getHistoryList(Context context, String pno, String psize, String[] otherAttrs)
			throws ApiException {
		// otherAttrs is joined by AppUtils2.joinIds; a null array gives an empty value.
		return api(context, "user", "getHistoryList", "pno", pno, "psize", psize, "otherAttrs", join(otherAttrs));
	}

	/** 删除观看记录，contentIds 为空时删除该类型的全部记录 */
	public String deleteHistory(Context context, String contentIds, String type) throws ApiException {
		return api(context, "user", "deleteHistory", "contentIds", contentIds, "type", type);
	}

	/** 添加观看记录，playedtime 单位为秒 */
	public String addPlayHistory(Context context, String playType, String contentId, String cover, int playedtime,
			String length) throws ApiException {
		// playedtime is sent as its decimal text; for example, 90 becomes "90".
		return api(context, "user", "addPlayHistory", "playType", playType, "contentId", contentId, "cover", cover,
				"playedtime", String.valueOf(playedtime), "length", length);
	}

	public String fetchPlayTime(Context context, String playType, String contentId, String parentContentId,
			int indexid) throws ApiException {
		return api(context, "user", "getPlayTime", "playType", playType, "contentId", contentId, "parentContentId",
				parentContentId, "indexid", String.valueOf(indexid));
	}

	/** 收藏：type "1" 点播，"3" 直播频道 */
	public String addFavorite(Context context, String type, String contentId, String subContentId)
			throws ApiException {
		return api(context, "user", "addFavorite", "type", type, "contentId", contentId, "subContentId", subContentId);
	}

	public String getFavoriteList(Context context, String type, String pno, String psize, String[] otherAttrs)
			throws ApiException {
		return api(context, "user", "getFavoriteList", "type", type, "pno", pno, "psize", psize, "otherAttrs",
				join(otherAttrs));
	}

	public String deleteFavorites(Context context, String contentIds, String type) throws ApiException {
		return api(context, "user", "deleteFavorites", "contentIds", contentIds, "type", type);
	}

	public String getGoldZone(Context context) throws ApiException {
		return api(context, "user", "getGoldZone");
	}

	/* ---------------- 节目 ---------------- */

	/** 按条件搜索节目(节目列表、剧集) */
	public String getVideoList(Context context, String ptype, int pno, int psize,
			List<? extends NameValuePair> extras, String[] otherAttrs) throws ApiException {
		// extras is copied into a new list so the builder gets a List<NameValuePair>; null stays
		// null.
		List<NameValuePair> list = extras == null ? null : new ArrayList<NameValuePair>(extras);
		// Built by ApiRequestBuilder's program search builder rather than through apiUrl.
		return get(ApiRequestBuilder.getInstance().buildProgramSearchUrl(ptype, pno, psize, list, otherAttrs));
	}

	/** 相关节目：type 3 同类别，5 同内容类型(猜你喜欢) */
	public String getRelatedProgram(Context context, List<? extends NameValuePair> extras, String contentId,
			String productId, int pno, int psize, String[] otherAttrs, int type) throws ApiException {
		// The fixed parameters come first and extras are appended after them.
		List<NameValuePair> params = pairs("contentid", contentId, "productId", productId, "pno", String.valueOf(pno),
				"psize", String.valueOf(psize), "otherAttrs", join(otherAttrs), "type", String.valueOf(type));
		if (extras != null) {
			params.addAll(extras);
		}
		return get(apiUrl(context, "program", "relatedProgram", params));
	}

	public String getRelatedProgram(Context context, String contentId, String productId, int pno, int psize,
			String[] otherAttrs, int type) throws ApiException {
		// Both shorter overloads funnel into the full getRelatedProgram: this one adds no extras,
		// and getRelatedProgramByType adds a single contentType pair.
		return getRelatedProgram(context, null, contentId, productId, pno, psize, otherAttrs, type);
	}

	public String getRelatedProgramByType(Context context, String contentId, String productId, String contentType,
			int pno, int psize, String[] otherAttrs, int type) throws ApiException {
		return getRelatedProgram(context, pairs("contentType", contentType), contentId, productId, pno, psize,
				otherAttrs, type);
	}

	public String getVideoDetail(Context context, String contentId, String[] otherAttrs, String recommendid)
			throws ApiException {
		// A null recommendid is sent as an empty value, as is a null otherAttrs.
		return api(context, "program", "programDetail", "contentid", contentId, "otherAttrs", join(otherAttrs),
				"recommendid", recommendid);
	}

	public String getVideoDetail(Context context, String contentId, String[] otherAttrs) throws ApiException {
		return getVideoDetail(context, contentId, otherAttrs, null);
	}

	/** 播放鉴权 */
	public String playAuth(Context context, String ptype, String contentId, String productId, String freeLiveId,
			String pid) throws ApiException {
		return api(context, "program", "playAuth", "ptype", ptype, "contentid", contentId, "productId", productId,
				"freeLiveId", freeLiveId, "pid", pid);
	}

	/** 播放地址：plat "1" 或 "32" */
	public String getVideoPlayUrl(Context context, String ptype, String pId, String contentId, String plat,
			String recommendid) throws ApiException {
		return api(context, "program", "playUrl", "ptype", ptype, "pid", pId, "contentid", contentId, "plat", plat,
				"recommendid", recommendid);
	}

	public String addScore(Context context, String contentId, String score) throws ApiException {
		return api(context, "program", "addScore", "contentid", contentId, "score", score);
	}

	public String supportVideo(Context context, String contentId) throws ApiException {
		return api(context, "program", "supportVideo", "contentid", contentId);
	}

	public String unsupportVideo(Context context, String contentId) throws ApiException {
		return api(context, "program", "unsupportVideo", "contentid", contentId);
	}

	/** 关键字搜索 */
	public String search(Context context, String keyword, int pno, int psize, String productId,
			String[] otherAttrs) throws ApiException {
		return api(context, "program", "search", "keyword", keyword, "pno", String.valueOf(pno), "psize",
				String.valueOf(psize), "productId", productId, "otherAttrs", join(otherAttrs));
	}

	/** 搜索联想词 */
	public String getSuggestions(Context context, String productId, int length, String keyword) throws ApiException {
		return api(context, "program", "getSuggestions", "productId", productId, "length", String.valueOf(length),
				"keyword", keyword);
	}

	/** 资讯详情 */
	public String getZixunDetail(Context context, String contentId, String[] otherAttrs) throws ApiException {
		return api(context, "program", "zixunDetail", "contentid", contentId, "otherAttrs", join(otherAttrs));
	}

	/* ---------------- 直播 ---------------- */

	/** 各频道正在播出的节目，liveIds 以逗号分隔 */
	public String fetchLiveNow(Context context, String liveIds) throws ApiException {
		return fetchLiveNow(context, liveIds, null);
	}

	public String fetchLiveNow(Context context, String liveIds, String recommendid) throws ApiException {
		// liveIds is sent unchanged, so the caller supplies the comma-separated form.
		return api(context, "program", "nowProgram", "liveid", liveIds, "recommendid", recommendid);
	}

	/** 频道某日的节目单 */
	public String fetchLiveSchedule(Context context, String liveId, String date, String recommendid)
			throws ApiException {
		return api(context, "program", "liveSchedule", "liveid", liveId, "date", date, "recommendid", recommendid);
	}

	public String fetchLiveSchedule(Context context, String liveId, String date) throws ApiException {
		return fetchLiveSchedule(context, liveId, date, null);
	}

	/** 多个频道某日的节目单 */
	public String getLiveProgramsByIds(Context context, String[] liveIds, String date) throws ApiException {
		// Here the ids come as an array and are joined before sending.
		return api(context, "program", "livePrograms", "liveid", join(liveIds), "date", date);
	}

	/* ---------------- 评论、投票、抽奖 ---------------- */

	public String getComments(Context context, String contentId, int commentType, int pno, int psize)
			throws ApiException {
		// The int arguments are sent as their decimal text.
		return api(context, "comment", "getComments", "contentid", contentId, "commentType",
				String.valueOf(commentType), "pno", String.valueOf(pno), "psize", String.valueOf(psize));
	}

	public String postComment(Context context, String productId, String contentId, String comment, String title,
			int commentType, String parentId) throws ApiException {
		return api(context, "comment", "postComment", "productId", productId, "contentid", contentId, "comment",
				comment, "title", title, "commentType", String.valueOf(commentType), "parentId", parentId);
	}

	/** 投票：参数为 Bundle 中的各字符串项(activityid、beansetactivityid、voteinfo) */
	public String submitVote(Context context, Bundle vote) throws ApiException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Every String entry of the bundle becomes a parameter under its own key. Entries of other
		// types, such as the int successText that VoteFragmentManger adds, are not sent.
		for (String key : vote.keySet()) {
			if (vote.get(key) instanceof String) {
				params.add(new BasicNameValuePair(key, vote.getString(key)));
			}
		}
		return get(apiUrl(context, "vote", "submitVote", params));
	}

	public String getVoteInfo(Context context, String activityId) throws ApiException {
		// VoteFragmentManger calls this both for the first load and to reread counts after a vote.
		return api(context, "vote", "getVoteInfo", "activityid", activityId);
	}

	/** 活动说明与广告 */
	public String getActivityInfo(Context context, String activityId) throws ApiException {
		return api(context, "vote", "getActivityInfo", "activityid", activityId);
	}

	public String getLotteryData(Context context, String activityId, int actType) throws ApiException {
		return api(context, "lottery", "getLotteryData", "activityid", activityId, "actType", String.valueOf(actType));
	}

	public String getLotteryList(Context context, String lotteryId, String psize, int pno) throws ApiException {
		return api(context, "lottery", "getLotteryList", "lotteryid", lotteryId, "psize", psize, "pno",
				String.valueOf(pno));
	}

	public String getRuleInfo(Context context, String ruleId) throws ApiException {
		return api(context, "lottery", "getRuleInfo", "ruleid", ruleId);
	}

	/* ---------------- 升级、推送、小部件、反馈、日志 ---------------- */

	public String getUpgradeData(Context context) throws ApiException {
		// Sends the app's version name, read at call time.
		return api(context, "index", "getUpgrade", "version", AppUtils2.getVersionName(context));
	}

	public String reportUpdate(Context context, String status) throws ApiException {
		return api(context, "index", "reportUpdate", "status", status);
	}

	public String getWidgetData(Context context) throws ApiException {
		return api(context, "index", "getWidgetData");
	}

	public String getPushMessages(Context context) throws ApiException {
		return api(context, "push", "getPushMessages");
	}

	public String pushReport(Context context, String pushId) throws ApiException {
		return api(context, "push", "pushReport", "pushId", pushId);
	}

	public String getFeedbackList(Context context, Integer pno, Integer psize) throws ApiException {
		return api(context, "feedback", "getFeedbackList", "pno", String.valueOf(pno), "psize",
				String.valueOf(psize));
	}

	public String submitFeedback(Context context, String content) throws ApiException {
		return api(context, "feedback", "submitFeedback", "content", content);
	}

	/** 上传异常日志(表单 POST) */
	public String uploadLog(Context context, String log) throws ApiException {
		// The URL carries only the signed common parameters; the log text goes to the requester as
		// a separate parameter list.
		return NetworkRequester.getInstance(context).request(apiUrl(context, "log", "uploadLog", null),
				pairs("log", log));
	}

	/* ---------------- 接口地址与签名 ---------------- */

	private String api(Context context, String ac, String f, String... namesAndValues) throws ApiException {
		// namesAndValues alternate name, value, name, value; pairs handles odd counts and nulls.
		return get(apiUrl(context, ac, f, pairs(namesAndValues)));
	}

	private String get(String url) throws ApiException {
		// Every call that ends here passes no request parameters, so all query data must already
		// be in the URL.
		return NetworkRequester.getInstance(context).request(url, null);
	}

	/**
	 * 接口地址：加公共参数，由 ApiRequestBuilder 加渠道参数并签名
	 */
	private String apiUrl(Context context, String ac, String f, List<NameValuePair> params) {
		// Caller parameters come first, then the common ones. The token is read from AppUtils2 on
		// each call rather than cached in this object.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (params != null) {
			list.addAll(params);
		}
		// clienttype, pcode, appid and devid are fixed values. The token may be null, which pairs
		// turns into an empty value.
		list.addAll(pairs("ac", ac, "f", f, "clienttype", "3", "pcode", "4", "token", AppUtils2.getToken(context),
				"appid", "YOUR_APP_ID", "devid", "000001"));
		ApiRequestBuilder builder = ApiRequestBuilder.getInstance();
		// Signing runs on the complete list, common parameters included, and the URL is built from
		// the signed result.
		return builder.buildApiUrl(builder.signParams(list));
	}

	/** 参数名与值交替；值为 null 时记为空(签名前去掉) */
	private static List<NameValuePair> pairs(String... namesAndValues) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Stepping by two while i + 1 is in range drops a trailing name with no value: pairs("a",
		// "1", "b") gives only a=1, and pairs("a", null) gives a with an empty value.
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			list.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1] == null ? ""
					: namesAndValues[i + 1]));
		}
		return list;
	}

	private static String join(String[] values) {
		// A null array stays null, which pairs later sends as an empty value.
		return values == null ? null : AppUtils2.joinIds(values);
	}

	private static String encode(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// expected to run; null encodes as the empty string.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
