/*
 * Turns each tab of a recommend block into one page of a ViewPager, with a TabPageIndicator
 * showing the tab names as titles. setTabs supplies the activity, the tabs and the click listener,
 * and must come before onCreateView, which copies each tab's data into its own list for the page
 * adapter. The fragment also passes itself to the adapter as the ProgressListener, so an empty
 * page reports back through onProgress with its index.
 */
package com.zalvafen.tyikan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.ProgressListener;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.adapter.NewVisionLiveInfoFragmentAdapter;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 区块 47：直播信息，每个标签（tabs）一页节目列表，按开始时间排序
 */
public class NewVisionLiveInfoFragment extends BaseFragment implements ProgressListener {

	private Activity activity;
	private List<RecommendChildren> tabs = new ArrayList<RecommendChildren>();
	private TypeClickListener clickListener;

	public void setTabs(Activity activity, List<RecommendChildren> tabs, TypeClickListener clickListener) {
		this.activity = activity;
		this.tabs = tabs;
		this.clickListener = clickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_vision_live_info, container, false);
		ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
		TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		ArrayList<ArrayList<RecommendData>> pages = new ArrayList<ArrayList<RecommendData>>();
		// Pages are built in tab order, so page index i matches tabs.get(i) in onProgress and
		// getPageTitle. The default empty list gives no pages.
		for (RecommendChildren tab : tabs) {
			pages.add(new ArrayList<RecommendData>(tab.getData()));
		}
		pager.setAdapter(new TitledAdapter(pages));
		indicator.setViewPager(pager);
		return view;
	}

	/** 某一页没有可显示的节目 */
	@Override
	public void onProgress(int page) {
		// The tab name is formatted into the empty-text string and shown as a short toast;
		// activity must already be set by setTabs.
		new MessageDialog(activity).showToast(
				StringUtils.format(activity.getString(R.string.empty), tabs.get(page).getName()), Toast.LENGTH_SHORT);
	}

	/** 以标签名作为页标题 */
	private class TitledAdapter extends NewVisionLiveInfoFragmentAdapter {

		TitledAdapter(ArrayList<ArrayList<RecommendData>> pages) {
			// Pages are added through this fragment's child fragment manager. clickListener and
			// activity are read here only once, when the adapter is built.
			super(getChildFragmentManager(), pages, clickListener, NewVisionLiveInfoFragment.this, activity);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position).getName();
		}
	}
}
