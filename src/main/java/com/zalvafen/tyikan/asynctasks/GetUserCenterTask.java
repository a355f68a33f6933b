/*
 * Loads the data for one tab of a user-centre list in the background and passes the result back to
 * the tab's adapter holder. doInBackground expects its arguments as position, type and holder, and
 * stores them in fields that onPostExecute reads later. Type 0 merges two favourite lists, with
 * live favourites enriched from a live schedule. Types 1 and 2 fetch subscriptions and history,
 * type 3 logs in and then fetches works, and type 4 fetches the gold-zone data. Each branch parses
 * its JSON with Gson into a BaseEntity, and a failure becomes an entity that carries the error
 * code and message.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.bean.UserBean;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.moviebook.http.MovieBookHttpAction;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.adapter.GetUserCenterAdapter;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.FavoriteEntity;
import com.zalvafen.tyikan.beans.GoldZoneBean;
import com.zalvafen.tyikan.beans.HistoryBean;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.OrderBean;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.UserSession;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

 public class GetUserCenterTask extends AsyncTask<Object, Object, BaseEntity<? extends Object>>{

	private static final String TAG="GetFavoritesTask";
	
	/**
	 * Taken from the third execute argument; its owner receives the onTabDataLoaded callback.
	 */
	private  GetUserCenterAdapter.LoadingHolder holder;
	private Context context;
	private Integer position;
	private  int type;
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	private String contentId;
	
	/**
	 * Result for favourite type "3", which also receives the type "1" items and is returned for
	 * tab type 0.
	 */
	private BaseEntity<FavoriteEntity.FavoriteInfo> fav_live = null;
	
	private BaseEntity<FavoriteEntity.FavoriteInfo> fav_detail = null;
	
	/**
	 * Replaced by each live-schedule parse, so it can become null when the response has no info.
	 */
	private ArrayList<LiveScheduleInfo> arrayinfo = new ArrayList<LiveScheduleInfo>();
	private String[] liveids;
	public GetUserCenterTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected BaseEntity<? extends Object> doInBackground(Object... obj) {
		BaseEntity<? extends Object> entity = null;
		// The arguments must be Integer, Integer, LoadingHolder in that order, or these casts
		// throw ClassCastException.
		position = (Integer) obj[0];
		type = (Integer) obj[1];
		holder = (GetUserCenterAdapter.LoadingHolder) obj[2];
		Logger.info(TAG,"request position --"+position+" type--"+type);
		ApiClient client;
		// When offline no branch runs and null is returned, so onPostExecute takes its failure
		// path.
		if(AppUtils2.isNetworkAvailable(context)) {
			switch (type){
			 case 0:
				 client = new ApiClient(context);
				ApiClient client2 = new ApiClient(context);
				
				fav_detail = (BaseEntity<FavoriteEntity.FavoriteInfo>) getFavoriteEntity(client, "1");
				fav_live= (BaseEntity<FavoriteEntity.FavoriteInfo>) getFavoriteEntity(client2, "3");
				
				// The detail items are appended after the live items in fav_live's own list. If
				// either response has no info, nothing is merged and fav_live is returned as it
				// came.
				if(fav_detail.getInfo()!=null && fav_live.getInfo()!=null)
					fav_live.getInfo().getData().addAll(fav_detail.getInfo().getData());
				entity = fav_live;
				break;

			case 1:
				try {
					client = new ApiClient(context);
					String userSubscriptionResult = client.getUserSubscription(context);
					Logger.info(TAG,"getUserSubscription jsonResult = "+userSubscriptionResult);
						entity = (BaseEntity<List<OrderBean>>) new Gson().fromJson(userSubscriptionResult,
								new TypeToken<BaseEntity<List<OrderBean>>>() {
							}.getType());
				} catch (ApiException e) {
					// entity is still null here because the assignment never happened, so an empty
					// entity is built to carry the error code and message.
					if (entity == null)
						entity = new BaseEntity<List<OrderBean>>();
					entity.setCode(e.getCode());
					entity.setMsg(e.getMessage());
				}
				
				break;

			case 2:
				try {
					client = new ApiClient(context);
					String EXTRA[] = new String[] { "length", "himgM7","categoryId","contenttype","indexid","productId" };
					String result = client.getHistoryList(context,"0","20", EXTRA);

					Logger.info(TAG, "getHistoryList result: " + result);
					
					//创建一个Gson对象  
					Gson gson = new Gson();
					
					entity = (BaseEntity<List<HistoryBean>>) gson.fromJson(
							result, new TypeToken<BaseEntity<List<HistoryBean>>>() {}.getType());
							
				} catch (ApiException e) {
					Logger.info(TAG, "getHistoryList Error: " + e.getCode() + "\n" + e.getMessage());
					if (entity == null)
						entity = new BaseEntity<List<HistoryBean>>();
					entity.setCode(e.getCode());
					entity.setMsg(e.getMessage());
				}
				
				break;
			case 3:
				try {
				// 先登录返回数据 --- 进行查询
				Logger.verbose(TAG, "UID1 == " + UserSession.getInstance().getUserId());
				// The uid is blanked before logging in, so if login throws it stays empty instead
				// of keeping its old value.
				if (UserSession.getInstance().getUserId() != null) {
					UserSession.getInstance().setUid("");
				}
				String loginResult = MovieBookHttpAction.login();
				BaseEntity<UserBean> loginEntity = (BaseEntity<UserBean>) new Gson().fromJson(loginResult,new TypeToken<BaseEntity<UserBean>>() {}.getType());

				UserSession.getInstance().setUid(loginEntity.getInfo().getUid());
				Logger.verbose(TAG, "UID2 == " + UserSession.getInstance().getUserId());
				} catch (ApiException e) {
					Logger.error(TAG, e.toString());
					BaseEntity<UserBean> entityBase = new BaseEntity<UserBean>();
					entityBase.setCode(-1);
					entityBase.setMsg(e.getMessage());
					
				}
				// Constant request pairs "pa"=1 and "paSize"=10, passed to getUserWorks below.
				NameValuePair pager = new NameValuePair() {
					@Override
					public String getValue() {
						return "1";
					}

					@Override
					public String getName() {
						return "pa";
					}
				};
				NameValuePair size = new NameValuePair() {

					@Override
					public String getValue() {
						return "10";
					}

					@Override
					public String getName() {
						return "paSize";
					}
				};
				// The works request runs even when the login above failed.
				try {
					String jsonStr =  MovieBookHttpAction.getUserWorks(pager, size);
					entity = (BaseEntity<MovieBookInfo<List<WorksBean>>>) new Gson().fromJson(jsonStr,new TypeToken<BaseEntity<MovieBookInfo<List<WorksBean>>>>(){}.getType());
				} catch (ApiException e) {
					if (entity == null)
						entity = new BaseEntity<MovieBookInfo<List<WorksBean>>>();
					entity.setCode(e.getCode());
					entity.setMsg(e.getMessage());
				}
				break;
			case 4:
				 //金色地带
				try {
					client = new ApiClient(context);
					
					String goldZoneJson = client.getGoldZone(context);
					//通过反射 得到GoldZoneBean 的type  
					Type type = new TypeToken<BaseEntity<GoldZoneBean<List<GoldZoneBean.AccBook>>>>(){}.getType();
					
					//插入json数据  
					entity = (BaseEntity<GoldZoneBean<List<GoldZoneBean.AccBook>>>) new Gson().fromJson(goldZoneJson, type);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				 break;
			// Unknown type values return null.
			default:
				break;
			  }
		
		}
		
		return entity;

	}

	/**
	 * 获取用户收藏信息，并且分析
	 *  type 为 3 代表直播收藏
	 */
	private BaseEntity<? extends Object> getFavoriteEntity(ApiClient client,String type) {
		// Fetches one favourite list and parses it. For type "3", it collects every item's
		// contentId, queries the live schedule for those ids, and copies schedule fields onto
		// matching items. An ApiException from any request becomes an entity carrying the error.
		BaseEntity<FavoriteEntity.FavoriteInfo> entity = null;
		try {
			
			String EXTRA[] = new String[] {"description","himgM7", "length", "contentType","categoryId","productId" };

			//开辟网络请求
			String jsonResult = client.getFavoriteList(context, type,"1","10",EXTRA);
			Logger.info(TAG,"getUserFavorite type = "+type+" ："+"jsonResult = "+jsonResult);
			entity = (BaseEntity<FavoriteEntity.FavoriteInfo>) new Gson().fromJson(jsonResult, new TypeToken<BaseEntity<FavoriteEntity.FavoriteInfo>>() {}.getType());
			
			if (type.equals("3")) {

				if (entity.getInfo()!=null) {
					// One slot per favourite, filled with its contentId, in list order.
					liveids = new String[entity.getInfo().getData().size()];
					for (int i = 0; i < entity.getInfo().getData().size(); i++) {
						liveids[i] = entity.getInfo().getData().get(i).getContentId();
						
					}

					if (liveids != null && (liveids == null || liveids.length > 0)) {
						
						// Joins the ids into one request to the live-now endpoint.
						String liveScheduleJson = client.fetchLiveNow(context,AppUtils2.joinIds(liveids));
						arrayinfo = ((BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>) JsonParser.getInstance().fromJson(liveScheduleJson,new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {}.getType())).getInfo();
								
					}
					if (arrayinfo != null) {

						// Each favourite is compared with every schedule entry. For example,
						// favourite contentId "A" matching liveId "A" gets that entry's start and
						// end times, its title in the categoryId field, and the live flag.
						for (int i = 0; i < entity.getInfo().getData().size(); i++) {
							FavoriteEntity.FavoriteInfo.FavoriteBean f_bean = entity.getInfo().getData().get(i);
							for (LiveScheduleInfo bean : arrayinfo) {
								if (f_bean.getContentId().equals(bean.getLiveId())) {
									f_bean.setStartTime(bean.getStartTime());//起始时间
									f_bean.setEndTime(bean.getEndTime());//结束时间
									f_bean.setCategoryId(bean.getTitle());//直播名

									f_bean.setLiveType(true);//标记为直播
								}
							}
							entity.getInfo().getData().set(i, f_bean);

						}

					}
				}

			}
			

		} catch (ApiException e) {
			Logger.error(TAG,"getUserFavorite errorStr:"+e.getMessage());
			if (entity == null)
				entity = new BaseEntity<FavoriteEntity.FavoriteInfo>();
			entity.setCode(e.getCode());
			entity.setMsg(e.getMessage());
		}
		Logger.info(TAG,"analyFavoritesData type = "+type+" : "+entity.toString());
		return entity;
	}

	@Override
	protected void onPostExecute(BaseEntity<? extends Object> baseEntity) {
		super.onPostExecute(baseEntity);
		// Only code 0 counts as success; null and any other code take the second call.
		if (baseEntity != null && baseEntity.getCode()==0)
		{
			// On success the tab type goes in the second slot and 0 in the third. On failure 100
			// goes in the second slot and the tab type moves to the third.
			this.holder.owner.onTabDataLoaded(this.position, this.type,0, baseEntity);
		}else{
			this.holder.owner.onTabDataLoaded(this.position, 100,this.type, baseEntity);

		}
	}
 }
