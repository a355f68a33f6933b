package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.Bundle;

import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.fragment.LiveStatelliteTvFragment;

import java.util.List;

/**
 * Loads the satellite channels at the bundle's "path", each with the programme now on air, as
 * LiveLoadContentTask does for tab type 34, and hands them to the fragment.
 */
public class GetLiveStatelliteTvProgramTask extends LiveLoadContentTask {

	private LiveStatelliteTvFragment fragment;

	public GetLiveStatelliteTvProgramTask(Context context, LiveStatelliteTvFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	protected BaseEntity<? extends Object> doInBackground(Object... params) {
		return super.doInBackground(0, 34, null, ((Bundle) params[0]).getString("path"));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(BaseEntity<? extends Object> result) {
		if (fragment.getActivity() != null && result != null && result.getCode() == 0) {
			fragment.showRecommendList((List<RecommendData>) result.getInfo());
		}
	}
}
