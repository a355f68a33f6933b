/*
 * Builds a horizontal row of tappable items from the entity passed to setEntity(). setEntity() has
 * to run before the view is created, because populateList() reads entity only once, in
 * onCreateView(). Each non-null item gets its own inflated layout with its click Bundle stored as
 * the tag, and a tap passes that Bundle to RecommendViewUtil. Any exception stops the loop and is
 * only logged, so the row keeps the items already added.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class NewVisionLiveHorizontalListNewFragment extends BaseFragment {

    private static final String TAG = NewVisionLiveHorizontalListNewFragment.class.getSimpleName();
    
    private DataStaticEntity<List<RecommendData>> entity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_new_vision_live_horizontal_layout, container, false);
		populateList(inflater,v);
		return v;
	}
	
	public void setEntity(DataStaticEntity<List<RecommendData>> entity) {
		this.entity = entity;
	}
	
	private void populateList(LayoutInflater inflater, View v) {
		List<RecommendData> dataList = null;
		
        try {
        	if (entity != null ) {
       		 dataList = entity.getData();
        	} else {
        		dataList = null;
        	}
        	// A null entity, null data or an empty list returns early and leaves the content
        	// layout with no items.
        	if (CollectionUtils.isEmpty(dataList) || dataList.size()<=0) {
        		return;
        	}
        	
        	LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.fragment_new_vision_live_horizontal_list_content);
        	
        	RecommendData bean;
	        for(int i=0; i<dataList.size(); i++ ) {
	        	 bean = dataList.get(i);
	        	 if (bean != null) {
	        		 // An item with no name but a non-empty title has the title copied into its
	        		 // name. This happens before the click Bundle is built from the bean, so the
	        		 // Bundle sees the copied name.
	        		 if ((bean.getName() == null || bean.getName().length() <= 0) && 
	        			 (bean.getTitle() != null && bean.getTitle().length() > 0)) {
	        			 bean.setName(bean.getTitle());
	        		 }
	        		 Bundle bundle = AppUtils2.toClickBundle(bean);
		        	 LinearLayout itemlayout = (LinearLayout) inflater.inflate(R.layout.fragment_new_vision_horizontal_item, null);
		        	 // Each item's Bundle is kept on its own view's tag. The listener reads it
		        	 // back from the clicked view, so it needs no reference to the bean.
		        	 itemlayout.setTag(bundle);
		        	 itemlayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundleTemp = (Bundle) v.getTag();
							if (bundleTemp != null) {
								RecommendViewUtil.dealWithClickType(AppContext.getInstance().getContext(), bundleTemp);
							}
							
						}
					});
		        	 if( bean.getCover() != null && bean.getCover().length() > 0) {
		                 MyImageView imageView = (MyImageView)itemlayout.findViewById(R.id.fragment_new_vision_horizontal_item_iv);
		                 imageView.setImage(bean.getCover(), isLazyLoadImage(), getFragmentIndex());
		        	 }
        			 contentLayout.addView(itemlayout);
	        	 }
	        }
        } catch (Exception e) {
			Logger.debug(TAG, "initView exception: "+e.getMessage());
		}
	}
	
}
