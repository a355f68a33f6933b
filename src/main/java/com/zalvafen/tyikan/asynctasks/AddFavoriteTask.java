/*
 * Adds a favourite in the background and shows the outcome as a toast. The static addFavorite
 * makes the call and turns success, server error and network error into one message string.
 * AddFavoriteTask2 reuses that same method.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.view.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加收藏：execute(type, contentId[, subContentId])，type "1" 点播、"3" 直播。结果以提示显示。
 */
public class AddFavoriteTask extends AsyncTask<String, Void, String> {

	private Context context;

	public AddFavoriteTask(Context context) {
		this.context = context;
	}

	/**
	 * 成功时为收藏成功的提示，失败时为服务端或网络的错误信息
	 */
	static String addFavorite(Context context, String... params) {
		// With only two params there is no sub-content, so an empty string is sent.
		String subContentId = params.length > 2 ? params[2] : "";
		try {
			String json = new ApiClient(context).addFavorite(context, params[0], params[1], subContentId);
			JSONObject object = new JSONObject(json);
			if (object.optInt("code", -1) == 0) {
				return context.getString(R.string.success_add_2_favorite);
			}
			return object.optString("msg");
		} catch (ApiException e) {
			return e.getMessage();
		} catch (JSONException e) {
			// A reply that is not valid JSON gives an empty message, which onPostExecute replaces
			// with the generic failure text.
			return "";
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return addFavorite(context, params);
	}

	@Override
	protected void onPostExecute(String msg) {
		new MessageDialog(context).showToast(msg == null || msg.length() == 0
				? context.getString(R.string.video_favorite_failure) : msg, Toast.LENGTH_SHORT);
	}
}
