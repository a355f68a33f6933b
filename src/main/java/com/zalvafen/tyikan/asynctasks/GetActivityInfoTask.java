/*
 * Fetches an activity's info using the "activityid" from the first Bundle and parses it with Gson.
 * Back on the UI thread, it passes the result with the tab type to the tab adapter of a
 * LiveInteractActivity. An exception, a null parse and a nonzero code all end in a null result, so
 * the adapter receives null in those cases.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.beans.ActivityInfoEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.Logger;

/**
 * 取活动的公告与广告（Bundle{activityid}），交给互动页标签适配器显示
 */
public class GetActivityInfoTask extends AsyncTask<Bundle, Void, ActivityInfoEntity> {

	private static final String TAG = "GetActivityInfoTask";

	private Context context;
	/**
	 * Not used in the request; it is only forwarded to applyActivityInfo.
	 */
	private int tabType;

	public GetActivityInfoTask(Context context, int tabType) {
		this.context = context;
		this.tabType = tabType;
	}

	@Override
	protected ActivityInfoEntity doInBackground(Bundle... params) {
		try {
			String json = new ApiClient(context).getActivityInfo(context, params[0].getString("activityid"));
			ActivityInfoEntity entity = new Gson().fromJson(json, ActivityInfoEntity.class);
			// Only code 0 counts as success. For example, a parsed entity with code 1 yields null,
			// just as a thrown exception does.
			return entity != null && entity.getCode() == 0 ? entity : null;
		} catch (Exception e) {
			Logger.error(TAG, "activity info exception: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActivityInfoEntity result) {
		// The instanceof check lets the task run from any Context without a cast failure. The
		// result is dropped if the context is another type or the adapter is not built yet.
		if (context instanceof LiveInteractActivity && ((LiveInteractActivity) context).tabAdapter != null) {
			((LiveInteractActivity) context).tabAdapter.applyActivityInfo(result, tabType);
		}
	}
}
