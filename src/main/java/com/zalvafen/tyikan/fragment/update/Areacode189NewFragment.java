/*
 * Shows one labelled block of recommend entries in a grid and opens an entry when its cell is
 * clicked. The block's data comes only from setLabelData, which must be called before onCreateView
 * because the grid, the label view and the title are all built from it at that time. With no data,
 * the grid gets no adapter and the title stays as laid out.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.Tv189Adapter;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyGridView;

import java.util.List;

public class Areacode189NewFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	protected static String TAG = "Areacode189NewFragment";
	/**
	 * Supplied by setLabelData and read only while the view is created and on item clicks; a later
	 * change does not rebuild the grid.
	 */
	private LableDataStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>> labelData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(
				R.layout.fragment_tv__newlive_stub, container, false);
		initGrid(rootview);
		// initLabelView in BaseFragment receives the same labelData, which may be null.
		initLabelView(rootview, labelData);
		showTitle(rootview);
		return rootview;
	}

	/**
	 * The title is hidden only when labelData is set but has no label; any exception while
	 * checking is logged and the title is left as it is.
	 */
	private void showTitle(View rootview){
		View tiview = rootview.findViewById(R.id.tv189_title);

			try {
				if (labelData != null) {
					if (labelData.getLabel() == null){
						tiview.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				Logger.debug(TAG,"title Show: " +e.getMessage());
			}



	}

	private void initGrid(View rootView) {
		if (labelData != null) {
			MyGridView gridview = (MyGridView) rootView
					.findViewById(R.id.gridview);
			// The adapter is given labelData's entry list as it is, with the fragment index and
			// lazy image loading taken from BaseFragment.
			Tv189Adapter adapter = new Tv189Adapter(getActivity(), labelData.getData());
			adapter.setIndex(getFragmentIndex());
			adapter.setLazyLoadImage(isLazyLoadImage());
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(this);
		}
	}

	public void setLabelData(LableDataStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>> data){
		this.labelData = data;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes labelData's list, and the entry is turned into a click
		// bundle for RecommendViewUtil.
		if (labelData != null && !CollectionUtils.isEmpty((labelData.getData()))) {
			RecommendData data = labelData.getData().get(position);
			Bundle bundle = AppUtils2.toClickBundle(data);
			RecommendViewUtil.dealWithClickType(getActivity(), bundle);
		}
	}
}
