/*
 * Runs the shared add-favourite call and posts its message to the caller's handler instead of
 * showing a toast. taskIsRuning is static: onPreExecute sets it and onPostExecute clears it, so
 * callers can check it before starting another task.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * 播放页的加收藏：结果（收藏成功的提示或错误信息）以 what 28 发给 handler。同一时间只跑一个。
 */
public class AddFavoriteTask2 extends AsyncTask<String, Void, String> {

	public static boolean taskIsRuning = false;

	private Context context;
	private Handler handler;

	public AddFavoriteTask2(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		taskIsRuning = true;
	}

	@Override
	protected String doInBackground(String... params) {
		return AddFavoriteTask.addFavorite(context, params);
	}

	@Override
	protected void onPostExecute(String msg) {
		taskIsRuning = false;
		// A null message is sent as an empty string, so the handler always receives a String.
		handler.obtainMessage(28, msg == null ? "" : msg).sendToTarget();
	}
}
