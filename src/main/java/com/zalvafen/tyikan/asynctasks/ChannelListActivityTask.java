/*
 * Fetches the channel list screen's JSON in the background and gives the raw string to
 * ChannelListActivity.loadChannels. When nothing comes back it shows a failure toast instead. The
 * context must be that activity, because onPostExecute casts it.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.tyikan.ChannelListActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

/**
 * 加载频道列表页的区块 JSON（RecommendArea），params: [0] clickParam（路径）, [1] recommendid
 */
public class ChannelListActivityTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "ChannelListActivityTask";

	private Context context;

	public ChannelListActivityTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// Any exception becomes null; together with an empty reply, both lead to the toast.
			return new ApiClient(context).fetchJson(context, params[0], params[1]);
		} catch (Exception e) {
			Logger.error(TAG, "load channels exception: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (TextUtils.isEmpty(result)) {
			new MessageDialog(context).showToast(context.getString(R.string.getData_failure), Toast.LENGTH_SHORT);
		} else {
			((ChannelListActivity) context).loadChannels(result);
		}
	}
}
