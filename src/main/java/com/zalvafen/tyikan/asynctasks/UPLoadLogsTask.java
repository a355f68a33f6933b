/*
 * Uploads one log message in the background and deletes the local exception log once the server
 * accepts it. The caller passes a Bundle whose "logmessage" string is sent through ApiClient. A
 * non-empty reply is parsed as a gateway entity, and a code of 0 triggers the deletion. An empty
 * reply cancels the task, so onCancelled logs instead of onPostExecute running. API failures are
 * only logged, and the input Bundle is returned either way.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.reporter.ReportLogStore;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

public class UPLoadLogsTask extends AsyncTask<Bundle, Integer, Bundle> {

	private static final String TAG = UPLoadLogsTask.class.getSimpleName();
	private Context context;

	public UPLoadLogsTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		// Only the first Bundle passed to execute is read; any others are ignored.
		Bundle bundle = params[0];
		String message = bundle.getString("logmessage");
		try {
			ApiClient client = new ApiClient(context);
			String result = client.uploadLog(context, message);
			Logger.debug(TAG, "UPLoadLogsTask = " + result);
			if (!TextUtils.isEmpty(result)) {
				BaseGateWayInterfaceEntity baseBean = (BaseGateWayInterfaceEntity) JsonParser.getInstance()
						.fromJson(result,
								new TypeToken<BaseGateWayInterfaceEntity<Void>>() {
								}.getType());
				Logger.debug(TAG, "resulit code-->" + baseBean.getCode());
				Logger.debug(TAG, "resulit msg-->" + baseBean.getMsg());
				// Only code 0 deletes "exception.log"; any other code keeps the file for a later
				// upload.
				if (baseBean.getCode() == 0) {
					// uploaded successfully, the local log is no longer needed
					ReportLogStore.getInstance().deleteLog(context,
							"exception.log");
				}
			} else {
				// Cancelling here makes AsyncTask call onCancelled instead of onPostExecute once
				// this method returns.
				cancel(true);
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Logger.info(TAG, "--> onCancelled");
	}
}
