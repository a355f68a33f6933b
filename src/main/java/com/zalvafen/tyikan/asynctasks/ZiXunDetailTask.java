/*
 * Fetches a detail item by content id in the background while a cancelable loading dialog is
 * shown. When data arrives, it is either shown in the current ZiXunDetailActivity or used to start
 * a new one. The input Bundle carries the request and also serves as the result. The worker adds
 * the parsed entity under "obj", or an error code and message under "statusCode" and "msg", and
 * onPostExecute reads those keys back. Dismissing the dialog cancels an unfinished task, and
 * onCancelled dismisses the dialog.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.ZiXunDetailActivity;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.beans.Info;
import com.zalvafen.tyikan.beans.ZixunDetailEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

public class ZiXunDetailTask extends AsyncTask<Bundle, Integer, Bundle> {
	
	private final String TAG = ZiXunDetailTask.class.getSimpleName();
	private Context context = null;
	
	
	private LoadingDialog progressDialog;

	public ZiXunDetailTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
		progressDialog.show();
		progressDialog.setCancelable(true);
		// Whenever the dialog is dismissed while the task's status is not yet FINISHED, the task
		// is cancelled.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (ZiXunDetailTask.this.getStatus().compareTo(AsyncTask.Status.FINISHED) != 0) {
					ZiXunDetailTask.this.cancel(true);
				}
			}
		});
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {

		Bundle bundle = params[0];
		// A null bundle makes the result null, so onPostExecute only dismisses the dialog.
		if(bundle == null){
			return null;
		}
		String contentId = bundle.getString("contentid");
		try {
			// Only these fields are requested for the content id taken from the "contentid" key.
			String zixunDetailJsonData = new ApiClient(context).getZixunDetail(context, contentId, new String[] {
					"descriptiontw", "createtime", "title", "from", "productId", "categoryId" });
			Logger.debug(TAG, "json = " + zixunDetailJsonData);
			if (!TextUtils.isEmpty(zixunDetailJsonData)) {
				ZixunDetailEntity zixunDetailEntity = JsonParser.getInstance().parseZixunDetail(zixunDetailJsonData);
				Logger.verbose(TAG, zixunDetailEntity.toString());
				bundle.putParcelable("obj", zixunDetailEntity);
			} else {
				// An empty response cancels the task; AsyncTask then calls onCancelled instead of
				// onPostExecute, and the returned bundle is not shown.
				cancel(true);
			}
		} catch (ApiException e) {
			e.printStackTrace();
			bundle.putInt("statusCode", e.getCode());
			bundle.putString("msg", e.getMessage());
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle bundle) {
		super.onPostExecute(bundle);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (bundle != null) {
			// A missing statusCode, or a statusCode of 0, takes the success branch. Code 926 shows
			// nothing. Any other code shows a dialog such as "Server error(500)" for message
			// "Server error" and code 500.
			if ((bundle.containsKey("statusCode") && (bundle.getInt("statusCode") != 0))) {
				if(926 != bundle.getInt("statusCode")){
					new MessageDialog(context).showOneButtonDialog(null, bundle.getString("msg") + "("
							+ bundle.getInt("statusCode") + ")", context.getString(R.string.ok), null);
				}
			}else {
				ZixunDetailEntity obj = bundle.getParcelable("obj");
				// "close_self" must come from the caller's bundle; when it is absent it reads as
				// false.
				boolean flag = bundle.getBoolean("close_self");
				if (bundle == null || obj == null) {
					new MessageDialog(context).showToast("No Data!", Toast.LENGTH_SHORT);
					return;
				}
				
				// The loaded entity is shown only when the context is a ZiXunDetailActivity; with
				// any other context no UI follows.
				if(ZiXunDetailActivity.class.isInstance(context)){
					// With close_self set, a fresh activity is started with the entity and an Info
					// copy of its fields, and the current one finishes; otherwise the current
					// activity shows it in place.
					if(flag){
						Intent intent = new Intent(context, ZiXunDetailActivity.class);
						intent.putExtra("obj", obj);
						Info info = new Info();
						info.setContentId(obj.getContentId());
						info.setProductId(obj.getProductId());
						info.setFrom(obj.getFrom());
						info.setTime(obj.getTime());
						info.setTitle(obj.getTitle());
						info.setContentType(obj.getContentType());
						info.setContenttype(obj.getContenttype());
						intent.putExtra("info", info);
						((ZiXunDetailActivity)context).startActivity(intent);
						((ZiXunDetailActivity)context).finish();
					}else{
						((ZiXunDetailActivity)context).showDetail(obj);
					}
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Logger.info(TAG, "--> onCancelled");
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
