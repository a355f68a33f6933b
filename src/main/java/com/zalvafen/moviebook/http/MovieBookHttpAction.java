package com.zalvafen.moviebook.http;

import com.zalvafen.tyikan.net.NetworkRequester;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MovieBookHttpAction {
	
	public static final String API_URL_BASE = "http://www.moviebook.com.cn/telecom/";
	public static final String RES_URL_BASE = "http://www.moviebook.com.cn:8080/ws";
	public static final String MEM_TYPE = "10";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String UA = "android";
	
	private static List<NameValuePair> addCommonParams(List<NameValuePair> nameValuePairs){
		if (nameValuePairs==null) {
			nameValuePairs = new ArrayList<NameValuePair>();
		}
		nameValuePairs.add(new BasicNameValuePair("app_id",APP_ID));
		nameValuePairs.add(new BasicNameValuePair("ua",UA));
		return nameValuePairs;
	}
	
	//登录
	public static String login() throws ApiException{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
		nameValuePairs.add(new BasicNameValuePair("tuid", AppUtils2.getUserId(AppContext.getInstance().getContext())));	
		nameValuePairs.add(new BasicNameValuePair("mem_type", MEM_TYPE));	
		String result =  NetworkRequester.getInstance(AppContext.getInstance().getContext())
				.request(API_URL_BASE+"telecom-start?", addCommonParams(nameValuePairs));
		return result;
	}
	
	//作品分类列表
	public static String getTypeList() throws ApiException{
		String result =  NetworkRequester.getInstance(AppContext.getInstance().getContext())
				.request(API_URL_BASE+"type-list?", addCommonParams(null));
		return result;
	}
	
	//根据类型获取作品
	public static String getTempListByType(NameValuePair... params) throws ApiException{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
		if(params!=null){
			nameValuePairs.addAll(Arrays.asList(params));
		}
		String result =  NetworkRequester.getInstance(AppContext.getInstance().getContext())
				.request(API_URL_BASE+"type-temp-list?", addCommonParams(nameValuePairs));
		return result;
	}
	
	//热门作品列表
	public static String getHotTempList(NameValuePair... params) throws ApiException{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
		if(params!=null){
			nameValuePairs.addAll(Arrays.asList(params));
		}
		String result =  NetworkRequester.getInstance(AppContext.getInstance().getContext())
				.request(API_URL_BASE+"pop-temp-list?", addCommonParams(nameValuePairs));
		return result;
	}
	
	//作品详情
	public static String getTempDetail(NameValuePair... params) throws ApiException{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("tuid", AppUtils2.getUserId(AppContext.getInstance().getContext())));	
		if(params!=null){
			nameValuePairs.addAll(Arrays.asList(params));
		}
		String result =  NetworkRequester.getInstance(AppContext.getInstance().getContext())
				.request(API_URL_BASE+"temp-info?", addCommonParams(nameValuePairs));
		return result;
	}
	
	//工单详情
	public static String getWorkTempDetail(NameValuePair... params) throws ApiException{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();	
		nameValuePairs.add(new BasicNameValuePair("tuid", AppUtils2.getUserId(AppContext.getInstance().getContext())));	
		if(params!=null){
			nameValuePairs.addAll(Arrays.asList(params));
		}
		String result =  NetworkRequester.getInstance(AppContext.getInstance().getContext())
				.request(API_URL_BASE+"workorder-info?", addCommonParams(nameValuePairs));
		return result;
	}
	
	//作品广场
	public static String getSquareWorks(NameValuePair... params) throws ApiException{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
		if(params!=null){
			nameValuePairs.addAll(Arrays.asList(params));
		}
		String result =  NetworkRequester.getInstance(AppContext.getInstance().getContext())
				.request(API_URL_BASE+"square-workorder-list?", addCommonParams(nameValuePairs));
		return result;
	}
	
	//我的作品列表
	public static String getUserWorks(NameValuePair... params) throws ApiException{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
		nameValuePairs.add(new BasicNameValuePair("uid", UserSession.getInstance().getUserId()));
		if(params!=null){
			nameValuePairs.addAll(Arrays.asList(params));
		}
		String result =  NetworkRequester.getInstance(AppContext.getInstance().getContext())
				.request(API_URL_BASE+"my-workorder-list?", addCommonParams(nameValuePairs));
		return result;
	}
	
	//根据相关作品列表
	public static String getTempRelateList(NameValuePair... params) throws ApiException{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
		nameValuePairs.add(new BasicNameValuePair("uid", UserSession.getInstance().getUserId()));
		if(params!=null){
			nameValuePairs.addAll(Arrays.asList(params));
		}
		String result =  NetworkRequester.getInstance(AppContext.getInstance().getContext())
				.request(API_URL_BASE+"relate-temp-list?", addCommonParams(nameValuePairs));
		return result;
	}
	
	//搜索作品列表
	public static String getSearchTempList(NameValuePair... params) throws ApiException{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
		nameValuePairs.add(new BasicNameValuePair("uid", UserSession.getInstance().getUserId()));
		if(params!=null){
			nameValuePairs.addAll(Arrays.asList(params));
		}
		String result =  NetworkRequester.getInstance(AppContext.getInstance().getContext())
				.request(API_URL_BASE+"search-temp-list?", addCommonParams(nameValuePairs));
		return result;
	}
}
