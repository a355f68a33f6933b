/*
 * Reads "path" from the first Bundle, then fetches and parses the notice list there. On the UI
 * thread, it passes the data list, or null, to the activity's showNotifications.
 */
package com.zalvafen.tyikan.asynctasks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.LiveNotificationsActivity;
import com.zalvafen.tyikan.beans.NotificationBean;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

import java.util.List;

/**
 * Loads the notice at the bundle's "path" ({"data":[{createTime,title,description}]}) and shows it
 * in LiveNotificationsActivity. A failed load shows nothing.
 */
public class GetLiveNotificationDesTask extends AsyncTask<Bundle, Void, List<NotificationBean>> {

	private static final String TAG = GetLiveNotificationDesTask.class.getSimpleName();

	private LiveNotificationsActivity activity;

	public GetLiveNotificationDesTask(LiveNotificationsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<NotificationBean> doInBackground(Bundle... params) {
		// A null bundle or a missing or empty path returns null without making a request.
		String path = params[0] == null ? null : params[0].getString("path");
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		try {
			String json = new ApiClient(activity).fetchJson(activity, path);
			// An empty body yields null without attempting a parse.
			if (!TextUtils.isEmpty(json)) {
				DataStaticEntity<List<NotificationBean>> entity = JsonParser.getInstance().fromJson(json,
						new TypeToken<DataStaticEntity<List<NotificationBean>>>() {
						}.getType());
				// A parsed wrapper without data passes null on.
				return entity == null ? null : entity.getData();
			}
		} catch (ApiException e) {
			// Request failures are logged and yield null like the other failure cases.
			Logger.error(TAG, e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<NotificationBean> result) {
		activity.showNotifications(result);
	}
}
