/*
 * Loads the content for one tab of a LivePagerTabAdapter, choosing the request by type. Type 65
 * loads a station list, 34 loads recommended stations merged with their now-playing programs, 35
 * loads a recommend area plus its first child area with live statuses, and 18 loads today's
 * programs for the channel ids given to setLiveids, from the network or the local database.
 * doInBackground expects position, type, adapter and path in that order. An ApiException becomes
 * an entity carrying the exception's code and message, and onPostExecute passes every result to
 * the adapter's onLoadComplete.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.adapter.LivePagerTabAdapter;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.InfoTitle;
import com.zalvafen.tyikan.beans.InfoTitleListEntity;
import com.zalvafen.tyikan.beans.LiveListEntity;
import com.zalvafen.tyikan.beans.LiveProgramEntity;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.ProgramEntity;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.database.LiveScheduleProvider;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class LiveLoadContentTask extends AsyncTask<Object, Object, BaseEntity<? extends Object>> {

	private Context mContext;
	private Integer mPosition;
	private int mType;
	private LivePagerTabAdapter mSwithTabAsyncAdapter;
	private String mPath;
	private RecommendArea area;
	/**
	 * Types 34 and 35 replace this list with parsed data. When their response is empty, it stays
	 * the initial empty list.
	 */
	private ArrayList<RecommendData> array=new ArrayList<RecommendData>();
	private ArrayList<LiveScheduleInfo> arrrayinfo = new ArrayList<LiveScheduleInfo>();
	private ArrayList<InfoTitle> arrayList ;
	/**
	 * Type 18 requires these ids to be set before execution.
	 */
	private String[] liveids =null;
	/**
	 * Set by getDataFromDb and true only when type 18 took the network path. With autoRefresh on,
	 * that fetched data is then written to the database.
	 */
	private boolean getDataFlag = false;
	
	private ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> items = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();

	public LiveLoadContentTask(Context context) {

		this.mContext = context;
    }
    
    /**
     * Must be called before execute for type 18.
     */
    public void setLiveids(String[] liveids) {
		this.liveids = liveids;
	}

	private static final String TAG = "LiveLoadContentTask";

	@Override
	protected BaseEntity<? extends Object> doInBackground(Object... params) {

		BaseEntity<? extends Object> entity = null;
		mPosition = (Integer) params[0];
		mType = (Integer) params[1];
		mSwithTabAsyncAdapter = (LivePagerTabAdapter) params[2];
		mPath = (String) params[3];

		Logger.verbose(TAG, "request position --" + mPosition
				+ " type--" + mType);

		Logger.verbose(TAG, "LoadTabContentTask excute");

		try {

			switch (mType) {

			// 查询卫视直播
			case 65:

				// The station list is requested only while items is empty, and the parsed entries
				// are appended to it.
				if (items.size() == 0) {
					String stationResult = new ApiClient(mContext).fetchJson(
							mContext, mPath);
					Logger.debug(TAG, "result = " + stationResult);
					if (!TextUtils.isEmpty(stationResult)) {

						LiveListEntity le = JsonParser.getInstance()
								.parseLiveList(stationResult);
						Logger.debug(TAG, le.toString());
						items.addAll(le.getData());
					}
				}

				entity = new BaseEntity<ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>>();
				((BaseEntity<ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>>) entity).setInfo(items);

				break;

			// 查询卫视推荐直播
			case 34:

				ApiClient client = new ApiClient(mContext);
				Logger.verbose(TAG, "=======================================================");
				String result = client.fetchJson(mContext,mPath);
				if(!TextUtils.isEmpty(result)){
				RecommendArea area=JsonParser.getInstance().fromJson(result, RecommendArea.class);
				// The cast assumes the parsed data is an ArrayList.
				array= (ArrayList<RecommendData>) area.getData();//获取到直播卫视节目原始列表
				 AppUtils2.getDateString(0, false);//获取当前日期

				 String[] live_ids = new String[array.size()]; //声明卫视数组长度
				 
				 for (int i = 0; i < array.size(); i++) { 
					 
					 live_ids[i] = array.get(i).getLiveId();
					 
				 }

				 // An empty id array cancels the task, but this call keeps running. Because of the
				 // cancel, onCancelled runs instead of onPostExecute and the adapter is not
				 // notified.
				 if(live_ids == null || (live_ids!=null && live_ids.length<=0)){
					 this.cancel(true);
				 }
				 
				String joinIds = "";
				// The ids are joined so that a single request fetches now-playing info for all
				// stations.
				joinIds = AppUtils2.joinIds(live_ids);
				 
				String info_result = client.fetchLiveNow(mContext, joinIds);  //根据id查询
				
				 if (!TextUtils.isEmpty(info_result)) {

					BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> jResult = JsonParser.getInstance()
							.fromJson(info_result, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {
							}.getType());

					if(jResult.getInfo()!=null){

						if(jResult.getInfo().size()>0){
							arrrayinfo = jResult.getInfo();

							for(int g=0;g<arrrayinfo.size();g++){
								LiveScheduleInfo to = arrrayinfo.get(g);
								// Each entry's live status is derived from its start and end times
								// before the merge below.
								int type = AppUtils2.getLiveStatus(to.getStartTime(),to.getEndTime());
								arrrayinfo.get(g).setLiveType(type);
							}

						}

					}

				 }
					
				// Each recommend entry gets the now-playing entry whose liveId matches ignoring
				// case. If several match, the last one wins.
				if(array.size()>0 && arrrayinfo.size()>0){
					
					for(int m=0;m<array.size();m++){
					  RecommendData to = array.get(m);
					  for(int s=0;s<arrrayinfo.size();s++){
						 LiveScheduleInfo to1 = arrrayinfo.get(s);
						 if(to.getLiveId().equalsIgnoreCase(to1.getLiveId())){
							 array.get(m).setLivescheduleinfo(to1);
						 }
					  }
					}
					
				}
			}

				entity = new BaseEntity<ArrayList<RecommendData>>();
	 			((BaseEntity<ArrayList<RecommendData>>) entity).setInfo(array);

				break;

			case 35:

				String areaResult = new ApiClient(mContext).fetchJson(mContext, mPath);
				if (!TextUtils.isEmpty(areaResult)) {
					RecommendArea area = JsonParser.getInstance().fromJson(areaResult, RecommendArea.class);
					array = (ArrayList<RecommendData>) area.getData();
					// 追加第一个子区域的节目
					array.addAll((ArrayList) area.getChildren().get(0).getData());
					for (int i = 0; i < array.size(); i++) {
						RecommendData to = array.get(i);
						array.get(i).setLiveType(AppUtils2.getLiveStatus(to.getStartTime(), to.getEndTime()));
					}
				}

				entity = new BaseEntity<ArrayList<RecommendData>>();
				((BaseEntity<ArrayList<RecommendData>>) entity).setInfo(array);

				break;
			// 查询直播频道
			case 18:
				// Cancels on a missing or empty id array, but the branch continues, and
				// onPostExecute will not run.
				if(liveids == null || (liveids!=null && liveids.length<=0)){
					 this.cancel(true);
				}

				  // The title list is fetched from a fixed path only while arrayList is still
				  // null, and it is returned alongside the programs as title info.
				  if(arrayList == null){
					  
						String m_result = new ApiClient(mContext).fetchJson(mContext,"/clt4/home/clt4/zb/zbv201307/tj/gg/index.json");
						if(!TextUtils.isEmpty(m_result)){
							arrayList = JsonParser.getInstance().fromJson(m_result, InfoTitleListEntity.class).getData();
						 }
					  
				  }
				  
				  
				String data = "";
				ArrayList<LiveProgramEntity> list = new ArrayList<>();
				// True fetches today's programs for all ids in one request. False reads each
				// channel from LiveScheduleProvider, one query per id.
				if(getDataFromDb(liveids)){//从网络获取
					
					data = new ApiClient(mContext).getLiveProgramsByIds(mContext, liveids,AppUtils2.getDateString(0, false));
					
					 if (!TextUtils.isEmpty(data)) {

						   BaseGateWayInterfaceEntity<ArrayList<LiveProgramEntity>> result2 = JsonParser.getInstance()
								.fromJson(data, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveProgramEntity>>>() {
								}.getType());
						   
							if (result2 != null && result2.getInfo() != null) {
								if(result2.getInfo().size()>0){
									list.addAll(result2.getInfo());
								}

							}

				     }
				
				}else{//从数据库获取
					
					for(int i=0;i<liveids.length;i++){
						LiveProgramEntity entity2 = LiveScheduleProvider.queryLiveProgram(mContext, liveids[i]);
						list.add(entity2);
					}
					
				}
				

				ArrayList<LiveScheduleInfo> infos = new ArrayList<>();
				// The programs of every channel are flattened into one list in channel order. A
				// channel with null or empty programs adds nothing.
				for(int m=0;m<list.size();m++){

					ArrayList<LiveScheduleInfo> tmpList = new ArrayList<>();

					List<LiveScheduleInfo> infoList = list.get(m).getPrograms();
					if(infoList!=null && infoList.size()>0){
						tmpList.addAll(infoList);
					}

					infos.addAll(tmpList);
					
					// Only network data is cached. Each channel's programs are inserted on their
					// own thread, and these inserts are not awaited before the result returns.
					if (AppConfig.autoRefresh&&getDataFlag) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								LiveScheduleProvider.insertLiveSchedules(mContext, tmpList);
							}
						}).start();
					}

				}
				
				Logger.info(TAG,"---"+infos.toString());

				entity = new BaseEntity<ArrayList<LiveScheduleInfo>>();
				((BaseEntity<ArrayList<LiveScheduleInfo>>) entity).setInfo(infos);
				((BaseEntity<ArrayList<LiveScheduleInfo>>) entity)
				.setTitleInfo(arrayList);

				break;
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
			entity = new BaseEntity<>();
			entity.setCode(e.getCode());
			entity.setMsg(e.getMessage());

		}

		return entity;
	}

	protected void onPostExecute(BaseEntity<? extends Object> result) {

		// Failures report type 100 with the real type in the third argument, so the adapter can
		// tell which request failed.
		if (result != null && result.getCode() == 0) {

			mSwithTabAsyncAdapter.onLoadComplete(mPosition.intValue(), mType, 0, result);

		} else {

			mSwithTabAsyncAdapter.onLoadComplete(mPosition.intValue(),
					100, mType, result);

		}

	}

	/**
	 * 判断是否需要从网络获取节目数据，数据库中的数据不是当天的则清空数据库
	 * @param liveids
	 * @return 需要从网络获取时返回true
	 */
	 public boolean getDataFromDb(String[] liveids){

			// The first channel that has no data, or data dated other than today, stops the
			// loop and the result is true. A channel dated other than today also clears the
			// whole table.
			if(AppConfig.autoRefresh){

				// Every channel is checked until one fails. The result is false only if each
				// channel has a stored start time dated today.
				for(int i=0;i<liveids.length;i++){

					String startTime = LiveScheduleProvider.queryLiveStartTime(mContext, liveids[i]);

					if(!TextUtils.isEmpty(startTime)){ //数据库里有数据

						// Only the day of the month is compared. A stored start time on the 5th
						// counts as current on any 5th.
						int date_now = AppUtils2.getCurrentDate().getDate();
						String date = startTime;
						int programDate = AppUtils2.getDayOfMonth(date);

						if(programDate!=date_now){

							// Clears stored schedules for all channels, not just this one.
							LiveScheduleProvider.deleteLiveSchedules(mContext);

							getDataFlag = true;
							break;

						}else{
							// A matching channel does not stop the loop, and a later channel can
							// still set the flag to true.
							getDataFlag = false;
						}

					}else{

						getDataFlag =true;
						break;
					}

				}

			}else{
				// With autoRefresh off, the database is never consulted and the network is always
				// used.
				getDataFlag = true;
			}
            return getDataFlag;
	 }
	
}
