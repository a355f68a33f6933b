/*
 * Resolves playback information for a content item and then either opens the matching player
 * screen or reports an error. doInBackground reads request keys from the passed Bundle and picks
 * which getVideoPlayUrl variant to call. It parses the reply and writes "code" plus either play
 * data or "error" back into that same Bundle. onPostExecute branches on those keys: an error shows
 * a dialog whose button handles re-login, authorisation and missing-info cases. Otherwise it
 * dispatches on "auth_action" to the detail, live or push screen. The title, contentId and
 * productId fields are set in the background step and read in onPostExecute.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.LoginAndRegisterActivity;
import com.zalvafen.tyikan.PushAndRecomendActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.HistoryTimeEntity;
import com.zalvafen.tyikan.beans.VideoPlayInfo;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;

public class GetVideoInfoAsyncTask extends AsyncTask<Bundle, String, Bundle> {

	private static final String TAG = GetVideoInfoAsyncTask.class
			.getSimpleName();
	private Context context;
	private String title; 

	private String contentId;

	private String productId;

	/**
	 * Becomes true when the request bundle has a "pId" key, even if its value is null.
	 */
	private boolean flag = false;
	/**
	 * freeLiveId and pid are read only by onPreExecute, so the one-argument constructor leaves
	 * them null.
	 */
	private String freeLiveId; //免费产品直播的id
	private String pid;

	public GetVideoInfoAsyncTask(Context context) {
		this.context = context;
	}
	
	public GetVideoInfoAsyncTask(Context context, String freeLiveId, String pid) {
		this.context = context;
		this.freeLiveId = freeLiveId;
		this.pid=pid;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils2.showProgress(context,2);
		// needsLogin is consulted only when there is no free live id and pid is not a stored free
		// product.
		if (TextUtils.isEmpty(freeLiveId)
				&& !FreeProductProvider.isFreeProductExist(context, pid)) {
				if(AppUtils2.needsLogin(context)){
				}
		}
	}

	@Override
	protected Bundle doInBackground(Bundle... args) {
		// The incoming bundle is changed in place and returned, so caller keys such as
		// "auth_action" and "secondConfirm" reach onPostExecute.
		Bundle bundle = args[0];
		title = bundle.getString("title");
		contentId = bundle.getString("contentId");
		productId = bundle.getString("productId");
		String programContentId = bundle.getString("parentContentid");
		String ptype = bundle.getString("ptype");
		// The default applies only to this local; the caller's "ptype" key is unchanged, and the
		// value is stored under "playType" only on success.
		if (TextUtils.isEmpty(ptype)) {
			ptype = "1";
		}
		String freeflag = bundle.getString("freeflag");
		String portal_pId = "";
		if(bundle.containsKey("pId")){
			flag = true;
			portal_pId = bundle.getString("pId");
		}
		
		Logger.debug(TAG, "contentId = " + contentId + ", playType = " + ptype + ", pid = " + portal_pId);
		// An empty contentId skips every request; code -1 plus the error makes onPostExecute show
		// the dialog.
		if (TextUtils.isEmpty(contentId)) {
			bundle.putInt("code", -1);
			bundle.putString("error", "contentId为空");
		} else {
			try {
				ApiClient ac = new ApiClient(context);
				String result = null;
				
			
				// For a push of a 6-character contentId with push_type 1, the first try uses mode
				// "1" with freeflag. If JsonParser reports an error, it retries with mode "32" and
				// the caller's recommendid.
				if(contentId.length() == 6 && "push".equals(bundle.getString("auth_action"))
						&& 1 == bundle.getInt("push_type")) {
						 result = ac.getVideoPlayUrl(context, ptype, portal_pId, contentId, "1", freeflag);
						 if(JsonParser.getInstance().hasError(result)){
	 						if(flag){
	 							result = ac.getVideoPlayUrl(context, ptype, portal_pId, contentId, "32", bundle.getString("recommendid"));
	 						} else {
	 							result = ac.getVideoPlayUrl(context, ptype, portal_pId, contentId, "32", bundle.getString("recommendid"));
	 						}
	 					}
				} else if("push".equals(bundle
						.getString("auth_action")) && !bundle.containsKey("isPushMobileUrl")){
						result = ac.getVideoPlayUrl(context, ptype, portal_pId, contentId, "1", freeflag);
						 if(JsonParser.getInstance().hasError(result)){
	 						if(flag){
	 							result = ac.getVideoPlayUrl(context, ptype, portal_pId, contentId, "32", bundle.getString("recommendid"));
	 						} else {
	 							result = ac.getVideoPlayUrl(context, ptype, portal_pId, contentId, "32", bundle.getString("recommendid"));
	 						}
	 					}
				} else {
					// Every non-push request makes a single mode "32" call.
					if(flag){
						result = ac.getVideoPlayUrl(context, ptype,
								portal_pId, contentId, "32", bundle.getString("recommendid"));
	 				} else {
						result = ac.getVideoPlayUrl(context, ptype,
								portal_pId, contentId, "32", bundle.getString("recommendid"));
	 				}
				}
				
				
				
						
				Logger.info(TAG, "json = " + result);
				BaseGateWayInterfaceEntity<VideoPlayInfo> videoPlayInfoEntity = (BaseGateWayInterfaceEntity<VideoPlayInfo>) JsonParser
						.getInstance().fromJson(result,
								new TypeToken<BaseGateWayInterfaceEntity<VideoPlayInfo>>() {}
										.getType());
				// A reply that does not parse is turned into code -1, which the catch below writes
				// into the bundle.
				if (videoPlayInfoEntity == null) {
					throw new ApiException(-1, "invalid answer: " + result);
				}
				Logger.info(TAG, "videoPlayInfoEntity : "+videoPlayInfoEntity.toString());

				// The code is stored even when it is nonzero, so onPostExecute can match codes
				// such as 917 or 136.
				bundle.putInt("code", videoPlayInfoEntity.getCode());

				if (videoPlayInfoEntity.getCode() == 0) {
					// A play limit puts its description in "error" instead of any play data.
					if (!videoPlayInfoEntity.getInfo().isPlayLimit()) {
						if (videoPlayInfoEntity.getInfo().getVideos() != null
								&& videoPlayInfoEntity.getInfo().getVideos().length > 0) {
							bundle.putParcelableArray("VideoPlayArray",
									videoPlayInfoEntity.getInfo().getVideos());
							bundle.putParcelableArray(
									"VideoPlotAspectArray", videoPlayInfoEntity
											.getInfo().getPlotAspects());
							bundle.putInt("headTime",
									videoPlayInfoEntity.getInfo().getHeadTime());
							bundle.putInt("tailTime",
									videoPlayInfoEntity.getInfo().getTailTime());
							// Any parent content id clears the static fromPlayRecord flag in
							// VideoDetailNewActivity.
							if(programContentId != null){
								VideoDetailNewActivity.fromPlayRecord = false;
							} 
							// Adds the resume position in milliseconds from history; it is 0 when
							// none is found.
							bundle.putInt("playTime", getHistoryPlayTime(ac,
									ptype, contentId,programContentId,
									bundle.getInt("indexid")));
							bundle.putString("title",videoPlayInfoEntity.getInfo().getTitle());
							// "length" is taken from the first video only; the check above ensures
							// the array is not empty.
							bundle.putInt("length", videoPlayInfoEntity.getInfo()
									.getVideos()[0].getLength());
							if (!TextUtils.isEmpty(portal_pId)) {
								bundle.putString("pId", portal_pId);
							}
							bundle.putString("tags", videoPlayInfoEntity
									.getInfo().getTags());
							bundle.putString("playType", ptype);
						} else {
							// This exact resource text is compared in onPostExecute to refresh the
							// screen with a null intent.
							bundle.putString("error",
									context.getString(R.string.miss_video_play_info));
						}
					} else {
						bundle.putString("error",
								videoPlayInfoEntity.getInfo().getPlayLimitDesc());
					}
				} else {
					bundle.putString("error", videoPlayInfoEntity.getMsg());
				}
			} catch (ApiException e) {
				bundle.putInt("code", e.getCode());
				bundle.putString("error", e.getMessage());
			} 
		}
		return bundle;
	}

	/**
	 * 从历史记录获取播放位置
	 */
	public int getHistoryPlayTime(ApiClient client,String playType, String contentId,String parentContentid,int indexid){
		// Only playType "1" queries history. The first record's played time is multiplied by 1000
		// and cast to int, so a played time of 30 gives 30000. An empty list or any exception,
		// including a null reply, returns 0.
		try {
			if("1".equals(playType)){
					String str = client.fetchPlayTime(context,playType, contentId,parentContentid,indexid);
					Logger.debug(TAG, "str = "+str);
					HistoryTimeEntity<ArrayList<HistoryTimeEntity.HistoryTimeInfo>> historyTimeEntity = ((HistoryTimeEntity<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>) JsonParser.getInstance().fromJson(str,
							new TypeToken<HistoryTimeEntity<ArrayList<HistoryTimeEntity.HistoryTimeInfo>>>() {
							}.getType()));
					Logger.debug(TAG, "getHistoryPlayTime = "+historyTimeEntity.toString());
					if(historyTimeEntity.getInfo().size() > 0){
						return (int)(historyTimeEntity.getInfo().get(0).getPlayedtime() * 1000);
					}
			} 
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}
	
	@Override
	protected void onPostExecute(final Bundle result) {
		super.onPostExecute(result);
		if(result != null) {
			// An "error" key always wins over "auth_action", so a failed lookup never navigates.
			if(result.containsKey("error")){
				// Code 926 gets no dialog, only the onCancelled call below.
				if(926 != result.getInt("code")){
					MessageDialog dialog = new MessageDialog(context);
					dialog.showOneButtonDialog(context
							.getString(R.string.dialog_title_error),
							result.getString("error"),
							context.getString(R.string.ok),
							new MessageDialog.DialogButtonListener() {

								@Override
								public void btnRightClickListener(View v) {
								}

								@Override
								public void btnNeutralClickListener(View v) {
								}

								@Override
								public void btnLeftClickListener(View v) {
									// Codes 917 and 30902 open the login screen when the dialog
									// button is pressed.
									if (result.getInt("code") == 917
											|| result.getInt("code") == 30902){ //需要重新登录
										context.startActivity(new Intent(
												context, LoginAndRegisterActivity.class));
									}
									if(result.getInt("code") == 136){
										// secondConfirm comes from the caller's bundle, since
										// doInBackground never writes it; a missing key reads as
										// 0.
										int secondConfirm = result.getInt("secondConfirm");
										
										if(secondConfirm==1){ // secondConfirm   1 支持二次确认  0 不支持二次确认 默认是0
											
											if (LiveInteractActivity.class.isInstance(context)) {
												((LiveInteractActivity)context).handleAuthResult(result);
											}else if(VideoDetailNewActivity.class.isInstance(context)){
												((VideoDetailNewActivity) context).applyAuthProducts(result);
											}
											GetVideoInfoAsyncTask.this.onCancelled();
											
										}else if(secondConfirm==0){
											GetVideoInfoAsyncTask.this.onCancelled();
										}
									}
									
									// Matches the text written for an empty video list, then
									// clears whichever player screen the context is.
									if(result.getString("error").equals(context.getString(R.string.miss_video_play_info))){
										if(context instanceof LiveInteractActivity){
											((LiveInteractActivity)context).applyIntent(null);
										}
										if(context instanceof VideoDetailNewActivity){
											((VideoDetailNewActivity)context).refreshWithIntent(null);
										}
										
									}
								}

								@Override
								public void btnCloseClickListener(View v) {
								}
							});
					
				}
				// Calls the task's own onCancelled hook directly, which only logs; the task's
				// state is not changed.
				GetVideoInfoAsyncTask.this.onCancelled();
			} else if(result.containsKey("auth_action")) {
				// Read before the action branches so the comment-play path can put the same array
				// back.
				VideoPlayInfo.VideoPlay[] tempArr = (VideoPlayInfo.VideoPlay[]) result.getParcelableArray("VideoPlayArray");
				if("play_video".equals(result.getString("auth_action"))){
					// Reads the caller's "ptype" key, not the defaulted local; empty or missing
					// means "1", which routes to the detail screen.
					String ptp = TextUtils.isEmpty(result.getString("ptype"))?"1":result.getString("ptype");
					if("1".equals(ptp)){
						Intent intent = new Intent();
						// The whole bundle becomes the intent extras. If the context is already
						// the target activity it is refreshed in place; otherwise a new one
						// starts.
						intent.putExtras(result);
						if(VideoDetailNewActivity.class.isInstance(context)){
							((VideoDetailNewActivity)context).refreshWithIntent(intent);
						}else{
							intent.setClass(context, VideoDetailNewActivity.class);
						 	context.startActivity(intent);
						}
					}else{
						Intent intent = new Intent();
						intent.putExtras(result);
						if(LiveInteractActivity.class.isInstance(context)){
							((LiveInteractActivity) context).applyIntent(intent);
						}else{
							intent.setClass(context, LiveInteractActivity.class);
							context.startActivity(intent);
						}
					}
				}else if("download_video".equals(result.getString("auth_action"))){
					// 不做处理
				}else if("comment_play_video".equals(result.getString("auth_action"))){
					
					Intent intent = new Intent();
					// Puts back the same keys it reads and sets "title" from the field filled in
					// doInBackground, before forwarding to the live screen.
					result.putInt("playTime", result.getInt("playTime"));
					result.putString("playType", result.getString("playType"));
					result.putString("contentId", result.getString("contentId"));
					
					result.putParcelableArray("VideoPlayArray", tempArr);
					result.putString("liveName",result.getString("liveName"));
					result.putString("title",title);
					intent.putExtras(result);
				
					if(LiveInteractActivity.class.isInstance(context)){
						((LiveInteractActivity) context).applyIntent(intent);
					}else{
						intent.setClass(context, LiveInteractActivity.class);
						context.startActivity(intent);
					}
				}else if("push".equals(result.getString("auth_action"))){
					// The whole bundle is nested as "video_infos". contentId and productId are
					// also written to static AppConfig fields before the push screen starts.
					Intent intent = new Intent(context,PushAndRecomendActivity.class);
					intent.putExtra("video_infos",result);
					AppConfig.cachedTag = contentId;
					AppConfig.cachedPath=productId;
					
					intent.putExtra("contentId", contentId);
					intent.putExtra("productId", productId);
					context.startActivity(intent);					
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Logger.verbose(TAG, "--> onCancelled");
	}
}
