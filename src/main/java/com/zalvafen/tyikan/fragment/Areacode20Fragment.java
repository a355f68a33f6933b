package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.FocusAdapter;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyListView;

/**
 * code为20的面板
 */  
@Deprecated
public class Areacode20Fragment extends BaseFragment{
	protected static String TAG = Areacode20Fragment.class.getSimpleName();
	private MyListView listView;
	private RecommendArea area;
	private TypeClickListener listener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_areacode20, container,      false);
		initView(v);
		return v;
	}

	private void initView(View view)
	{
		// Any failure is caught before setAdapter is reached, which leaves the list empty. Causes
		// include a null area or a missing label.
		try
		{
			RecommendViewUtil.bindCustomTitle(view,area,listener);
			listView =(MyListView) view.findViewById(R.id.fragment_recommend_channel1_lv);
			FocusAdapter adapter = new FocusAdapter(getActivity(), area.getData(),false,10020,area.getLabel().getName(),isLazyLoadImage());
			adapter.setIndex(getFragmentIndex());
			// The clickType int is passed as its decimal string. A missing clickType, or an
			// intent with no extras, gives "0".
			adapter.setIsSeries(getActivity().getIntent().getIntExtra("clickType", 0)+"");
			listView.setAdapter(adapter);
		}catch(Exception e){
			Logger.debug(TAG, e.getMessage());
		}
	}
	
	public void setData(RecommendArea area, TypeClickListener listener) {
		this.area = area;
		this.listener = listener;
	}
}
