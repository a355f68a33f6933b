/*
 * Loads one channel's schedule for a date and its now-playing program on a background thread,
 * showing a cancelable loading dialog while it runs. The caller's Bundle supplies "date",
 * "contentId", "recommendid" and "productId", and the same Bundle comes back with
 * "LIVEDETAILSHOWLIST", "onliveInfo", or "Error" and "errorCode". onPostExecute closes the dialog
 * and then picks one of three outcomes: an error dialog, a list handed to the calling
 * LiveDetailActivity, or a new LiveDetailActivity started with the Bundle as extras.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.LiveDetailActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.LoadingDialog;

import java.util.ArrayList;

public class LiveDetailAsyncTask extends AsyncTask<Bundle, String, Bundle> {

	private final String TAG = LiveDetailAsyncTask.class.getSimpleName();

	private Context context;

	private LoadingDialog progressDialog;

	public LiveDetailAsyncTask(Context context) {

		this.context = context;

	}

	protected void onPreExecute() {

		super.onPreExecute();

		progressDialog = LoadingDialog.show(context,context.getString(R.string.loading_data));
		// The dialog is cancelable, so a back press dismisses it and the listener below cancels
		// the task.
		progressDialog.setCancelable(true);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {

				// Dismissing while the task is still pending or running cancels it with
				// interruption, so onCancelled runs instead of onPostExecute.
				if (getStatus().compareTo(Status.FINISHED) != 0) {

					cancel(true);

				}

			}
		});

	}

	protected Bundle doInBackground(Bundle... params) {

		// Callers pass exactly one Bundle, which is filled in place and returned rather than
		// copied.
		Bundle bundle = params[0];
		if (bundle == null) {

			bundle = null;

		} else {

			String contentId = "";
			String dateTime = "";

			String date = bundle.getString("date");
			dateTime = date;
			contentId = bundle.getString("contentId");
			String title = bundle.getString("title");

			try {

				ApiClient client = new ApiClient(context);

				// The two requests run one after the other, and neither result is parsed until
				// both return. An ApiException from the first skips the second, and the catch
				// records its text and code.
				String sResult = client.fetchLiveSchedule(context, contentId, dateTime, bundle.getString("recommendid"));
				String snfoResult = client.fetchLiveNow(context, contentId, bundle.getString("recommendid"));

				Logger.debug(TAG, "result = " + sResult);
				Logger.debug(TAG, "LiveNow = " + snfoResult);

				if (!TextUtils.isEmpty(sResult)) {

					BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> jResult = JsonParser.getInstance()
							.fromJson(sResult, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {
							}.getType());

					ArrayList<LiveScheduleInfo> data = new ArrayList<LiveScheduleInfo>();
					// A null info returns early with an error. The now-playing response was
					// already fetched but is never parsed, so "onliveInfo" stays unset.
					if (jResult.getInfo() == null) {

						Logger.error(TAG, "Server did not return data~");
						bundle.putString("Error", context.getString(R.string.server_return_error));
						return bundle;

					} else {

						data.addAll(jResult.getInfo());
					}

					// The list is stored only for a non-empty schedule response. Without it,
					// onPostExecute falls through to starting a new activity.
					bundle.putParcelableArrayList("LIVEDETAILSHOWLIST", data);

				}

				if (!TextUtils.isEmpty(snfoResult)) {

					BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> jResult = JsonParser.getInstance()
							.fromJson(snfoResult, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {
							}.getType());

					// An empty or missing now-playing list stores a placeholder that carries only
					// productId, plus a "getLiewInfo" marker that the empty-response branch below
					// does not set.
					if (jResult.getInfo() == null || jResult.getInfo().size() <= 0) {

						LiveScheduleInfo data = new LiveScheduleInfo();
						data.setProductid(bundle.getString("productId"));
						bundle.putParcelable("onliveInfo", data);
						bundle.putString("getLiewInfo","NoLiveInfo");

					} else {

						// Only the first now-playing entry is kept, with productId copied onto it.
						LiveScheduleInfo d = jResult.getInfo().get(0);
						d.setProductid(bundle.getString("productId"));
						bundle.putParcelable("onliveInfo", d);

					}

				} else {

					LiveScheduleInfo data = new LiveScheduleInfo();
					data.setProductid(bundle.getString("productId"));
					bundle.putParcelable("onliveInfo", data);

				}

			} catch (ApiException e) {

				Logger.error(TAG, e.toString());
				bundle.putString("Error", e.toString());
				// The exception's code is stored so onPostExecute can filter on it.
				bundle.putInt("errorCode", e.getCode());

			}

		}

		return bundle;

	}

	protected void onPostExecute(Bundle result) {

		super.onPostExecute(result);

		if (progressDialog != null) {

			progressDialog.dismiss();

		}

		if (result != null && result.containsKey("Error")) {

			// Errors with code 926 show no dialog. The missing-data error never stores
			// "errorCode", so getInt returns 0 and that error is shown.
			if (926!=result.getInt("errorCode")) {
				MessageDialog dialog = new MessageDialog(context);
				dialog.showOneButtonDialog("出错了", result.getString("Error"), null, null);
			}

		} else if (result != null && result.containsKey("LIVEDETAILSHOWLIST")
				&& LiveDetailActivity.class.isInstance(context)) {

			// A missing "day" key reads as 0.
			ArrayList<LiveScheduleInfo> list = result.getParcelableArrayList("LIVEDETAILSHOWLIST");
			((LiveDetailActivity) context).setLiveList(result.getInt("day"), list);

		} else {

			// Reached when the task did not run from a LiveDetailActivity, or no schedule list was
			// stored. Any open LiveDetailActivity is finished before a new one starts with this
			// bundle as extras.
			if(LiveDetailActivity.context!=null){

				((LiveDetailActivity)LiveDetailActivity.context).finish();

			}
			Intent intent = new Intent(context, LiveDetailActivity.class);
			intent.putExtras(result);
			context.startActivity(intent);

		}

	}

}
