/*
 * Builds signed GET URLs for the client's remote API, one public method per server action, each
 * selected by the "ac" and "f" parameters. Each URL builder fills a list of name/value pairs with
 * its action keys, device and session values, and caller input. It then passes the list to
 * signParams, which adds device headers, drops blank values, sorts by name, and appends a
 * timestamp and an MD5 signature. buildApiUrl or appendQuery then joins the list onto the fixed
 * API address. One more method returns a plain parameter map holding a JSON request for the
 * payment app's update check.
 */
package com.zalvafen.tyikan.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.Md5Utils;
import com.zalvafen.tyikan.util.PackageUtils;
import com.zalvafen.tyikan.util.ParamsBuilder;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state; every method builds a fresh list, so calls do not affect one
 * another.
 */
public class ApiRequestBuilder {

	private static ApiRequestBuilder instance = null;

	private ApiRequestBuilder() {
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances; later calls return the
	 * same object.
	 */
	public synchronized static ApiRequestBuilder getInstance() {
		if (instance == null) {
			instance = new ApiRequestBuilder();
		}
		return instance;
	}

	/**
	 * Login request carrying the device's model, screen size, IMSI, OS, app version and network
	 * type, plus saved credentials when present.
	 */
	public String buildLoginUrl (Context context) {
		List<NameValuePair> nvplist = new ArrayList<NameValuePair>();
		nvplist.add(new BasicNameValuePair("ac", "login"));
		nvplist.add(new BasicNameValuePair("f", "mobilelogin"));
		
		nvplist.add(new BasicNameValuePair("terminal", AppUtils2.getModel()));
		// Sent as width*height, for example 720*1280 for a 720 by 1280 screen.
		nvplist.add(new BasicNameValuePair("resolution", AppContext.getInstance().getScreenWidth() + "*" + AppContext.getInstance().getScreenHeight()));
		nvplist.add(new BasicNameValuePair("imsiid", AppUtils2.getImsi(context)));
		nvplist.add(new BasicNameValuePair("os", AppUtils2.getOsVersion()));
		nvplist.add(new BasicNameValuePair("version", AppUtils2.getVersionName(context)));
		nvplist.add(new BasicNameValuePair("NetType", AppUtils2.getNetworkType(context)));
		nvplist.add(new BasicNameValuePair("clienttype", clientType));
		nvplist.add(new BasicNameValuePair("accessType", "20"));
		nvplist.add(new BasicNameValuePair("pcode", pCode));
		
		// "2" when AppUtils2 reports a logged-in state, otherwise "1".
		nvplist.add(new BasicNameValuePair("flogin", AppUtils2.isLoggedIn(context) ? "2" : "1"));
		//只有用户名和密码都已保存时才附带
		if(!TextUtils.isEmpty(AppUtils2.getAccount(context)) && !TextUtils.isEmpty(AppUtils2.getPassword(context)) ){
			// Both credentials are sent or neither, so the server never gets a user name without
			// its password.
			nvplist.add(new BasicNameValuePair("uname", AppUtils2.getAccount(context)));
			nvplist.add(new BasicNameValuePair("upass", AppUtils2.getPassword(context)));
		}
		nvplist.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		nvplist.add(new BasicNameValuePair("devid", "000001"));
				
		return buildApiUrl(signParams(nvplist));
	}

	/**
	 * Caller pairs are added first and never deduplicated; a caller key such as "ac" would appear
	 * twice, and the stable sort keeps the caller's pair ahead of the fixed one.
	 */
	public String buildSubscribeUrl(Map<String, String> params) {
		final List<NameValuePair> nvlist = new ArrayList<NameValuePair>();
		nvlist.addAll(ParamsBuilder.fromMap(params));
		nvlist.add(new BasicNameValuePair("ac", "user"));
		nvlist.add(new BasicNameValuePair("f", "Subscribe"));
		nvlist.add(new BasicNameValuePair("clienttype", "3"));
		nvlist.add(new BasicNameValuePair("pcode", "4"));
		nvlist.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
		nvlist.add(new BasicNameValuePair("ccg", "1"));
		nvlist.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		nvlist.add(new BasicNameValuePair("devid", "000001"));
		return buildApiUrl(signParams(nvlist));
	}

	/** 
	* 
	* Description: 支付宝支付
	* @param params
	* @return 
	*/
	public String buildAlipayPayUrl(Map<String, String> params) {
		final List<NameValuePair> nvlist = new ArrayList<NameValuePair>();
		nvlist.addAll(ParamsBuilder.fromMap(params));
		nvlist.add(new BasicNameValuePair("ac", "user"));
		nvlist.add(new BasicNameValuePair("f", "alipayPay"));
		nvlist.add(new BasicNameValuePair("clienttype", "3"));
		nvlist.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
		nvlist.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		nvlist.add(new BasicNameValuePair("devid", "000001"));
		///来源包名
		nvlist.add(new BasicNameValuePair("source", AppContext.getInstance().getContext().getPackageName()));
		nvlist.add(new BasicNameValuePair("subcount", String.valueOf(1)));
		nvlist.add(new BasicNameValuePair("rebuild", String.valueOf(0)));
		return buildApiUrl(signParams(nvlist));
	}

	/**
	 * Reads language and token through the application context, so it needs no Context argument.
	 */
	public String buildIndexUrl(Map<String, String> params) {
		final List<NameValuePair> nvlist = new ArrayList<NameValuePair>();
		nvlist.addAll(ParamsBuilder.fromMap(params));
		nvlist.add(new BasicNameValuePair("ac", "index"));
		nvlist.add(new BasicNameValuePair("f", "getIndex"));
		nvlist.add(new BasicNameValuePair("clienttype", "3"));
		nvlist.add(new BasicNameValuePair("lan", AppUtils2.getLanguage(AppContext.getInstance().getContext())));
		nvlist.add(new BasicNameValuePair("token", AppUtils2.getToken(AppContext.getInstance().getContext())));
		nvlist.add(new BasicNameValuePair("pcode", pCode));
		nvlist.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		nvlist.add(new BasicNameValuePair("devid", "000001"));
		return buildApiUrl(signParams(nvlist));
	}

	/**
	 * Adds type=omspath to the caller's own map, which the caller will see after the call returns,
	 * then delegates to the index request.
	 */
	public String buildOmsPathUrl(Map<String, String> params) {
		if(params !=null)
			params.put("type", "omspath");
		return buildIndexUrl(params);
	}

	/**
	 * 
	 * Description: 按条件搜索节目源接口
	 * @param pType
	 * 			节目类型
	 * @param pgIndex
	 * 			分页索引
	 * @param pgSize
	 * 			每页大小
	 * @param extraParamList
	 * 			额外参数
	 * @param otherArgs
	 * 			其他搜索属性
	 * @return 
	 */
	public String buildProgramSearchUrl(String pType, int pgIndex, int pgSize,
			List<NameValuePair> extraParamList, String[] otherArgs) {
		// Paging falls back to defaults for small or invalid input, and an orderby value is always
		// present in the result.
		final List<NameValuePair> nvlist = new ArrayList<NameValuePair>();
		nvlist.add(new BasicNameValuePair("ac", "program"));
		nvlist.add(new BasicNameValuePair("f", "programSearch"));
		nvlist.add(new BasicNameValuePair("eggpain", "true"));
		nvlist.add(new BasicNameValuePair("lan", AppUtils2.getLanguage(AppContext.getInstance().getContext())));
		nvlist.add(new BasicNameValuePair("pcode", "4"));
		// Any size up to 1 becomes "10": pgSize 0 or 1 sends 10, while pgSize 20 sends 20.
		nvlist.add(new BasicNameValuePair("psize", pgSize > 1 ? Integer
				.toString(pgSize) : "10"));
		// Any index up to 1 becomes "1": pgIndex 0 sends 1, while pgIndex 3 sends 3.
		nvlist.add(new BasicNameValuePair("pno", pgIndex > 1 ? Integer
				.toString(pgIndex) : "1"));
		nvlist.add(new BasicNameValuePair("ptype", pType));
		nvlist.add(new BasicNameValuePair("clienttype", "3"));
		nvlist.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
		if (otherArgs != null && otherArgs.length > 0) {
			final String otherAttr = AppUtils2.joinIds(otherArgs);
			nvlist.add(new BasicNameValuePair("otherAttrs", otherAttr));
		}
		boolean canAddOrderby = true;
				
		// Extra pairs keep their names; a caller orderby suppresses the createtime default.
		if (extraParamList != null && extraParamList.size() > 0) {
			for (final NameValuePair extra : extraParamList) {
				nvlist.add(extra);
				//已有orderby参数时不再添加默认值
				if (extra.getName().equals("orderby")) {
					canAddOrderby = false;
				}
			}
		}
		//添加默认orderby参数
		if (canAddOrderby) {
			nvlist.add(new BasicNameValuePair("orderby", "createtime"));
		}
		nvlist.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		nvlist.add(new BasicNameValuePair("devid", "000001"));
		return buildApiUrl(signParams(nvlist));
	}

	/**
	 * 
	 * Description:节目预览 
	 * @param context
	 * @param liveId
	 * @return
	 * @throws ApiException 
	 */
	public String buildNowProgramUrl(Context context,String liveId) throws ApiException {
		// A null or blank liveId is not sent at all, because signParams removes empty values
		// before signing.
		final List<NameValuePair> nvlist = new ArrayList<NameValuePair>();
		nvlist.add(new BasicNameValuePair("ac", "program"));
		nvlist.add(new BasicNameValuePair("f", "nowProgram"));
		nvlist.add(new BasicNameValuePair("clienttype", "3"));
		nvlist.add(new BasicNameValuePair("liveid", liveId));
		nvlist.add(new BasicNameValuePair("pcode", "4"));
		nvlist.add(new BasicNameValuePair("token", AppUtils2.getToken(context)));
		nvlist.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		nvlist.add(new BasicNameValuePair("devid", "000001"));
		return buildApiUrl(signParams(nvlist));
	}
	
	/**
	 * 
	 * Description: 获取推荐源
	 * @param context
	 * @return 
	 */
	public String buildJsonPathUrl(Context context) {
		final List<NameValuePair> nvlist = new ArrayList<NameValuePair>();
		nvlist.add(new BasicNameValuePair("ac", "index"));
		nvlist.add(new BasicNameValuePair("f","getJsonPath"));
		nvlist.add(new BasicNameValuePair("clienttype", "3"));
		nvlist.add(new BasicNameValuePair("lan", AppUtils2.getLanguage(context)));
		nvlist.add(new BasicNameValuePair("token", AppUtils2.getToken(context)));
		nvlist.add(new BasicNameValuePair("pcode", pCode));
		nvlist.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		nvlist.add(new BasicNameValuePair("devid", "000001"));

		return buildApiUrl(signParams(nvlist));
	}
	
	/**
	 * 添加公共参数，签名参数 构造URL请求完整接口列表
	 * @param list
	 * @return
	 */
	public List<NameValuePair> signParams(List<NameValuePair> list){
    	// One timestamp is read up front and used both inside the signed string and as the sent
    	// time value, so the two always match.
    	String time = AppUtils2.getTimeStamp();
    	String md5="";
    	//添加渠道，设备信息
    	List<NameValuePair> deviceMsg = AppUtils2.getHeaders(AppContext.getInstance().getContext());
    	// Each header pass first deletes every channelID already in the list, including a fixed
    	// one set by the caller, so a header-supplied channelID replaces it. With no headers, the
    	// caller's channelID stays.
    	for(NameValuePair l : deviceMsg){
    		//每次给不同的channelID 修改 需要去掉老的 ChannelID 
    		for(int kk = list.size()-1;kk>-1;kk--){
    			NameValuePair mm = list.get(kk);
    			if (list.get(kk).getName().equals("channelID")) {
    				list.remove(mm);
				}
    		}
    		list.add(l);
    	}
    	
    	//移除空参数值的参数
    	for (int i = list.size()-1; i > -1; i--) {
    		// Drops pairs whose value is null, empty or only whitespace, such as a missing token.
    		// These never reach the signature or the URL.
    		final NameValuePair nv = list.get(i);
    		if (TextUtils.isEmpty(nv.getValue()) || (!TextUtils.isEmpty(nv.getValue()) && 
    				TextUtils.isEmpty(nv.getValue().trim()))) {
    			list.remove(nv);
    		}
    	}
    	//按参数名升序排列参数列表
    	Logger.debug("HttpRequestBuilder","before sort: "+describeParams(list));
    	// String.compareTo orders by character code, so capitalised names sort first: NetType
    	// comes before ac. The sort is stable, so duplicate names keep their insertion order.
    	Collections.sort(list, new Comparator() {
    		@Override
    		public int compare(Object o1, Object o2) {
				return compareByName((NameValuePair)o1, (NameValuePair)o2);
			}
    		public int compareByName(NameValuePair lhs, NameValuePair rhs) {
    			return lhs.getName().compareTo(rhs.getName());
    		}
		});
    	
    	Logger.debug("HttpRequestBuilder","after sort: "+describeParams(list));

    	//签名
    	StringBuffer str2md5 = new StringBuffer();
    	// The signed text is the sorted query string, then &time=<timestamp>&, then the sign key.
    	// Its MD5 becomes the sign value.
    	str2md5.append(ParamsBuilder.toQueryString(list,false)).append("&");
    	str2md5.append("time").append("=").append(time).append("&");
    	str2md5.append(AppUtils2.getSignKey());
    	md5 = Md5Utils.md5(str2md5.toString());
    	Logger.debug("HttpRequestBuilder","befor md5: "+ describeParams(list)+"&time="+time+"\n after md5:" +md5);
    	//添加time md5
    	list.add(new BasicNameValuePair("time",time));
    	list.add(new BasicNameValuePair("sign",md5));
    	Logger.debug("HttpRequestBuilder","the final list:"+describeParams(list));
    	return list;
	}

	/**
	 * Debug text for the list with any upass value replaced by ***, so logged lists never show the
	 * password.
	 */
	private String describeParams(List<NameValuePair> params) {
		final List<NameValuePair> shown = new ArrayList<NameValuePair>(params.size());
		for (NameValuePair nv : params) {
			if ("upass".equals(nv.getName())) {
				shown.add(new BasicNameValuePair(nv.getName(), "***"));
			} else {
				shown.add(nv);
			}
		}
		return shown.toString();
	}

	/**
	 * Description: 构造支付宝升级接口参数
	 * @return
	 */
	public Map<String, String> buildAlipayUpdateParams() {
		// Returns a map whose single key, requestData, holds JSON of the form
		// {"action":"update","data":{platform, version, partner}}. If building the JSON throws,
		// the map comes back empty.
		final Map<String, String> requestData = new HashMap<String, String>();
		final JSONObject json = new JSONObject();
		final JSONObject data = new JSONObject();
		try {
			final PackageInfo pkgInfo = PackageUtils.getPackageInfo2(AppContext
					.getInstance().getContext(), "com.alipay.android.app");
			data.put("platform", "android");
			// Uses the installed payment app's versionName, or "1.0.0" when PackageUtils finds no
			// package.
			data.put("version", null == pkgInfo ? "1.0.0"
					: pkgInfo.versionName);
			//目前传空
			data.put("partner", "");
			json.put("action", "update");
			json.put("data", data);
			requestData.put("requestData", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.error(e, " build alipay update params fail");
		}
		return requestData;
	}

	// 获取邀请码
	public String buildInviteCodeUrl(Context context,String codeType) throws ApiException {
		// Calls appendQuery with the same base address that buildApiUrl uses, so the resulting URL
		// is identical in form.
		final List<NameValuePair> nvlist = new ArrayList<NameValuePair>();
		nvlist.add(new BasicNameValuePair("token", AppUtils2.getToken(context)));
		nvlist.add(new BasicNameValuePair("ac", "redStore"));
		nvlist.add(new BasicNameValuePair("codeType", codeType));
		nvlist.add(new BasicNameValuePair("f", "queryUserInviteCode"));
		nvlist.add(new BasicNameValuePair("devid", "000001"));
		nvlist.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		// This channelID is replaced whenever getHeaders returns any pair, as the loop in
		// signParams deletes it before adding headers.
		nvlist.add(new BasicNameValuePair("channelID", "888888"));
		return appendQuery("https://api.video.example/v2/Internet", signParams(nvlist));
	}

	// 查询用户收支明细
	public String buildRedAccountDetailUrl(Context context, String startDate,
			String endDate) {
		final List<NameValuePair> nvlist = new ArrayList<NameValuePair>();
		nvlist.add(new BasicNameValuePair("ac", "redStore"));
		nvlist.add(new BasicNameValuePair("f", "queryRedAccountDetail"));
		nvlist.add(new BasicNameValuePair("devid", "000001"));
		nvlist.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		nvlist.add(new BasicNameValuePair("startDate", startDate));
		nvlist.add(new BasicNameValuePair("endDate", endDate));
		nvlist.add(new BasicNameValuePair("channelID", "888888"));
		nvlist.add(new BasicNameValuePair("token", AppUtils2.getToken(context)));
		return buildApiUrl(signParams(nvlist));
	}

	// 查询用户兑换信息
	public String buildRedExchangeDetailUrl(Context context, int pageNum,
			int pageSize) {
		// Unlike the program search, page values are sent exactly as given, including zero or
		// negative numbers.
		final List<NameValuePair> nvlist = new ArrayList<NameValuePair>();
		nvlist.add(new BasicNameValuePair("ac", "redStore"));
		nvlist.add(new BasicNameValuePair("f", "queryRedExchangeDetail"));
		nvlist.add(new BasicNameValuePair("pageNum", String.valueOf(pageNum)));
		nvlist.add(new BasicNameValuePair("pageSize", String
				.valueOf(pageSize)));
		nvlist.add(new BasicNameValuePair("token", AppUtils2.getToken(context)));
		nvlist.add(new BasicNameValuePair("devid", "000001"));
		nvlist.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		nvlist.add(new BasicNameValuePair("channelID", "888888"));
		return buildApiUrl(signParams(nvlist));
	}

	// 注册成功后送红钻
	public String buildTopUpUrl(Context context, String inviteCode) {
		final List<NameValuePair> nvlist = new ArrayList<NameValuePair>();
		nvlist.add(new BasicNameValuePair("ac", "redStore"));
		nvlist.add(new BasicNameValuePair("f", "topUpForRegist"));
		nvlist.add(new BasicNameValuePair("devid", "000001"));
		nvlist.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		nvlist.add(new BasicNameValuePair("token", AppUtils2.getToken(context)));
		nvlist.add(new BasicNameValuePair("inviteCode", inviteCode));
		nvlist.add(new BasicNameValuePair("channelID", "888888"));
		return buildApiUrl(signParams(nvlist));
	}

	/**
	 * Returns an empty string when the address or pair list is empty. Lists from signParams always
	 * hold at least time and sign, so that case cannot arise from this class's builders.
	 */
	private String appendQuery(String url, List<NameValuePair> params) {
		StringBuilder ub = new StringBuilder();

		if (StringUtils.isEmpty(url) || CollectionUtils.isEmpty(params)) {
			return ub.toString();
		}

		// Without a "?" in the address, one is inserted before the query; otherwise the query is
		// appended right after the address as it stands.
		if (url.contains("?")) {
			ub.append(url).append(ParamsBuilder.toQueryString(params, true));
		} else {
			ub.append(url).append("?").append(ParamsBuilder.toQueryString(params, true));
		}

		return ub.toString();
	}

	/**
	 * Several builders pass the literals "3" and "4" directly, so changing these fields only
	 * affects methods that reference clientType or pCode.
	 */
	private final String clientType = "3";//用户来源类型（安卓为3）
	private final String pCode = "4";	

	/**
	 * Every builder except buildInviteCodeUrl ends here with a list already signed by signParams.
	 */
	public String buildApiUrl(List<NameValuePair> nvplist){
		return appendQuery("https://api.video.example/v2/Internet", nvplist);
	}
}
