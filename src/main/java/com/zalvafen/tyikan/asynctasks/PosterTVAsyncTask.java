/*
 * Builds the data for the poster screen: it starts from the argument Bundle's own fields and then
 * overlays any non-empty values from the video detail API. API and JSON errors are only logged, so
 * bindPosterData still receives the values copied from the arguments.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.tyikan.PosterTVActivity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海报页的内容：按推荐项的 contentId 取节目的标题、简介和海报图，取不到的沿用推荐项自己的
 * (title, description, cover)，交给 PosterTVActivity.bindPosterData。
 */
public class PosterTVAsyncTask extends AsyncTask<Bundle, Void, Bundle> {

	private static final String TAG = PosterTVAsyncTask.class.getSimpleName();

	private Context context;

	public PosterTVAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		Bundle args = params[0];
		Bundle result = new Bundle();
		// The argument values are copied first so that the later overlays replace only what the
		// server actually returns.
		result.putString("title", args.getString("title"));
		result.putString("description", args.getString("description"));
		result.putString("cover", args.getString("cover"));
		String contentId = args.getString("contentId");
		// A null or empty contentId skips the request entirely.
		if (!TextUtils.isEmpty(contentId)) {
			try {
				String json = new ApiClient(context).getVideoDetail(context, contentId,
						new String[] { "title", "description", "himgM7" });
				// optJSONObject returns null when "info" is missing or is not an object, which the
				// check below handles.
				JSONObject info = new JSONObject(json).optJSONObject("info");
				if (info != null) {
					// optString returns "" for a missing key, which putIfPresent ignores; the
					// server's himgM7 is stored under "cover".
					putIfPresent(result, "title", info.optString("title"));
					putIfPresent(result, "description", info.optString("description"));
					putIfPresent(result, "cover", info.optString("himgM7"));
				}
			} catch (ApiException e) {
				Logger.error(TAG, e.getMessage());
			} catch (JSONException e) {
				Logger.error(TAG, e.getMessage());
			}
		}
		return result;
	}

	/**
	 * A null or empty value leaves any existing value for the key unchanged.
	 */
	private static void putIfPresent(Bundle bundle, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			bundle.putString(key, value);
		}
	}

	/**
	 * The context must be a PosterTVActivity; the cast throws otherwise.
	 */
	@Override
	protected void onPostExecute(Bundle result) {
		((PosterTVActivity) context).bindPosterData(result);
	}
}
