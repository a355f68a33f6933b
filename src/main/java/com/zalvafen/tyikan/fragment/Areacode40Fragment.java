/*
 * Builds a three-column block with a title, an image gallery and a list. The gallery is filled
 * from area.getData() and gets the page-scroll and click listeners. The list shows the first child
 * group's data through ThreePicRecommendAdapter with report code 10042. setData must come before
 * onCreateView. An exception in initView is only logged, so the view may be left partly bound.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.ActionListener;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.view.adapter.ThreePicRecommendAdapter;
import com.zalvafen.view.ImageGallery;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 3类型模块：三列模块，版块不需要顶部Tab
 */
public class Areacode40Fragment extends BaseFragment {

	protected static String TAG = Areacode40Fragment.class.getSimpleName();
	/**
	 * Fixed at true here, so onCreateView always inflates the three-column layout.
	 */
	private boolean isTriple = true;

	private RecommendArea area;
	private TypeClickListener clickListener;
	private ActionListener pageScrollListener;
	private List<RecommendData> items = new ArrayList<RecommendData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View containerView = null;
		// 判断是三栏还是双栏
		if (isTriple) {
			containerView = inflater.inflate(R.layout.fragment_recommend_viewflow_trible, container, false);
		} else {
			containerView = inflater.inflate(R.layout.fragment_recommend_viewflow_double, container, false);
		}
		initView(containerView);
		return containerView;
	}

	/**
	 * 初始布局
	 */
	private void initView(View containerView) {
		try {
			// 标题
			RecommendViewUtil.bindCustomTitle(containerView, area, clickListener);

			ImageGallery imageGallery = (ImageGallery) containerView.findViewById(R.id.fragment_recommend_tv189_kv);
			imageGallery.setList(1, area.getData());
			imageGallery.setOnPageScrolledListener(pageScrollListener);
			imageGallery.setOnClickTypeListener(clickListener);

			MyListView listView = (MyListView) containerView.findViewById(R.id.fragment_recommend_tv189_listview);

			ThreePicRecommendAdapter adapter = new ThreePicRecommendAdapter(
					getActivity(), area.getChildren().get(0).getData(), area.getLabel().getName(),
					10042);
			adapter.setListener(clickListener);
			// A cache colour hint of 0 is transparent, and a null divider removes the lines
			// between rows.
			listView.setCacheColorHint(0);
			listView.setDivider(null);
			listView.setAdapter(adapter);

		} catch (Exception e) {
			Logger.debug(TAG, "initView exception: " + e.getMessage());
		}
	}

	/**
	 * 設置數據
	 */
	public void setData(RecommendArea area, TypeClickListener clickListener, ActionListener pageScrollListener) {
		this.area = area;
		this.clickListener = clickListener;
		this.pageScrollListener = pageScrollListener;
	}
}
