/*
 * Shows the entity's data as a grid through a RecommendLabelAdapter and adds the label header
 * through initLabelView. setEntity must be called before the view is created.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendLabelAdapter;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.view.MyGridView;

import java.util.List;

public class Areacode4NewFragment extends BaseFragment{
	protected static String logTag = Areacode4NewFragment.class.getSimpleName();
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity;
	private MyGridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_recommend_channel1_viewstub,
				container, false);
		initView(root);
		return root;
	}
	
	private void initView(View v) {
		// With no entity or empty data, the inflated layout is returned as it is, with no label
		// header and no adapter.
		if (null==entity || CollectionUtils.isEmpty(entity.getData())) return;
		initLabelView(v, entity);
		gridView = (MyGridView) v.findViewById(R.id.fragment_recommend_channel1_gv);
		// Uses getActivity(), so this only works while the fragment is attached, as it is when
		// called from onCreateView.
		RecommendLabelAdapter adapter = new RecommendLabelAdapter(getActivity());
		List<RecommendData> datas = entity.getData();
		if(datas.size() > 0) {
			adapter.setRecommendList(datas);
			adapter.setLabelEntity(entity);
		}
		// The host activity's series_click_type extra is passed through unchanged and may be null.
		adapter.setIsSeries(getActivity().getIntent().getStringExtra("series_click_type"));
		adapter.setLazyLoadImage(isLazyLoadImage());
		adapter.setIndex(getFragmentIndex());
		gridView.setAdapter(adapter);
	}
	
	public void setEntity(
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity) {
		this.entity = entity;
	}

}
