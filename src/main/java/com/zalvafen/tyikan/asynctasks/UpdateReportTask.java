/*
 * Sends one update-status report in the background and logs how the server answered.
 * doInBackground passes its first string to ApiClient.reportUpdate and returns the raw reply, or
 * null if any exception is thrown. onPostExecute then reads the integer "STATUS" field of the JSON
 * reply and logs success for 3, fail for 2 and unknown for anything else.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.Logger;

import org.json.JSONObject;

public class UpdateReportTask extends AsyncTask<String, Integer, String> {

	public static final String STATUS_BEGIN = "00";// begin
	public static final String STATUS_CANCEL = "01";// user cancel
	public static final String STATUS_FAIL = "02";// fail
	public static final String STATUS_SUCCESS = "03";// success

	private final String TAG = UpdateReportTask.class.getSimpleName();

	private Context context;

	public UpdateReportTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			Logger.debug(TAG, "params[0]=" + params[0]);
			result = new ApiClient(context).reportUpdate(context, params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "UpdateReportTask: " + e.toString());
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result means the request threw, so nothing more is logged. A reply without an
		// integer STATUS field throws inside this try and is only printed.
		if (result != null) {
			try {
				Logger.info(TAG, "result: " + result);
				JSONObject jsonObj = new JSONObject(result);
				int state = jsonObj.getInt("STATUS");
				Logger.info(TAG, "" + state);
				if (3 == state) {
					Logger.info(TAG, "Report result: success");
				} else if (2 == state) {
					Logger.info(TAG, "Report result: fail");
				} else {
					Logger.info(TAG, "Report result: unknown error");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}
}
