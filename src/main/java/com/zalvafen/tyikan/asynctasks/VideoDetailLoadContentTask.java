/*
 * Loads one tab of a video detail screen in the background. The type code passed in picks which
 * ApiClient request to make, and Gson turns the JSON into a BaseEntity of the matching bean.
 * setVideoDetailParam must be called before execute, because every request branch reads the
 * content id from that bean. The result goes back to the adapter's onTabDataLoaded on the UI
 * thread. On success it is reported under the requested type; otherwise it is reported under type
 * 105, with the requested type as the third argument.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.InfoTitle;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.SeriesBean;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VideoDetailLoadContentTask extends AsyncTask<Object, Object, BaseEntity<? extends Object>>{
	private Context mContext;
	private Integer mPosition;
	private static final String TAG = "LiveLoadContentTask";
	private String Mproductid;
	private int mType;
	private Handler handler;
	private VideoDetailPagerTabAdapter mSwithTabAsyncAdapter;
	private String mPath;
	private RecommendArea area;
	private NewLiveInteractNavigation.VideoDetailParam detailBean;
	private ArrayList<RecommendData> array = new ArrayList<RecommendData>();
	private ArrayList<InfoTitle> arrayList;
	private ArrayList<LiveScheduleInfo> arrrayinfo = new ArrayList<LiveScheduleInfo>();
	private int total = 0;
	private List<VideoDetailItem> listVDI = new ArrayList<VideoDetailItem>();
	
	public VideoDetailLoadContentTask(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	/**
	 * Case 101 writes the fetched product id back into this bean. Cases 102 and 103 send the
	 * bean's product id, so their requests carry whatever value an earlier 101 load stored.
	 */
	public void setVideoDetailParam(NewLiveInteractNavigation.VideoDetailParam bean){
		this.detailBean = bean;
	}
	public void setHanndler(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	protected BaseEntity<? extends Object> doInBackground(Object... params) {
		// These casts run outside the try block. params must hold, in this order, an Integer
		// position, an Integer type, the adapter and a String path, or the task throws instead of
		// reporting a failure.
		mPosition = (Integer) params[0];
		mType = (Integer) params[1];
		mSwithTabAsyncAdapter = (VideoDetailPagerTabAdapter) params[2];
		mPath = (String) params[3];
		Logger.debug(TAG, "request position --" + mPosition + " type--" + mType);
		Logger.debug(TAG, "LoadTabContentTask excute");
		String jsonStr = null;
		BaseEntity<?> result = null;
		try {
			// Each case leaves result null when the response is empty, and onPostExecute reports a
			// null result as a failure.
			switch (mType) {
				case 100:
					ApiClient apiClient = new ApiClient(mContext);
					List<BasicNameValuePair> filters = new ArrayList<BasicNameValuePair>();
	        		filters.add(new BasicNameValuePair("contentid", detailBean.getcontentId()));
					// Asks for page 1 with up to 1000 items filtered by contentid, and returns
					// only the contentId and productId fields.
					jsonStr = apiClient.getVideoList(mContext, "1", 1, 1000,filters, new String[] { "contentId", "productId" });
	        		Logger.info(TAG, "-->剧集" + jsonStr);
					if(jsonStr != null && jsonStr.length() > 0){
						Gson gson = new Gson();
						result = gson.fromJson(jsonStr,new TypeToken<BaseEntity<SeriesBean>>() {}.getType());
					}
					break;
			    case 101:
			    		String[] params1=new String[] { "title", "description", "orgairdate", "cast", "director", "categoryName",
								"categoryId", "productId", "ptype", "ismulti", "nowseriescount", "seriescount",
								"releasyear", "length", "subcategoryName", "originalcountry", "host", "playCount",
								"himgM7", "imgM7", "himgM6", "imgnormal", "issueNo", "cpid", "cpname", "productName",
								"updatetime", "averageScoreValue"};
						jsonStr = new ApiClient(mContext).getVideoDetail(mContext, detailBean.getcontentId(), params1, detailBean.getRecommendid());
						if(null != jsonStr && jsonStr.length() > 0){
							Gson gson = new Gson();
							result = gson.fromJson(jsonStr,new TypeToken<BaseEntity<VideoDetailItem>>() {}.getType());
							// The parsed info is cast to VideoDetailItem, and its product id
							// replaces the one held in the shared detail bean.
							detailBean.setProductId(null);
							detailBean.setProductId(((VideoDetailItem)result.getInfo()).getProductId());
						}
						((VideoDetailNewActivity)mContext).parseVideoDetail(jsonStr);
			    		
					break;
			    case 102:
			    	ApiClient apiClient1 = new ApiClient(mContext);
			    	// Without a content type no request is sent, jsonStr stays null, and the tab
			    	// is reported through the failure path.
			    	if(detailBean.getContentType()!=null){
						jsonStr = apiClient1.getRelatedProgramByType(mContext, detailBean.getcontentId(), detailBean.getProductId(), detailBean.getContentType(), 1, 6,new String[] { "description", "imgM7", "himgM7", "productId", "categoryId", "length", "contentType"},
								3);
			    	}
		    		if(!TextUtils.isEmpty(jsonStr)){
		    			if(jsonStr != null && jsonStr.length() > 0){
							Gson gson = new Gson();
							result = gson.fromJson(jsonStr,new TypeToken<BaseEntity<VideoEntity.VidoeInfo>>() {}.getType());
						}
		    		}
		    	break;
			    case 103:
			    	ApiClient apiClient2 = new ApiClient(mContext);
			    	List<BasicNameValuePair> filters2 = new ArrayList<BasicNameValuePair>();
	        		filters2.add(new BasicNameValuePair("contentType", detailBean.getContentType()));
	        		// Unlike case 102, the content type travels here as a request filter rather
	        		// than as a direct argument.
	        		jsonStr = apiClient2.getRelatedProgram(mContext, filters2, detailBean.getcontentId(), detailBean.getProductId(), 1, 6,new String[] { "description", "imgM7", "himgM7", "productId", "categoryId", "length", "contentType"},
							5);
		    		if(!TextUtils.isEmpty(jsonStr)){
		    			if(jsonStr != null && jsonStr.length() > 0){
							Gson gson = new Gson();
							result = gson.fromJson(jsonStr,new TypeToken<BaseEntity<VideoEntity.VidoeInfo>>() {}.getType());
						}
		    		}
		    	break;
			    case 104:
			    	ApiClient apiClient3 = new ApiClient(mContext);
			    	List<BasicNameValuePair> filters3 = new ArrayList<BasicNameValuePair>();
	        		filters3.add(new BasicNameValuePair("contentid", detailBean.getcontentId()));
		        	// Same series request as type 100, but with the description, image, category
		        	// and length fields added for display.
		        	jsonStr = apiClient3.getVideoList(mContext, "1",1,1000,filters3,new String[] { "description", "himgM7", "categoryId", "contentId", "productId", "length"});
		        	if(!TextUtils.isEmpty(jsonStr) && jsonStr.length() > 0){
						Gson gson = new Gson();
						result = gson.fromJson(jsonStr,new TypeToken<BaseEntity<SeriesBean>>() {}.getType());
					}
		    	break;
			    // No request is made, so result stays null and the tab is reported as type 105
			    // with 105 as the third argument.
			    case 105:
			    	break;	
			}

		}
		catch (Exception e) {
			Logger.error(TAG, e.toString());
			result = new BaseEntity<Object>();
			result.setCode(-1);
			result.setMsg(e.getMessage());
		}
		return result;
	}



	@Override
	protected void onPostExecute(BaseEntity<? extends Object> result) {
		// Only code 0 counts as success. For example, the -1 built in the catch block yields
		// onTabDataLoaded(position, 105, type, result).
		if(result != null && result.getCode() == 0){
			mSwithTabAsyncAdapter.onTabDataLoaded(mPosition, mType, 0, result);
		}else{
			mSwithTabAsyncAdapter.onTabDataLoaded(mPosition,105,mType,result);
		}
	}
	

}
