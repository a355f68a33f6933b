/*
 * Renders a horizontally paged block. The title is bound through RecommendViewUtil. The data of
 * every child group is then flattened into one list and given to a ViewFlow adapter. With isTriple
 * set to true, it always uses the three-column layout and TripleViewFlowAdapter. setData must run
 * before onCreateView, and any failure in initView is only logged.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.view.adapter.FourPicRecommendAdapter;
import com.zalvafen.tyikan.view.adapter.TripleViewFlowAdapter;
import com.zalvafen.tyikan.view.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块推荐，以viewFlow平版滚动模板
 * 
 */
public class Areacode401Fragment extends BaseFragment {

	protected static String TAG = Areacode401Fragment.class.getSimpleName();
	/**
	 * Fixed at true, it chooses both the inflated layout and the adapter type.
	 */
	private boolean isTriple = true;

	private RecommendArea area;
	private TypeClickListener clickListener;
	/**
	 * This list is reused across view creations; initView clears it first so the groups are not
	 * appended twice.
	 */
	private List<RecommendData> items = new ArrayList<RecommendData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View containerView = null;
		// 判断是三栏还是双栏
		if (isTriple) {
			containerView = inflater.inflate(
					R.layout.fragment_recommend_viewflow_thrid, container,
					false);
		} else {
			containerView = inflater.inflate(
					R.layout.fragment_recommend_viewflow_double, container,
					false);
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

			ViewFlow viewFlow = (ViewFlow) containerView
					.findViewById(R.id.viewflow);
			// 这里根据children中的data集合的数据填充viewflow容器
			List<RecommendChildren> children = area.getChildren();
			items.clear();
			for (int i = 0; i < children.size(); i++) {
				if (isTriple) {
					items.addAll(children.get(i).getData());
				} else {
					// In the two-column mode, each group gives its first four entries. A group
					// with fewer than four throws, and the catch below logs it.
					items.addAll(children.get(i).getData().subList(0, 4)); // 只取前面四条数据填充
				}
			}

			if (isTriple) {
				TripleViewFlowAdapter adapter = new TripleViewFlowAdapter(
						getActivity(), items, area.getLabel().getName());
				adapter.setListener(clickListener);
				adapter.setIndex(getFragmentIndex());
				viewFlow.setAdapter(adapter);
			} else {
				FourPicRecommendAdapter adapter = new FourPicRecommendAdapter(
						getActivity(), items, area.getLabel().getName());
				adapter.setListener(clickListener);
				adapter.setIndex(getFragmentIndex());
				viewFlow.setAdapter(adapter);
			}
		} catch (Exception e) {
			Logger.debug(TAG, "initView exception: " + e.getMessage());
		}
	}

	/**
	 * 設置數據
	 */
	public void setData(RecommendArea area, TypeClickListener clickListener) {
		this.area = area;
		this.clickListener = clickListener;
	}
}
