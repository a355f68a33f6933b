package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.Bundle;

import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.fragment.SportsTvFragment;

import java.util.ArrayList;

/**
 * Loads the sports area at the bundle's "path" as LiveLoadContentTask does for tab type 35. Items
 * with a first team name and no match type are matches ("vs"); the others go to the plain list.
 */
public class GetLiveSportTvProgramTask extends LiveLoadContentTask {

	private SportsTvFragment fragment;

	public GetLiveSportTvProgramTask(Context context, SportsTvFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	protected BaseEntity<? extends Object> doInBackground(Object... params) {
		return super.doInBackground(0, 35, null, ((Bundle) params[0]).getString("path"));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(BaseEntity<? extends Object> result) {
		if (fragment.getActivity() == null || result == null || result.getCode() != 0) {
			return;
		}
		ArrayList<RecommendData> vs = new ArrayList<RecommendData>();
		ArrayList<RecommendData> list = new ArrayList<RecommendData>();
		for (RecommendData item : (ArrayList<RecommendData>) result.getInfo()) {
			if (item.getPicturename1() != null && item.getMatchType() == null) {
				vs.add(item);
			} else {
				list.add(item);
			}
		}
		fragment.showRecommendations(vs, list);
	}
}
