/*
 * Fills a horizontal strip with one clickable item per RecommendData in the area set through
 * setArea. Each item's tag holds a click bundle built by AppUtils2.toClickBundle, and a click
 * forwards that bundle to the TypeClickListener. A cover image is loaded only when a cover string
 * is present, using the lazy-load flag and fragment index from BaseFragment.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class NewVisionLiveHorizontalListFragment extends BaseFragment {
    
    private static final String TAG = NewVisionLiveHorizontalListFragment.class.getSimpleName();
    
    private RecommendArea area;
    
    private TypeClickListener itemListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View rootView = inflater.inflate(R.layout.fragment_new_vision_live_horizontal_layout, container, false);
        initItems(inflater, rootView);

    	return rootView;
    }

    /**
     * Must be called before onCreateView; without an area, the strip stays empty.
     */
    public void setArea( RecommendArea area, TypeClickListener itemListener) {
    	this.area = area;

    	this.itemListener = itemListener;
    }

    private void initItems(LayoutInflater inflater, View rootView) {
        try {
        	
        	List<RecommendData> recommendList = null;

        	if(area != null ) {
        		
        		recommendList = area.getData();
        	} 
        	
        	if(  recommendList!=null && recommendList.size() > 0) {
                
                LinearLayout content = (LinearLayout) rootView.findViewById(R.id.fragment_new_vision_live_horizontal_list_content);

            	for( int i = 0; i < recommendList.size(); i ++) {
            		
            		RecommendData item_data = recommendList.get(i);

            		if( item_data!=null ) {

            			// An entry without a name takes its title; the shared RecommendData is
            			// modified before the bundle is built, so the bundle carries that name.
            			if(  ( item_data.getName() == null || item_data.getName().length() <= 0) && (item_data.getTitle() != null && item_data.getTitle().length() > 0)) {
            				item_data.setName(item_data.getTitle());
            			}

            			Bundle bundle = AppUtils2.toClickBundle(item_data);
            	    	
                    	//加载view
                    	LinearLayout item = (LinearLayout) inflater.inflate(R.layout.fragment_new_vision_horizontal_item, null);

                    	item.setTag(bundle);

            			item.setOnClickListener(new View.OnClickListener() {

            				@Override
            				public void onClick(View v) {

            					//点击项
            					Bundle path = (Bundle) v.getTag();

            					if(path!=null) {
            						// A click hands the stored bundle to itemListener; a view
            						// without a tag is ignored.
            						itemListener.onClickType(path);
            					}
            				}
            			});

            			// An image is loaded only when a cover exists.
            			if( item_data.getCover() != null  && item_data.getCover().length() > 0 ) {

            				//添加图片
                			MyImageView imgIcon = (MyImageView) item.findViewById(R.id.fragment_new_vision_horizontal_item_iv);

                				// The image receives the cover value, the lazy-load flag and this
                				// fragment's index from the base class.
                				imgIcon.setImage(item_data.getCover(),isLazyLoadImage(),getFragmentIndex());
                			
            			}

            			content.addView(item);

            		}
            		
            	}
        		
        		
        	}
            
		} catch (Exception e) {
			// One try block wraps the whole loop, so an exception stops the remaining items while
			// the items already added stay.
			Logger.error(TAG, "initView exception: " + e.getMessage());
		}
    }
}
