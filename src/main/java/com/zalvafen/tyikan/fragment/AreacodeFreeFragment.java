/*
 * Shows a recommend area's items in a grid, under a custom title and above a tab that is hidden
 * when the area has no label. bindData must be called before onCreateView, because initGrid,
 * bindCustomTitle and initTab all read recommendArea. A click turns the item into a bundle and
 * hands it to RecommendViewUtil.dealWithClickType. In program-series mode the bundle also carries
 * the whole list and the clicked position.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendAdapter3;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AreacodeFreeFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	protected static String logTag = AreacodeFreeFragment.class
			.getSimpleName();
	private RecommendArea recommendArea;
	private TypeClickListener typeClickListener;
	/**
	 * Gets the area's items in initGrid. The non-series click path indexes it by grid position, so
	 * it must keep the same order as the adapter's list.
	 */
	private List<RecommendData> recommendList = new ArrayList<RecommendData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tv__freelive, container, false);

		initGrid(view);
		RecommendViewUtil.bindCustomTitle(view, recommendArea, typeClickListener);
		initTab(view);

		return view;
	}

	private void initGrid(View view) {
		// Any failure here is only logged. A null area means setAdapter is never reached and
		// the grid stays empty.
		try {
			List<RecommendData> mList = recommendArea.getData();
			if (mList != null && mList.size() > 0) {
				recommendList.addAll(mList);
			}
			MyGridView gridView = (MyGridView) view.findViewById(R.id.freegridview);
			
			// The adapter receives the label's name, or null when the area has no label.
			RecommendAdapter3 adapter = new RecommendAdapter3(getActivity(), recommendArea.getData(),
					recommendArea.getLabel() == null ? null : recommendArea.getLabel().getName());
			// Passes this fragment's index and lazy-load setting from BaseFragment on to the
			// adapter.
			adapter.setIndex(getFragmentIndex());
			adapter.setLazyLoadImage(isLazyLoadImage());
			
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
		} catch (Exception e) {
			Logger.debug(logTag, "initView exception: " + e.getMessage());
		}
	}

	private void initTab(View view) {
		View freeTab = view.findViewById(R.id.free_tab);
		try {
			// A null area throws here. The exception is only logged and the tab keeps the
			// visibility set in the layout.
			if(recommendArea.getLabel() == null) {
				freeTab.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logger.debug(logTag, "title Show: " + e.getMessage());
		}
	}

	/**
	 * Stores the data for the next onCreateView, so it has no effect on a view that has already
	 * been built.
	 */
	public void bindData(RecommendArea recommendArea,
			TypeClickListener typeClickListener) {
		this.recommendArea = recommendArea;
		this.typeClickListener = typeClickListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (AppUtils2.isProgramSeries(getActivity())) {
			Bundle bundle = new Bundle();
			bundle.putInt("series_id", position);
			// The cast requires getData to return an ArrayList at runtime, or it throws
			// ClassCastException.
			bundle.putParcelableArrayList("series_list", (ArrayList<? extends Parcelable>) recommendArea.getData());
			// Forwards the series click type from the extras of the intent that started the host
			// activity.
			bundle.putString("series_click_type", getActivity().getIntent().getStringExtra("series_click_type"));
			Bundle bundle2 = AppUtils2.toClickBundle(recommendArea.getData().get(position),bundle);
			RecommendViewUtil.dealWithClickType(getActivity(), bundle2);
		} else {
			RecommendViewUtil.dealWithClickType(getActivity(), AppUtils2.toClickBundle(recommendList.get(position)));
		}

	}
}
