/*
 * Shows a recommendation area's items in a grid. The layout is inflated each time the view is
 * created, and the grid is filled and wired for clicks only when an area is present. A tap turns
 * the item at that position into a click bundle and passes it to the shared click dispatcher.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.adapter.Tv189Adapter;
import com.zalvafen.view.MyGridView;

public class AreacodeLiveFragment extends BaseFragment {
	protected static String logTag = AreacodeLiveFragment.class.getSimpleName();
	private RecommendArea recommendArea;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.live_recommend_new_activity_gridview, container, false);
		if (recommendArea != null) {
			initGrid(view, inflater);
		}
		return view;
	}

	/**
	 * Builds the adapter from the area's own data list so that grid positions and list indexes
	 * match. onItemClick depends on that match when it reads the tapped item by position.
	 */
	private void initGrid(View view, LayoutInflater inflater) {
		MyGridView gv = (MyGridView) view.findViewById(R.id.recommend_new_grid);
		if (recommendArea != null) {
			Tv189Adapter adapter = new Tv189Adapter(getActivity(), recommendArea.getData());
			// No scroll listener is attached, so the grid does no scroll-driven work of its own.
			gv.setOnScrollListener(null);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// Reads the area's list by index. An out-of-range position would throw here,
					// so the adapter must show exactly this list.
					Bundle bundle = AppUtils2.toClickBundle(recommendArea.getData().get(position));
					RecommendViewUtil.dealWithClickType(getActivity(), bundle);
				}

			});
		}

	}

}
