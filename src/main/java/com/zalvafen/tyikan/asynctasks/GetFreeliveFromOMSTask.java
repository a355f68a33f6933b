/*
 * At startup, refreshes two local tables from two JSON endpoints in turn. The first holds free
 * live channel id mappings, written through FreeLiveIdHelper. The second holds free products,
 * written through FreeProductProvider. Each block deletes its table only after its array is found,
 * then inserts one Bundle per object item. The blocks have separate try/catch, so a failure in the
 * first still lets the second run, and the returned count sums the inserts from both that returned
 * 0.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动时从OMS获取免流量数据：免费直播频道（直播id与免费直播id的对应，存入 FreeLiveId 表）
 * 和免费产品（存入 FreeProductId 表）。播放、鉴权前按这两张表判断是否免费。
 */
public class GetFreeliveFromOMSTask extends AsyncTask<Void, Integer, Integer> {

	private static final String TAG = GetFreeliveFromOMSTask.class.getSimpleName();

	public static final String FREE_LIVE_PATH = "/clt4/home/clt4/zb/zblb/index.json";

	public static final String FREE_PRODUCT_PATH = "clt4/home/clt4/qt/mfpid/index.json";

	private Context context;

	public GetFreeliveFromOMSTask(Context context) {
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// One client instance serves both requests.
		ApiClient client = new ApiClient(context);
		int count = 0;
		try {
			JSONArray lives = new JSONObject(client.fetchJson(context, FREE_LIVE_PATH)).getJSONArray("data");
			// Runs only after getJSONArray succeeds, so a failed fetch or missing list keeps the
			// old rows.
			FreeLiveIdHelper.deleteAllChannels(context);
			for (int i = 0; i < lives.length(); i++) {
				JSONObject live = lives.optJSONObject(i);
				// Items that are not JSON objects come back as null and are skipped.
				if (live == null) {
					continue;
				}
				Bundle bundle = new Bundle();
				bundle.putString("liveId", live.optString("liveId"));
				bundle.putString("title", live.optString("title"));
				// The JSON key freeLiveId is stored under the bundle key freeliveId, as in the
				// live channel import.
				bundle.putString("freeliveId", live.optString("freeLiveId"));
				// Only a return value of 0 counts. For example, 3 live inserts and 2 product
				// inserts that each return 0 log 5.
				if (FreeLiveIdHelper.insertFreeLiveChannel(context, bundle) == 0) {
					count++;
				}
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
		} catch (JSONException e) {
			Logger.error(TAG, "bad free live list: " + e.toString());
		}
		try {
			// A fetch or parse failure here leaves the free product table untouched, whatever
			// happened in the first block.
			JSONArray products = new JSONObject(client.fetchJson(context, FREE_PRODUCT_PATH))
					.getJSONArray("freeProdcuts");
			FreeProductProvider.deleteAllFreeProducts(context);
			for (int i = 0; i < products.length(); i++) {
				JSONObject product = products.optJSONObject(i);
				if (product == null) {
					continue;
				}
				Bundle bundle = new Bundle();
				bundle.putString("productId", product.optString("productId"));
				bundle.putString("productName", product.optString("productName"));
				if (FreeProductProvider.insertFreeProduct(context, bundle) == 0) {
					count++;
				}
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
		} catch (JSONException e) {
			Logger.error(TAG, "bad free product list: " + e.toString());
		}
		return count;
	}

	@Override
	protected void onPostExecute(Integer count) {
		Logger.info(TAG, "free lives and products saved: " + count);
	}
}
