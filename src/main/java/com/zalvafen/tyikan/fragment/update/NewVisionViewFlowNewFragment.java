/*
 * Shows the entity's items as an auto-advancing flow of pages with a circle indicator. setEntity()
 * must be called before onCreateView(), because initFlow() reads entity only once. Item taps reach
 * the TypeClickListener built in onCreateView(), which passes the Bundle to RecommendViewUtil. Any
 * exception in initFlow() is logged and leaves the flow without an adapter or indicator.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.fragment.adapter.ViewFlowAdapter;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.view.viewflow.CircleFlowIndicator;
import com.zalvafen.tyikan.view.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class NewVisionViewFlowNewFragment extends BaseFragment {

    private static final String TAG = NewVisionViewFlowNewFragment.class.getSimpleName();
    
    private DataStaticEntity<List<RecommendData>> entity;

    private TypeClickListener clickListener;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_nv_view_flow_layout, container, false);
		// Created before initFlow() runs, because initFlow() gives it to the adapter.
		clickListener = new TypeClickListener(){
			@Override
			public void onClickType(Bundle bundle) {
	        	RecommendViewUtil.dealWithClickType(AppContext.getInstance().getContext(), bundle);
			}
		};
		initFlow(v);
		return v;
	}
	
	public void setEntity(DataStaticEntity<List<RecommendData>> entity) {
		this.entity = entity;
	}
	
	private void initFlow(View v) {
		ArrayList<RecommendData> dataList = null;
		
        try {
        	ViewFlow viewFlow = (ViewFlow)v.findViewById(R.id.fragment_nv_view_flow); 
        	
        	CircleFlowIndicator indic = (CircleFlowIndicator) v.findViewById(R.id.fragment_nv_vf_circle);
        	
        	if (entity != null ) {
       		 // dataList is declared as an ArrayList, so the entity's list must actually be one.
       		 // Otherwise the ClassCastException is caught and logged below.
       		 dataList = (ArrayList<RecommendData> ) entity.getData();
        	}
        	if (CollectionUtils.isEmpty(dataList) || dataList.size()<=0) {
        		return;
        	}
        	
        	ViewFlowAdapter adapter = new ViewFlowAdapter(getActivity(), dataList);
        	adapter.setOnTypeClickListener(clickListener);
        	viewFlow.setmSideBuffer(dataList.size()); // 实际的图片张数
        	// Starts at a multiple of the item count. For example, 5 items give 5000, which is 0
        	// modulo 5, and that leaves many positions on either side.
        	viewFlow.setSelection(dataList.size()*1000); // 初始图片位置
        	viewFlow.setAdapter(adapter);
            
            viewFlow.setFlowIndicator(indic);
            viewFlow.startFlow(); 
        } catch (Exception e) {
			Logger.debug(TAG, "initView exception: "+e.getMessage());
		}
	}

}
