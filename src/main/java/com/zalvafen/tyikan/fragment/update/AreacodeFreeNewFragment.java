/*
 * Shows the items of one labelled section in a grid and opens the tapped item. setLabelData must
 * be called before the view is built. onCreateView then fills the grid, lets the base class set up
 * the label view, and hides the tab when the section has no label. The items are also copied into
 * recommendList, which onItemClick uses to look up the tapped entry.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendAdapter3;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐二级栏目
 */
public class AreacodeFreeNewFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	protected static String TAG = AreacodeFreeNewFragment.class.getSimpleName();
	/**
	 * Copy of the section items used for the click lookup. On the first build its positions match
	 * the grid, because both come from the same labelData list in the same order.
	 */
	private List<RecommendData> recommendList = new ArrayList<RecommendData>();
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewItem  = inflater.inflate(R.layout.fragment_tv__freelive_viewstub, container, false);
		initGridView(viewItem);
		initLabelView(viewItem, labelData);
		initTab(viewItem);
		return viewItem;
	}

	private void initGridView(View viewItem){
		try {
			// labelData must be set before the view is created. A null labelData
			// throws here, the exception is logged, and the grid has no adapter or click listener.
			List<RecommendData> recommenList = this.labelData.getData();
			// A null or empty item list leaves the copy empty, while the adapter still receives
			// the list as it is.
			if(recommenList!=null&& recommenList.size()>0){
				recommendList.addAll(recommenList);
			}
			MyGridView gv = (MyGridView) viewItem.findViewById(R.id.freegridview);
			// The adapter gets the items plus the section name, or null when there is no label.
			RecommendAdapter3 adapter3 = new RecommendAdapter3(getActivity(), labelData.getData(),labelData.getLabel() == null ? null : labelData.getLabel().getName());
			adapter3.setIndex(getFragmentIndex());
			adapter3.setLazyLoadImage(isLazyLoadImage());
			gv.setAdapter(adapter3);

			// The fragment itself handles item clicks; see onItemClick.
			gv.setOnItemClickListener(this);
		} catch (Exception e) {
			Logger.debug(TAG,"initView exception: " + e.getMessage());
		}

	}

	
	private void initTab(View viewItem)
	{
		View free_tab=viewItem.findViewById(R.id.free_tab);
		try
		{
			// The tab is hidden only when the section has no label. A null labelData throws here,
			// the exception is logged, and the tab stays visible.
			if(labelData.getLabel() == null)
			{
				free_tab.setVisibility(View.GONE);
			}
		}catch(Exception ex)
		{
			Logger.debug(TAG,"title Show: " + ex.getMessage());
		}
	}
	
	public void setLabelData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData) {
		this.labelData = labelData;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// position indexes the copied list, so a grid cell maps to the item at the same place in
		// labelData.
		RecommendData rd = recommendList.get(position);
		Bundle data = AppUtils2.toClickBundle(rd);

		RecommendViewUtil.dealWithClickType(getActivity(), data);
	}

}
