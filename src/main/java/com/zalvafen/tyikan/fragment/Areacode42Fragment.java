/*
 * Shows a RecommendArea's data as a ListView backed by TwoPicSimpleAdapter, which receives the
 * data, the label name, the number 10042 and the click listener. setData must be called before the
 * view is created. The class extends Fragment rather than BaseFragment, so no lazy-load flag or
 * fragment index is passed on. A binding failure, such as a null area or label, is caught and
 * logged, and the list is left without an adapter.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.view.adapter.TwoPicSimpleAdapter;

public class Areacode42Fragment extends Fragment{
	
	protected static String TAG = Areacode42Fragment.class.getSimpleName();
	private RecommendArea area;
	private TypeClickListener listener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend_viewflow_single, container, false);
		initView(view);
		return view;
	}
	
	/**
	 * The title is bound first, so it stays filled even if building the adapter throws.
	 */
	private void initView(View view) {
		try {
			RecommendViewUtil.bindCustomTitle(view, area, listener);
			ListView listView = (ListView) view.findViewById(R.id.viewflow);
			TwoPicSimpleAdapter mAdapter = new TwoPicSimpleAdapter(getActivity(), area.getData(), area.getLabel().getName(),10042);
			mAdapter.setListener(listener);
			// A cache color hint of 0 makes the list draw with a transparent background while
			// scrolling, and the null divider removes the separators between rows.
			listView.setCacheColorHint(0);
			listView.setDivider(null);
			listView.setAdapter(mAdapter);
			
		} catch (Exception e) {
			Logger.debug(TAG, "initView exception: "+e.getMessage());
		}
	}

	/**
	 * Stores the area and listener that initView reads, so it has to run before the view is
	 * created.
	 */
	public void setData(RecommendArea area, TypeClickListener listener) {
		this.area = area;
		this.listener = listener;
	}
}
