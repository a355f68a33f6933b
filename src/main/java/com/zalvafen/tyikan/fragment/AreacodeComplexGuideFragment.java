/*
 * Shows the items of a recommend area as a horizontal list of titles. The owner calls
 * setRecommendArea before the view is created. onCreateView then converts each RecommendData into
 * a TitleItemBean in loadItems, and only afterwards builds the adapter in initViews, so the
 * adapter receives the finished list. If the area is null or has no data, titleItems is never
 * assigned and the adapter is given null.
 */
package com.zalvafen.tyikan.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.TitleGuideAdapter;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.TitleItemBean;
import com.zalvafen.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表展示推荐区域的标题项
 */
public class AreacodeComplexGuideFragment extends BaseFragment{
	
    private View rootView; // 缓存Fragment view
    private Context context;
    private HorizontalListView listView;
    private LinearLayout linearLayout;
    private RecommendArea recommendArea;
	private TitleGuideAdapter adapter;
    private ArrayList<TitleItemBean> titleItems;
    
    public void setRecommendArea(RecommendArea recommendArea) {
    	this.recommendArea = recommendArea;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	// With a null parent, the layout params of the XML root are not resolved against the
    	// container.
    	rootView = inflater.inflate(R.layout.complexguide_fragment, null, false);
    	// Must run before initViews, because the adapter is constructed with whatever titleItems
    	// holds at that moment.
    	loadItems(recommendArea);
    	initViews(rootView);
        return rootView;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }
    
    private void initViews(View view) {
    	
    	listView = (HorizontalListView) view.findViewById(R.id.HorizontalListView);
        linearLayout = (LinearLayout)view.findViewById(R.id.complex_guide_linearLayout);
        adapter = new TitleGuideAdapter(getActivity(), titleItems);
        listView.setAdapter(adapter);
    }
    
    private void loadItems(RecommendArea recommendArea) {
    	
    	// A null area, a null data list or an empty list all return early and leave titleItems
    	// unassigned.
    	if (null == recommendArea || recommendArea.getData() == null || recommendArea.getData().size() <= 0) {
    		return;
    	}
    	
    	List<RecommendData> mRecommendData = recommendArea.getData();
    	titleItems = new ArrayList<TitleItemBean>();
		List<TitleItemBean> mTitles = new ArrayList<TitleItemBean>();
		// Only title, click type, click parameter and image type are copied, one bean per item, in
		// the source order.
		for (int i = 0; i < mRecommendData.size(); i++) {
			RecommendData mRecommendData2 = mRecommendData.get(i);
			TitleItemBean mTitle = new TitleItemBean();
			mTitle.setTitle(mRecommendData2.getTitle());
			mTitle.setClickType(mRecommendData2.getClickType());
			mTitle.setClickParam(mRecommendData2.getClickParam());
			mTitle.setImgtype(mRecommendData2.getImgtype());
			mTitles.add(mTitle);
		}
		titleItems.clear();
		titleItems.addAll(mTitles);
    	
    }

}
