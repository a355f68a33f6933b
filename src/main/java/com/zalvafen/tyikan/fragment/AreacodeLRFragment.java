/*
 * Shows a grid of recommendations and keeps one item for each index value. setRecommendList must
 * be called before onCreateView; a null list leaves the grid without an adapter. initGrid replaces
 * the stored list with the filtered one, so click positions index the same list the adapter shows.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.fragment.adapter.RecommendGridAdapter2;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AreacodeLRFragment extends BaseFragment {
	protected static String logTag = AreacodeLRFragment.class.getSimpleName();
	private MyGridView gridView;
	private List<RecommendData> recommendList;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recomement_live_gridview, container, false);
		if (recommendList !=null) {
			initGrid(rootView, inflater);
		}
		
		return rootView;
	}

	public void setRecommendList(List<RecommendData> recommendList) {
		this.recommendList = recommendList;
	}
	
	private void initGrid(View rootView, LayoutInflater inflater) {
		gridView = (MyGridView) rootView.findViewById(R.id.home_gridview);
		// Replacing the field keeps the click handler and the adapter on one list.
		recommendList = filterByIndex(recommendList);
		RecommendGridAdapter2 CustomGridAdapter = new RecommendGridAdapter2(getActivity(),recommendList);
		CustomGridAdapter.setLazyLoadImage(isLazyLoadImage());
		CustomGridAdapter.setIndex(getFragmentIndex());
		gridView.setAdapter(CustomGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Bundle bundle = AppUtils2.toClickBundle(recommendList.get(position));
				RecommendViewUtil.dealWithClickType(getActivity(), bundle);
			}
		});
	}

	/**
	 * For each index the first item is kept. A later item replaces it when its status is 1, or
	 * when its status is 2 and the kept item's status is 0. For example, statuses 0, then 2, then
	 * 1 for one index end with the status-1 item.
	 */
	private List<RecommendData> filterByIndex(List<RecommendData> recommendList) {
		Map<Integer, RecommendData> map = new HashMap<Integer, RecommendData>();
		for (int i = 0; i < recommendList.size(); i++) {
			RecommendData rd = recommendList.get(i);
			int type = AppUtils2.getLiveStatus(rd.getStartTime(), rd.getEndTime());
			if (!map.containsKey(rd.getIndex())){
				map.put(rd.getIndex(), rd);
			}else {
				RecommendData rdHave = map.get(rd.getIndex());
				int typeHave = AppUtils2.getLiveStatus(rdHave.getStartTime(), rdHave.getEndTime());
				if (type == 1) {
					map.remove(rdHave.getIndex());
					map.put(rdHave.getIndex(), rd);
				}
				else if (type == 1 && typeHave ==2) {
					map.remove(rdHave.getIndex());
					map.put(rdHave.getIndex(), rd);
				}else if (type == 2 && typeHave ==0) {
					map.remove(rdHave.getIndex());
					map.put(rdHave.getIndex(), rd);
				}
			}
		}
		// The output order is the HashMap's key order, which the code does not sort, so it can
		// differ from the input order.
		recommendList = new ArrayList<RecommendData>();
		Set<Integer> keys = map.keySet();
		for (Integer integer : keys) {
			recommendList.add(map.get(integer));
		}
		return recommendList;
	}
}
