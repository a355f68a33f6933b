package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.fragment.SportsTvFragment;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;

/**
 * Loads the sports area at the bundle's "path": its items plus those of its first child area, each
 * with its live type (as LiveLoadContentTask does for tab type 35). Items with a first team name
 * and no match type are matches ("vs"); the others go to the plain list.
 */
public class GetLiveSportTvProgramTask extends AsyncTask<Bundle, Void, ArrayList<RecommendData>> {

	private static final String TAG = GetLiveSportTvProgramTask.class.getSimpleName();

	private Context context;
	private SportsTvFragment fragment;

	public GetLiveSportTvProgramTask(Context context, SportsTvFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	protected ArrayList<RecommendData> doInBackground(Bundle... params) {
		ArrayList<RecommendData> items = new ArrayList<RecommendData>();
		try {
			String json = new ApiClient(context).fetchJson(context, params[0].getString("path"));
			RecommendArea area = TextUtils.isEmpty(json) ? null : JsonParser.getInstance().fromJson(json, RecommendArea.class);
			if (area == null) {
				return items;
			}
			if (area.getData() != null) {
				items.addAll(area.getData());
			}
			if (area.getChildren() != null && !area.getChildren().isEmpty()) {
				RecommendChildren child = area.getChildren().get(0);
				if (child.getData() != null) {
					items.addAll(child.getData());
				}
			}
			for (RecommendData item : items) {
				item.setLiveType(AppUtils2.getLiveStatus(item.getStartTime(), item.getEndTime()));
			}
		} catch (ApiException e) {
			Logger.error(TAG, e.toString());
		}
		return items;
	}

	@Override
	protected void onPostExecute(ArrayList<RecommendData> result) {
		if (fragment.getActivity() == null) {
			return;
		}
		ArrayList<RecommendData> vs = new ArrayList<RecommendData>();
		ArrayList<RecommendData> list = new ArrayList<RecommendData>();
		for (RecommendData item : result) {
			if (item.getPicturename1() != null && item.getMatchType() == null) {
				vs.add(item);
			} else {
				list.add(item);
			}
		}
		fragment.showRecommendations(vs, list);
	}
}
