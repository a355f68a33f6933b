/*
 * Shows a recommendation area as a grid through Tv189Adapter and opens a tapped item through
 * RecommendViewUtil.dealWithClickType. setData must run before onCreateView; without an area the
 * inflated layout is returned with no adapter, title binding or click handling. The stored
 * listener only reaches bindCustomTitle, while grid taps go straight to dealWithClickType with the
 * host activity.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.Tv189Adapter;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播样式
 *
 */
public class Areacode189Fragment extends BaseFragment implements OnItemClickListener{
	protected static String TAG = "Areacode189Fragment";
	private List<RecommendData> items=new ArrayList<RecommendData>();
	private RecommendArea area;
	
	private TypeClickListener listener;
            @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_tv__newlive, container, false);
		if(area!=null){
			initGridView(v);
			RecommendViewUtil.bindCustomTitle(v,area,listener);
			initTitle(v);
		}
		
		return v;
	}
	
	/**
	 * Hides the title block only when the area has no label; otherwise it stays as laid out.
	 */
	private void initTitle(View v){
		View titleLayout=v.findViewById(R.id.tv189_title);
		try{
		    if(area.getLabel()==null){
		    	titleLayout.setVisibility(View.GONE);
		    }
		}catch(Exception e){
			   Logger.debug(TAG, "title Show: " + e.getMessage());
		}
	}
	private void initGridView(View v){
		MyGridView gridView=(MyGridView)v.findViewById(R.id.gridview);
		
		// The adapter gets the fragment index and lazy-load flag so its image loading follows this
		// fragment's settings.
		Tv189Adapter adapter=new Tv189Adapter(getActivity(), area.getData());
		adapter.setIndex(getFragmentIndex());
		adapter.setLazyLoadImage(isLazyLoadImage());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	/**
	 * Android recreates fragments through a public no-argument constructor; a recreated instance
	 * has no area until setData is called again.
	 */
	public Areacode189Fragment(){
		super();
	}
	public void setData(RecommendArea area, TypeClickListener listener) {
		this.area = area;
		this.listener = listener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In series mode the tapped position, the host intent's series_click_type and the full
		// list go into the click bundle; the cast needs getData to return an ArrayList of
		// Parcelable items, or a ClassCastException is thrown.
		if(AppUtils2.isProgramSeries(getActivity())){	
			Bundle bundle = new Bundle();
			bundle.putInt("series_id", position); //当前点击项在列表中的位置
			bundle.putString("series_click_type", getActivity().getIntent().getStringExtra("series_click_type"));
			bundle.putParcelableArrayList("series_list", (ArrayList<? extends Parcelable>) area.getData());//整个列表
			RecommendViewUtil.dealWithClickType(getActivity(), AppUtils2.toClickBundle(area.getData().get(position), bundle));
		}else{
			// Position indexes area.getData directly, which matches because the adapter was built
			// from the same list.
			RecommendViewUtil.dealWithClickType(getActivity(),AppUtils2.toClickBundle(area.getData().get(position)));
		}
		
	}

}
