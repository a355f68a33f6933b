/*
 * Fetches one channel's schedule for a given date in the background and publishes the parsed list
 * through progress updates. The input Bundle supplies "contentId" and "date" and receives
 * "LIVEDETAILSHOWLIST" and "contentId", or "Error" when the request fails. onProgressUpdate checks
 * the published Bundle in turn for an error, the list key, the contentId, a LiveNewActivity
 * context and a non-null list, and returns as soon as one check fails.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.LiveNewActivity;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;

public class LiveDetailBatchAsyncTask extends AsyncTask<Bundle, Bundle, Bundle> {

	private final String TAG = LiveDetailBatchAsyncTask.class.getSimpleName();

	private Context context;

	public LiveDetailBatchAsyncTask(Context context) {

		this.context = context;

	}

	protected void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected Bundle doInBackground(Bundle... params) {

		// The start time is taken before the request, so the logged duration covers both the
		// network call and the parsing for one channel.
		long startTime=System.currentTimeMillis();

		Bundle bundle = params[0];
		if (bundle == null) {

			bundle = null;

		} else {

			String contentId = "";

			contentId = bundle.getString("contentId");
			String date = bundle.getString("date");
			Logger.debug(TAG, "date = " + date);

			try {

				ApiClient client = new ApiClient(context);

				Logger.debug(TAG, "contentId = " + contentId);

				// This call has no recommend id, unlike the detail task.
				String result = client.fetchLiveSchedule(context, contentId, date);
				Logger.debug(TAG, "result = " + result);

				if (!TextUtils.isEmpty(result)) {

					BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> jResult = JsonParser.getInstance()
							.fromJson(result, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {
							}.getType());

					ArrayList<LiveScheduleInfo> data = new ArrayList<LiveScheduleInfo>();
					// When info is null, an empty list is still published, so a channel with no
					// server data shows up as having no programs rather than being skipped.
					if (jResult.getInfo() == null) {

						Logger.error(TAG, "Server did not return data~");
						bundle.putString("contentId", contentId);
						bundle.putParcelableArrayList("LIVEDETAILSHOWLIST", data);
						publishProgress(bundle);

					} else {

						data.addAll(jResult.getInfo());
						bundle.putParcelableArrayList("LIVEDETAILSHOWLIST", data);
						bundle.putString("contentId", contentId);
						publishProgress(bundle);

						long endTime = System.currentTimeMillis();
						Logger.info("刷新一个频道节目单耗时为：",""+(endTime-startTime));

					}

				}

			} catch (ApiException e) {

				Logger.error(TAG, e.toString());
				// Only the message is stored here, not the code. The catch does not publish
				// progress, so the error only reaches the returned Bundle.
				bundle.putString("Error", e.getMessage());

			}

		}

		return bundle;

	}

	protected void onProgressUpdate(Bundle... result) {

		super.onProgressUpdate(result);

		Bundle bundle = result[0];
		if (bundle != null && bundle.containsKey("Error")) {

			return;

		} else if (bundle == null || !bundle.containsKey("LIVEDETAILSHOWLIST")) {

			return;

		} else {

			if (!bundle.containsKey("contentId")) {

				return;

			}
			if (!LiveNewActivity.class.isInstance(context)) {

				return;

			}

			ArrayList<LiveScheduleInfo> list = bundle.getParcelableArrayList("LIVEDETAILSHOWLIST");
			if(list==null){
				return;
			}

		}

	}

	protected void onPostExecute(Bundle result) {

		super.onPostExecute(result);

	}

}
