/*
 * Shows the area's data in a grid through a RecommendChannelAdapter2. It shows the first child's
 * data in a list, bound by RecommendViewUtil.bindListAdapter with the number 10005, the label
 * name, the lazy-load flag and the fragment index. setArea must be called before the view is
 * created. Failures are caught and logged, and the title and grid are bound before the list step.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendChannelAdapter2;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyListView;

import java.util.List;

@Deprecated
public class Areacode5Fragment extends BaseFragment {

	protected static String TAG = Areacode5Fragment.class.getSimpleName();
	private RecommendArea area;
	private TypeClickListener listener;
	private MyGridView gridView;
	private MyListView listView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend_channel2,
				container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		try {
			RecommendViewUtil.bindCustomTitle(view, area, listener);
			gridView = (MyGridView) view
					.findViewById(R.id.fragment_recommend_channel2_gv);
			listView = (MyListView) view.findViewById(R.id.ll_focus_item);
			List<RecommendData> data = area.getData();
			RecommendChannelAdapter2 adapter = new RecommendChannelAdapter2(getActivity());
			// With empty data the adapter gets neither the items nor the area and listener, only
			// the lazy-load and index settings.
			if (data.size() > 0) {
				adapter.setItems(data);
				adapter.setArea(area, listener);
			}
			adapter.setLazyLoadImage(isLazyLoadImage());
			adapter.setIndex(getFragmentIndex());
			// The list step that follows reads the first child, so an area without children throws
			// only after the grid is already attached.
			gridView.setAdapter(adapter);
			
			// 亲们关注点
			RecommendViewUtil.bindListAdapter(getActivity(), listView, area.getChildren().get(0).getData(), false, 10005,
					area.getLabel().getName(), isLazyLoadImage(), getFragmentIndex());
		} catch (Exception e) {
			// Catches failures from either step, for example a null area, a null label or a
			// missing first child. Only the message is logged.
			Logger.debug(TAG, "initView exception: "+e.getMessage());
		}
	}

	public void setArea(RecommendArea area, TypeClickListener listener) {
		this.area = area;
		this.listener = listener;
	}

}
