/*
 * Shows one labelled section as a list and redraws it when a broadcast with a download status
 * arrives. setLabelData must be called before the view is built; with null data only the empty
 * layout comes back, though the receiver is still registered. The receiver is registered against
 * the activity in onCreateView and unregistered in onDestroy, and onResume also asks the adapter
 * to redraw. onItemClick builds the click bundle by hand from the tapped item.
 */
package com.zalvafen.tyikan.fragment.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendAdapter;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class AreacodeNewClientNewFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	protected static String TAG = AreacodeNewClientNewFragment.class.getSimpleName();
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData;
	private List<RecommendData> recommendList = new ArrayList<RecommendData>();
	/**
	 * Null until initListView runs; both the receiver and onResume check it before notifying.
	 */
	private RecommendAdapter adapter ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered on every view creation, before the labelData check.
		registerRefreshReceiver();
		View viewItem  = inflater.inflate(R.layout.fragment_newclient, container, false);
		if(labelData!=null){
			initListView(viewItem);
			initLabelView(viewItem, labelData);
			initTab(viewItem);
		}
		return viewItem;
	}
	public void registerRefreshReceiver() {
		IntentFilter localIntentFilter = new IntentFilter();
		// The same action string that refreshReceiver compares against.
		localIntentFilter.addAction("com.zalvafen.tyikan.refreshUI");
		getActivity().registerReceiver(refreshReceiver, localIntentFilter);
	}

	
	@Override
	public void onResume() {
		// Redraws the rows on every resume, before the base class's onResume runs.
		if(this.adapter!=null){
			this.adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	
	
	@Override
	public void onDestroy() {
		try {
		    super.onDestroy();
		    Logger.log(TAG,"onDestroy ===> unregisterReceiver");
		    // unregisterReceiver throws for a receiver that is not registered, and the surrounding
		    // try block catches and prints that. Setting the field to null stops a later pass from
		    // trying again.
		    if (refreshReceiver != null) {
		    	getActivity().unregisterReceiver(refreshReceiver);
		    }
		    refreshReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
		super.onDestroy();
	}

	private void initListView(View viewItem){
		try {
			MyListView listView = (MyListView) viewItem.findViewById(R.id.listview_client);
			 adapter = new RecommendAdapter(getActivity(), labelData.getData());
			adapter.setIndex(getFragmentIndex());
			adapter.setLazyLoadImage(isLazyLoadImage());
			listView.setAdapter(adapter);
			// A cache colour hint of 0 is transparent, so the list background shows through while
			// scrolling.
			listView.setCacheColorHint(0);

		} catch (Exception e) {
			Logger.debug(TAG,"initView exception: " + e.getMessage());
		}

	}
	private void initTab(View viewItem)
	{
		View newclient_tab=viewItem.findViewById(R.id.tab_newclient);
		try
		{
			// Only reached with non-null labelData; the tab is hidden when the section has no
			// label.
			if(labelData.getLabel() == null)
			{
				newclient_tab.setVisibility(View.GONE);
			}
		}catch(Exception ex)
		{
			Logger.debug(TAG,"title Show: " + ex.getMessage());
		}
	}
	
	public void setLabelData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData) {
		this.labelData = labelData;
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Click type, click parameter and title are all read from the item at the same position in
		// labelData's list.
		Bundle data = new Bundle();
	    data.putInt("clickType" ,  labelData.getData().get(position).getClickType());
	    data.putString("clickParam", labelData.getData().get(position).getClickParam());
        data.putString("name", labelData.getData().get(position).getTitle());
        RecommendViewUtil.dealWithClickType(AreacodeNewClientNewFragment.this.getActivity() , data);
	}
	
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			String action = paramIntent.getAction();
			// Only status 3 and status 0 trigger a redraw, and both branches do the same thing.
			// Any other status, or a missing DownloadInfo, is ignored.
			if (action.equals("com.zalvafen.tyikan.refreshUI")) {
				// A missing extra yields null, which skips the refresh.
				DownloadInfo downloadInfo = (DownloadInfo) paramIntent.getSerializableExtra("downloadInfo");
				if (downloadInfo!=null&&3 == downloadInfo.status ) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}else if (downloadInfo!=null&&downloadInfo.status ==0) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

			}
		}
	};

}
