package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.fragment.LiveStatelliteTvFragment;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the satellite channels at the bundle's "path" and attaches to each the programme now on
 * air (matched by live id, case ignored), with its live type, as LiveLoadContentTask does for tab
 * type 34. The fragment gets the list, empty after a failure.
 */
public class GetLiveStatelliteTvProgramTask extends AsyncTask<Bundle, Void, List<RecommendData>> {

	private static final String TAG = GetLiveStatelliteTvProgramTask.class.getSimpleName();

	private Context context;
	private LiveStatelliteTvFragment fragment;

	public GetLiveStatelliteTvProgramTask(Context context, LiveStatelliteTvFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	protected List<RecommendData> doInBackground(Bundle... params) {
		List<RecommendData> stations = new ArrayList<RecommendData>();
		try {
			ApiClient client = new ApiClient(context);
			String json = client.fetchJson(context, params[0].getString("path"));
			RecommendArea area = TextUtils.isEmpty(json) ? null : JsonParser.getInstance().fromJson(json, RecommendArea.class);
			if (area == null || area.getData() == null || area.getData().isEmpty()) {
				return stations;
			}
			stations.addAll(area.getData());
			String[] ids = new String[stations.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = stations.get(i).getLiveId();
			}
			String now = client.fetchLiveNow(context, AppUtils2.joinIds(ids));
			if (TextUtils.isEmpty(now)) {
				return stations;
			}
			BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> result = JsonParser.getInstance().fromJson(now,
					new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {
					}.getType());
			if (result == null || result.getInfo() == null) {
				return stations;
			}
			for (LiveScheduleInfo schedule : result.getInfo()) {
				schedule.setLiveType(AppUtils2.getLiveStatus(schedule.getStartTime(), schedule.getEndTime()));
				for (RecommendData station : stations) {
					if (station.getLiveId() != null && station.getLiveId().equalsIgnoreCase(schedule.getLiveId())) {
						station.setLivescheduleinfo(schedule);
					}
				}
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
		}
		return stations;
	}

	@Override
	protected void onPostExecute(List<RecommendData> result) {
		if (fragment.getActivity() != null) {
			fragment.showRecommendList(result);
		}
	}
}
