/*
 * Shows one labelled block of recommend entries as a list bound by
 * RecommendViewUtil.bindListAdapter. The data must be given through setLabelData before
 * onCreateView, since the list is bound only once, while the view is built.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyListView;

import java.util.List;

public class Areacode20NewFragment extends BaseFragment  {
	protected static String TAG =Areacode20NewFragment.class.getSimpleName();
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData;
	private MyListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_areacode20_viewstub, container, false);
		initList(rootview);
		initLabelView(rootview, labelData);
		return rootview;
    }
	
	/**
	 * If labelData or its label is null, the call throws before binding; the exception is caught
	 * and logged, and the list is left without an adapter.
	 */
	private void initList(View rootView){
		try {
			listView = (MyListView) rootView.findViewById(R.id.fragment_recommend_channel1_lv);
			// The label's name, the lazy-image flag and the fragment index are passed along with
			// the entries; the other arguments are fixed here.
			RecommendViewUtil.bindListAdapter(getActivity(), listView, labelData.getData(), false, 10020, labelData.getLabel().getName(), isLazyLoadImage(), getFragmentIndex());
		} catch (Exception e) {
			Logger.debug(TAG, e.getMessage());
		}
	}
	
	/**
	 * Has to be called before the view is created; a later call does not rebind the list.
	 */
	public void setLabelData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> data){
		this.labelData = data;
	}
}
