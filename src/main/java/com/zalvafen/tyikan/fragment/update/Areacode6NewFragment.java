/*
 * Shows the entity's data in a grid through RecommendChannelAdapter3 and handles the grid's item
 * taps itself. Each tap opens the tapped entry through RecommendViewUtil.dealWithClickType, then
 * reports it under code 10006 with the label name and the entry's title.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendChannelAdapter3;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class Areacode6NewFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	protected static String logTag = Areacode6NewFragment.class.getSimpleName();
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_recommend_channel3_viewstub, 
				container, false);
		// The grid and label header are built only when data is present; otherwise the bare layout
		// is returned. The entity itself must already be set.
		if(entity.getData() != null) {
			initView(root);
			initLabelView(root, entity);
		}
		return root;
	}
	
	private void initView(View v) {
		MyGridView gridView = (MyGridView)v.findViewById(R.id.free_gridview);
		RecommendChannelAdapter3 adapter = new RecommendChannelAdapter3(getActivity(), entity.getData());
		adapter.setIndex(getFragmentIndex());
		adapter.setLazyLoadImage(isLazyLoadImage());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	
	public void setEntity(
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity) {
		this.entity = entity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		if(entity!=null) {
			
			// pass the whole series list along when the device supports it
			if(AppUtils2.isProgramSeries(getActivity())){
				Bundle bundle = new Bundle();
				bundle.putInt("series_id", pos);
				// The data list must be an ArrayList for this cast to succeed; series_id holds the
				// tapped position within the full series_list.
				bundle.putParcelableArrayList("series_list", (ArrayList<RecommendData>) entity.getData());
				bundle.putString("series_click_type", getActivity().getIntent().getStringExtra("series_click_type"));
				RecommendViewUtil.dealWithClickType(getActivity(), AppUtils2.toClickBundle(entity.getData().get(pos), bundle));
			}else{
				RecommendViewUtil.dealWithClickType(getActivity(), AppUtils2.toClickBundle(entity.getData().get(pos)));
			}
			
			// The report is sent after navigation, and only when a label exists.
			if(entity.getLabel() != null) {
				AppUtils2.reportClick(10006,entity.getLabel().getName(), entity.getData().get(pos).getTitle());
			}
		}
	}
}
