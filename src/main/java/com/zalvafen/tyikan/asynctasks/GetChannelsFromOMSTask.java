/*
 * At startup, fetches the live channel list from PATH and replaces the local LiveChannels rows
 * through LiveChannelsProvider. Each JSON object becomes a Bundle of string fields plus an int
 * icon index, which is then inserted. The number of inserts reported as successful is returned and
 * logged.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动时从OMS获取直播频道列表，存入本地的 LiveChannels 表（直播频道列表、切换频道等处读取）。
 */
public class GetChannelsFromOMSTask extends AsyncTask<Void, Integer, Integer> {

	private static final String TAG = GetChannelsFromOMSTask.class.getSimpleName();

	public static final String PATH = "/clt4/home/clt4/zb/zb201311/tj/index.json?slip=0";

	private Context context;

	public GetChannelsFromOMSTask(Context context) {
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			// If the body is not an object with a "data" array, a JSONException is thrown before
			// the delete below runs.
			JSONArray data = new JSONObject(new ApiClient(context).fetchJson(context, PATH)).getJSONArray("data");
			// 取到新的列表后才清掉旧的
			LiveChannelsProvider.deleteLiveChannels(context);
			int count = 0;
			for (int i = 0; i < data.length(); i++) {
				// optJSONObject gives null for items that are not objects, so such items are
				// skipped without aborting the rest of the list.
				JSONObject channel = data.optJSONObject(i);
				if (channel == null) {
					continue;
				}
				Bundle bundle = new Bundle();
				// A missing liveCategoryId is stored as "0". Other missing strings become empty
				// strings through optString, and a missing iconindex becomes 0 through optInt.
				bundle.putString("liveCategoryId", channel.optString("liveCategoryId", "0"));
				bundle.putString("liveId", channel.optString("liveId"));
				bundle.putString("cover", channel.optString("cover"));
				bundle.putString("title", channel.optString("title"));
				bundle.putString("liveCategoryName", channel.optString("liveCategoryName"));
				// The JSON key freeLiveId is stored under the bundle key freeliveId.
				bundle.putString("freeliveId", channel.optString("freeLiveId"));
				bundle.putInt("iconindex", channel.optInt("iconindex"));
				// Only a return value of 0 from insertLiveChannel is counted. For example, 10
				// items with one non-object skipped and all inserts returning 0 give 9.
				if (LiveChannelsProvider.insertLiveChannel(context, bundle) == 0) {
					count++;
				}
			}
			return count;
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
		} catch (JSONException e) {
			Logger.error(TAG, "bad channel list: " + e.toString());
		}
		// Reached after a fetch or parse failure, which happens before the delete, so the previous
		// rows are kept and 0 is logged.
		return 0;
	}

	@Override
	protected void onPostExecute(Integer count) {
		Logger.info(TAG, "live channels saved: " + count);
	}
}
