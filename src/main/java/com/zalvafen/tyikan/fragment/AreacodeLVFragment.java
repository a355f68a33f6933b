/*
 * Shows a recommend area's items in a grid. bindData must be called before onCreateView; a null
 * area leaves the grid without an adapter. A click turns the chosen item into a bundle with
 * AppUtils2.toClickBundle and hands it to RecommendViewUtil.dealWithClickType.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendGridAdapter2;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.ActionListener;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyGridView;

public class AreacodeLVFragment extends BaseFragment  {
	protected static String logTag = AreacodeLVFragment.class.getSimpleName();
	private RecommendArea recommendArea;
	private TypeClickListener typeClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gridview_main, container, false);
		if(recommendArea != null) {
			initGrid(rootView, inflater);
		}

		return rootView;
	}
	
	public void bindData(RecommendArea recommendArea, TypeClickListener typeClickListener, ActionListener actionListener) {
		this.recommendArea = recommendArea;
		this.typeClickListener = typeClickListener;
	}

	private void initGrid(View rootView, LayoutInflater inflater) {
		MyGridView gridView = (MyGridView) rootView.findViewById(R.id.recommend_grid_new);

		// The adapter gets the area's list itself, so grid positions index that same list on
		// click.
		RecommendGridAdapter2 CustomGridAdapter = new RecommendGridAdapter2(getActivity(),recommendArea.getData());
		CustomGridAdapter.setLazyLoadImage(isLazyLoadImage());
		CustomGridAdapter.setIndex(getFragmentIndex());
		gridView.setAdapter(CustomGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// The area's list is read again on each click, so the click uses the list the area
				// holds at that moment.
				Bundle bundle = AppUtils2.toClickBundle(recommendArea.getData().get(position));
				RecommendViewUtil.dealWithClickType(getActivity(), bundle);
			}
		});
	}

}
