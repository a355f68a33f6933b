/*
 * Builds a channel block in two parts: a grid of the entity's data through ChannelAdapter, and a
 * focus list from the first child group's data through FocusAdapter, which gets code 10005 and the
 * label name. setEntity must come before onCreateView, and initLabelView runs only after both
 * adapters are set up. An exception while building is logged and ends initView, skipping the steps
 * after it.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.ChannelAdapter;
import com.zalvafen.tyikan.adapter.FocusAdapter;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyListView;

import java.util.List;

public class Areacode5NewFragment extends BaseFragment{
	protected static String logTag = Areacode5NewFragment.class.getSimpleName();
	private TypeClickListener clickListener;
	/**
	 * Set by setEntity and read only while the view is being built.
	 */
	private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> entity;
	private MyGridView gridView;
	private MyListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_recommend_channel2_viewstub,
				container, false);
		initView(root);
		initLabelView(root, entity);
		return root;
	}
	
	private void initView(View v) {
		try {
			gridView = (MyGridView) v.findViewById(R.id.fragment_recommend_channel2_gv);
			listView = (MyListView) v.findViewById(R.id.ll_focus_item);
			List<RecommendData> datas = entity.getData();
				ChannelAdapter adapter = new ChannelAdapter(getActivity());
				adapter.setIsSeries(getActivity().getIntent().getStringExtra("series_click_type"));
				// Items and label data are handed over only for a non-empty list, but an empty
				// list still gets the adapter, series flag, lazy-load flag and index.
				if(datas.size() > 0) {
					adapter.setItems(datas);
					adapter.setLabelData(entity,clickListener);
				}
				adapter.setLazyLoadImage(isLazyLoadImage());
				adapter.setIndex(getFragmentIndex());
				gridView.setAdapter(adapter);
			
			// The focus list needs a first child group whose data is not null, plus a label with a
			// name; otherwise the list view is left without an adapter.
			if (entity!=null && entity.getChildren()!=null 
					&& entity.getChildren().get(0)!=null && entity.getChildren().get(0).getData()!=null)
			{
				if(entity.getLabel()!=null && entity.getLabel().getName()!=null) {
					FocusAdapter focusAdapter = new FocusAdapter(getActivity(),
							entity.getChildren().get(0).getData(), false,
							10005, entity.getLabel().getName(), isLazyLoadImage());
					focusAdapter.setIndex(getFragmentIndex());
					// A missing clickType, or an intent with no extras, is read as 0
					// and passed on as "0".
					focusAdapter.setIsSeries(getActivity().getIntent()
							.getIntExtra("clickType", 0) + "");
					listView.setAdapter(focusAdapter);
				}
			}
			
		} catch (Exception e) {
			Logger.debug(logTag,"initView exception: "+e.getMessage());
		}
	}

	public void setEntity(
			LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> entity) {
		this.entity = entity;
	}
	
}
