/*
 * Loads the schedule for one tab of an interactive-live screen in the background and reports it to
 * a LiveInteractScheduleTabAdapter. doInBackground expects four params in this order: position
 * (Integer), type (Integer), the adapter, and the LiveInteractTab. It stores them in fields that
 * onPostExecute reads later. Types 0, 1 and 2 fetch the tab's schedule, and every other type
 * returns a null entity. Any exception becomes an entity with code -1.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.adapter.LiveInteractScheduleTabAdapter;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.ArrayList;

public class LiveInteractLoadScheduleTask extends AsyncTask<Object, Object, BaseEntity<? extends Object>> {
	
    private  Context mContext;
    private  Integer mPosition;
    private  int mType;
    private  LiveInteractScheduleTabAdapter mSwithTabAsyncAdapter;
    private  LiveInteractTab mtab;
    private  NewLiveInteractNavigation.VideoDetailParam detailBean;
    
    private static final String TAG = "LiveLoadContentTask";

    public LiveInteractLoadScheduleTask(Context context) {
        this.mContext = context;
    }

    protected BaseEntity<? extends Object> doInBackground(Object... params) {
        // The entity stays null for type 3 and for unknown types, and onPostExecute treats null as
        // a failure.
        BaseEntity entity = null;
        mPosition = (Integer) params[0];
        mType = (Integer) params[1];
        mSwithTabAsyncAdapter = (LiveInteractScheduleTabAdapter) params[2];
        mtab = (LiveInteractTab) params[3];

        try {
            switch (mType) {
                case 0:
                case 1:
                case 2:
				// The tab path is parsed as the integer argument of getDateString. A non-numeric
				// path throws NumberFormatException, which the catch turns into a failed entity
				// (code -1) with the message.
				String date = AppUtils2.getDateString(Integer.parseInt(mtab.getPath()),false);
				String contentId = mtab.getLiveId();
				String title = mtab.getLiveTitle();
				// The schedule is requested by the tab's live id and the derived date, with no
				// recommend id.
				String result = new ApiClient(mContext).fetchLiveSchedule(mContext,contentId,date,null);
                Logger.info(TAG, "-->schedule"+result);

				// The list is empty when the response is empty or info is null, so a successful
				// entity can still carry no programs.
				ArrayList<LiveScheduleInfo> data = new ArrayList<>();
				if (!TextUtils.isEmpty(result)) {

					BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> jResult = JsonParser.getInstance()
							.fromJson(result, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {
							}.getType());
					if (jResult.getInfo() == null) {

						Logger.error(TAG, "Server did not return data~");

					} else {
						data.addAll(jResult.getInfo());
					}
				}

                entity = new BaseEntity<>();
				entity.setInfo(data);

                    break;
                case 3:
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
			Logger.error(TAG, e.toString());
            entity = new BaseEntity<>();
            entity.setCode(-1);
            entity.setMsg(e.getMessage());
        }
        return entity;
    }

    protected void onPostExecute(BaseEntity<? extends Object> result) {
        // On success the adapter gets (position, type, 0, result). On failure the type slot
        // becomes 3 and the real type moves to the third argument, so a failed type 1 at position
        // 2 calls onLoadComplete(2, 3, 1, result).
        if (result != null && result.getCode() == 0) {
            mSwithTabAsyncAdapter.onLoadComplete(mPosition.intValue(), mType, 0, result);
        } else {
            mSwithTabAsyncAdapter.onLoadComplete(mPosition.intValue(), 3, mType, result);
        }
    }
}
