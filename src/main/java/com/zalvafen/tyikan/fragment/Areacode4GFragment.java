/*
 * Shows the area's data in a grid through a RecommendGridAdapter that receives the listener
 * directly. When setArea hasn't supplied an area, the layout is returned empty and nothing is
 * bound. Unlike the other fragments, this one doesn't bind the title, and it always turns lazy
 * image loading off.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.adapter.RecommendGridAdapter;
import com.zalvafen.view.MyGridView;

public class Areacode4GFragment extends BaseFragment {

	protected static String TAG = Areacode4GFragment.class.getSimpleName();
	private RecommendArea area;
	private TypeClickListener listener;
	private MyGridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_4g,
				container, false);
		// A null area skips all binding, so the inflated layout is returned without an adapter.
		if (area != null) {
			initView(view, inflater);
		}
		return view;
	}

	/**
	 * 初始化页面内容
	 */
	private void initView(View view, LayoutInflater inflater) {
		gridView = (MyGridView) view.findViewById(R.id.gv_4G);
		RecommendGridAdapter adapter = new RecommendGridAdapter(getActivity(), area.getData(), listener);
		// Reads the "series_click_type" extra from the host activity's intent. The value is null
		// when the extra is absent.
		adapter.setIsSeries(getActivity().getIntent().getStringExtra("series_click_type"));
		// Forced off here instead of taking BaseFragment's isLazyLoadImage.
		adapter.setLazyLoadImage(false);
		adapter.setIndex(getFragmentIndex());
		gridView.setAdapter(adapter);
	}

	public void setArea(RecommendArea area, TypeClickListener listener) {
		this.area = area;
		this.listener = listener;
	}
}
