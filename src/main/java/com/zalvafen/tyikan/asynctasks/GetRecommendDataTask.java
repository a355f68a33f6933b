/*
 * Loads the home page's block list on a background thread and passes the parsed list to the
 * activity that created the task. That activity is both the network context and the receiver in
 * onPostExecute.
 */
package com.zalvafen.tyikan.asynctasks;

import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.tyikan.RecommendedActivity;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.Logger;

import java.util.List;

/**
 * 加载首页的区块路径列表（AppConfig.syIndexUrl），结果为按顺序的 Bundle{path, index}，
 * 交给 RecommendedActivity.setData；失败时交 null。
 */
public class GetRecommendDataTask extends AsyncTask<Void, Void, List<Bundle>> {

	private static final String TAG = "GetRecommendDataTask";

	private RecommendedActivity activity;

	public GetRecommendDataTask(RecommendedActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<Bundle> doInBackground(Void... params) {
		try {
			String json = new ApiClient(activity).fetchJson(activity, AppConfig.syIndexUrl, null);
			// The whole raw reply is logged before parsing.
			Logger.info(TAG, json);
			return JsonParser.getInstance().parseComplexList(json);
		} catch (Exception e) {
			Logger.error(TAG, "GetRecommendDataTask exception: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<Bundle> result) {
		super.onPostExecute(result);
		activity.setData(result);
	}
}
