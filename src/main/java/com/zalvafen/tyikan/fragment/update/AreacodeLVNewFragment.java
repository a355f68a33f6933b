/*
 * Shows a grid of recommended items and opens the tapped one through the shared click handling.
 * setData must be called before the view is built; with null or empty data the layout is returned
 * with no adapter and no click listener.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendGridAdapter2;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.view.MyGridView;

import java.util.List;

public class AreacodeLVNewFragment extends BaseFragment {
	protected static String TAG = AreacodeLVNewFragment.class.getSimpleName();

	private DataStaticEntity<List<RecommendData>> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView  = inflater.inflate(R.layout.fragment_gridview_main, container, false);
		if(data!=null){
			initGridView(convertView, inflater);
		}
		return convertView;
	}


	public void setData(DataStaticEntity<List<RecommendData>> data) {
		this.data = data;
	}

	private void initGridView(View convertView,LayoutInflater inflater){
		// An empty item list is caught here as well, leaving the grid without an adapter or click
		// listener.
		if(data != null && !CollectionUtils.isEmpty(data.getData())){
			MyGridView gridView = (MyGridView)convertView.findViewById(R.id.recommend_grid_new);
			RecommendGridAdapter2 adapter = new RecommendGridAdapter2(getActivity(),data.getData());
			adapter.setLazyLoadImage(isLazyLoadImage());
			adapter.setIndex(getFragmentIndex());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					// The item is read from data at click time, at the same position the adapter
					// shows. The check skips the click if data was replaced by null or emptied
					// after the grid was built.
					if(data != null && !CollectionUtils.isEmpty(data.getData())){
						Bundle b = AppUtils2.toClickBundle(data.getData().get(position));
						RecommendViewUtil.dealWithClickType(AreacodeLVNewFragment.this.getActivity(), b);
					}
					
				}
				
			});
		}
	}

}
