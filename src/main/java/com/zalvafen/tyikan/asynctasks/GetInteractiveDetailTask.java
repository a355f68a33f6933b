/*
 * Fetches an interactive activity's detail JSON from the path given as the first String and parses
 * it. On the UI thread, it shows the detail in the owning activity or toasts a failure.
 */
package com.zalvafen.tyikan.asynctasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zalvafen.tyikan.InteractiveDetailActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.InteractiveDetailEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

/**
 * 互动活动详情：按活动的索引路径（clickParam）读取，交给 InteractiveDetailActivity.showDetail。
 */
public class GetInteractiveDetailTask extends AsyncTask<String, Void, InteractiveDetailEntity> {

	private static final String TAG = GetInteractiveDetailTask.class.getSimpleName();

	private InteractiveDetailActivity activity;

	public GetInteractiveDetailTask(InteractiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected InteractiveDetailEntity doInBackground(String... params) {
		try {
			String json = new ApiClient(activity).fetchJson(activity, params[0]);
			return JsonParser.getInstance().fromJson(json, InteractiveDetailEntity.class);
		} catch (Exception e) {
			// Network and parse errors both become null, which onPostExecute treats as a failure.
			Logger.error(TAG, e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(InteractiveDetailEntity result) {
		if (result == null) {
			new MessageDialog(activity).showToast(activity.getString(R.string.getData_failure), Toast.LENGTH_SHORT);
		} else if (!activity.isFinishing()) {
			activity.showDetail(result);
		}
	}
}
