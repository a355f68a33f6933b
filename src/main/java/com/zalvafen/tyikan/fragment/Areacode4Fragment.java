/*
 * Fills a grid with a RecommendChannelAdapter built over the area's data. It binds the title, and
 * passes on the lazy-load flag and fragment index from BaseFragment. setArea must be called first.
 * There is no try block here, so a null area or null data list throws out of onCreateView.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendChannelAdapter;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.view.MyGridView;

import java.util.List;

public class Areacode4Fragment extends BaseFragment {

	protected static String TAG = Areacode4Fragment.class.getSimpleName();
	private RecommendArea area;
	private TypeClickListener listener;
	private MyGridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend_channel1,
				container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		RecommendViewUtil.bindCustomTitle(view, area, listener);
		gridView = (MyGridView) view
				.findViewById(R.id.fragment_recommend_channel1_gv);
		RecommendChannelAdapter adapter = new RecommendChannelAdapter(getActivity());
		List<RecommendData> data = area.getData();
		// With empty data the adapter gets neither the list nor the area and listener, only the
		// lazy-load and index settings. The grid then shows whatever the adapter holds by default.
		if (data.size() > 0) {
			adapter.setRecommendList(data);
			adapter.setArea(area, listener);
		}
		adapter.setLazyLoadImage(isLazyLoadImage());
		adapter.setIndex(getFragmentIndex());
		// The adapter is attached last, after all of its settings are in place.
		gridView.setAdapter(adapter);
	}

	public void setArea(RecommendArea area, TypeClickListener listener) {
		this.area = area;
		this.listener = listener;
	}
}
