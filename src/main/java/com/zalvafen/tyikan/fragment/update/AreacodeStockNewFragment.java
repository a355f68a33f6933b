/*
 * Shows one labelled section in a grid and opens the tapped item, tolerating missing data.
 * setLabelData must be called before the view is built. onCreateView fills the grid, lets the base
 * class set up the label view, and hides the tab when there is no label. A copy of the items in
 * recommendList backs onItemClick.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendGridAdapter;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐节目 栏目
 */
public class AreacodeStockNewFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	protected static String TAG = AreacodeStockNewFragment.class.getSimpleName();
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData;
	/**
	 * Copy of the section items for the click lookup; it stays empty when there is nothing to
	 * show.
	 */
	private List<RecommendData> recommendList = new ArrayList<RecommendData>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewItem  = inflater.inflate(R.layout.fragment_tv__freelive_viewstub, container, false);
		initGridView(viewItem);
		initLabelView(viewItem, labelData);
		initTab(viewItem);
		return viewItem;
	}
	private void initGridView(View viewItem) {
		try {
			// Null labelData or an empty item list leaves the grid without an adapter or click
			// listener, and the copy stays empty.
			if (labelData != null && !CollectionUtils.isEmpty(labelData.getData())) {
				List<RecommendData> recommenList = this.labelData.getData();
				if (!CollectionUtils.isEmpty(recommenList) && recommenList.size() > 0) {
					recommendList.addAll(recommenList);
				}
				MyGridView gv = (MyGridView) viewItem.findViewById(R.id.freegridview);
				// The name stays null when there is no label and is passed to the adapter together
				// with the items.
				String name = null;
				if (labelData.getLabel() != null) {
					name = labelData.getLabel().getName();
				}
				RecommendGridAdapter adapter = new RecommendGridAdapter(getActivity(), labelData.getData(), name);
				adapter.setIndex(getFragmentIndex());
				adapter.setLazyLoadImage(isLazyLoadImage());
				gv.setAdapter(adapter);
				gv.setOnItemClickListener(this);
			}
		} catch (Exception e) {
			Logger.debug(TAG, "initView exception: " + e.getMessage());
		}

	}

	private void initTab(View viewItem) {
		View free_tab = viewItem.findViewById(R.id.free_tab);
		try {
			// Because of the extra null check, a null labelData leaves the tab visible without
			// throwing.
			if (labelData != null && labelData.getLabel() == null) {
				free_tab.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			Logger.debug(TAG, "title Show: " + ex.getMessage());
		}
	}

	
	public void setLabelData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData) {
		this.labelData = labelData;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// Clicks are ignored when nothing was copied. Otherwise position indexes the copy, which
		// lines up with the adapter's list because both come from labelData in the same order.
		if (!CollectionUtils.isEmpty(recommendList)) {
			RecommendData rd = recommendList.get(position);
			Bundle data = AppUtils2.toClickBundle(rd);
			RecommendViewUtil.dealWithClickType(getActivity(), data);
		}
	}
}
