/*
 * Shows the area's data in a grid through a RecommendChannelAdapter3, and the fragment handles the
 * grid's item clicks itself. A click is dispatched through RecommendViewUtil.dealWithClickType
 * with a Bundle from AppUtils2.toClickBundle, then reported with code 10006. The stored listener
 * is used only for the title binding. When setArea hasn't supplied an area, nothing is bound and
 * clicks do nothing.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendChannelAdapter3;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;

@Deprecated
public class Areacode6Fragment extends BaseFragment implements OnItemClickListener {

	protected static String TAG = Areacode6Fragment.class.getSimpleName();
	private RecommendArea area;
	private TypeClickListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend_channel3,
				container, false);
		// The title and grid are bound only for a non-null area. Nothing here is wrapped in a try
		// block.
		if (area != null) {
			RecommendViewUtil.bindCustomTitle(view, area, listener);
			initView(view);
		}
		return view;
	}

	// 页面初始化内容渲染
	private void initView(View view) {
		MyGridView gridView = (MyGridView) view.findViewById(R.id.free_gridview);
		RecommendChannelAdapter3 adapter = new RecommendChannelAdapter3(getActivity(), area.getData());
		adapter.setIndex(getFragmentIndex());
		adapter.setLazyLoadImage(isLazyLoadImage());
		gridView.setAdapter(adapter);
		// The grid's clicks go to onItemClick below rather than to the stored listener.
		gridView.setOnItemClickListener(this);
	}

	public void setArea(RecommendArea area, TypeClickListener listener) {
		this.area = area;
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes area.getData() directly, which matches the list the adapter was
		// built from.
		if (area != null) {
			// In the series case, the Bundle also carries the clicked position as "series_id" and
			// the whole list as "series_list". The cast requires the data list to be an ArrayList
			// at runtime.
			if (AppUtils2.isProgramSeries(getActivity())) {
				Bundle bundle = new Bundle();
				bundle.putInt("series_id", position);
				bundle.putParcelableArrayList("series_list", (ArrayList<RecommendData>) area.getData());
				RecommendViewUtil.dealWithClickType(getActivity(), AppUtils2.toClickBundle(area.getData().get(position), bundle));
			} else {
				RecommendViewUtil.dealWithClickType(getActivity(), AppUtils2.toClickBundle(area.getData().get(position)));
			}
			// The report runs after dispatch, and only when a label exists.
			if (area.getLabel() != null) {
				AppUtils2.reportClick(10006, area.getLabel().getName(),
						area.getData().get(position).getTitle());
			}
		}
	}
}
