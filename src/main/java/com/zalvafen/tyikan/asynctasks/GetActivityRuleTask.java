/*
 * Fetches the rule JSON at the path given as the first String, parses it into an InteractiveEntity
 * and hands it to the owning activity's showRule on the UI thread.
 */
package com.zalvafen.tyikan.asynctasks;

import android.os.AsyncTask;

import com.zalvafen.tyikan.InteractiveRuleActivity;
import com.zalvafen.tyikan.beans.InteractiveEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.Logger;

/**
 * 活动规则：按规则的索引路径读取，交给 InteractiveRuleActivity.showRule（失败时为 null，显示无数据）。
 */
public class GetActivityRuleTask extends AsyncTask<String, Void, InteractiveEntity> {

	private static final String TAG = GetActivityRuleTask.class.getSimpleName();

	private InteractiveRuleActivity activity;

	public GetActivityRuleTask(InteractiveRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	protected InteractiveEntity doInBackground(String... params) {
		try {
			String json = new ApiClient(activity).fetchJson(activity, params[0]);
			return JsonParser.getInstance().fromJson(json, InteractiveEntity.class);
		} catch (Exception e) {
			// Network and parse failures alike are logged and turned into null, and showRule then
			// runs with null.
			Logger.error(TAG, e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(InteractiveEntity result) {
		activity.showRule(result);
	}
}
