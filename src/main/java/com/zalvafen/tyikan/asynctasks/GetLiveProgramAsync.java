package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;

/**
 * Fetches the programme now on air on a channel and hands its online interactions to
 * LiveInteractActivity.setLiveInteractData: "alrist" (the JSON array of interactions) and the
 * message, lottery and vote ids. Without a programme the activity gets the launching extras
 * alone and builds its tabs from them.
 */
public class GetLiveProgramAsync extends AsyncTask<String, Void, Bundle> {

	private static final String TAG = GetLiveProgramAsync.class.getSimpleName();

	private Context context;
	private Bundle extras;

	public GetLiveProgramAsync(Context context, Bundle extras) {
		this.context = context;
		this.extras = extras;
	}

	@Override
	protected Bundle doInBackground(String... params) {
		Bundle bundle = new Bundle(extras);
		try {
			String json = new ApiClient(context).fetchLiveNow(context, params[0], bundle.getString("recommendid"));
			if (!TextUtils.isEmpty(json)) {
				BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> result = JsonParser.getInstance().fromJson(
						json, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {
						}.getType());
				if (result.getInfo() != null && !result.getInfo().isEmpty()) {
					LiveScheduleInfo now = result.getInfo().get(0);
					bundle.putString("alrist", now.getAclist());
					putIfSet(bundle, "messageId", now.getLmessageid());
					putIfSet(bundle, "messageName", now.getMessagename());
					putIfSet(bundle, "lotteryId", now.getLotteryid());
					putIfSet(bundle, "lotteryName", now.getLotteryname());
					putIfSet(bundle, "activityId", now.getActivityid());
					putIfSet(bundle, "activityName", now.getActivityname());
				}
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
		}
		return bundle;
	}

	private static void putIfSet(Bundle bundle, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			bundle.putString(key, value);
		}
	}

	@Override
	protected void onPostExecute(Bundle result) {
		// not granted: with no interactions the activity builds the tabs from the bundle
		((LiveInteractActivity) context).setLiveInteractData(result, false);
	}
}
