/*
 * Shows a list of recommendation items for one navigation tab. onCreateView puts the tab's path in
 * a bundle, starts GetLiveStatelliteTvProgramTask with it and this fragment, and returns the view
 * at once. showRecommendList fills the list, creating the adapter on its first call and swapping
 * items on later ones. setNavTab must be called before the view is created, because onCreateView
 * reads navTab.
 */
package com.zalvafen.tyikan.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.GetLiveStatelliteTvProgramTask;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.fragment.adapter.LiveScheduleAdapter;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LiveStatelliteTvFragment extends Fragment {
	private static final String tag = LiveStatelliteTvFragment.class.getSimpleName();
	private LayoutInflater inflater;
	public List<RecommendData> items = new ArrayList<RecommendData>();
	private View rootView;
	private Context context;
	private ListView listView;
	private NewLiveInteractNavigation.LiveInteractNewTab navTab;
	private LiveScheduleAdapter adapter;
	
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			int type = msg.what;
			
		};
	};
	
	/**
	 * 数据存储set函数
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(tag, "--> onCreateView");
		inflater = layoutInflater;
		rootView = (LinearLayout) inflater.inflate(R.layout.live_statellitetv_layout, container, false);
		listView = (ListView) rootView.findViewById(R.id.live_list);
		Bundle mBundle = new Bundle();
		mBundle.putString("path",navTab.getPath());
		// The task runs asynchronously, so the list stays empty until results reach it.
		new GetLiveStatelliteTvProgramTask(context,this).execute(mBundle);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug(tag, "--> onViewCreated");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Logger.debug(tag, "--> onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(tag, "--> onResume");
	}
	
	/**
	 * Uses listView, so onCreateView must have run; later calls reuse the adapter through
	 * setItems.
	 */
	public void showRecommendList(List<RecommendData> recommendData) {
		Logger.verbose(tag, "--> refreshAdapter");
		if(adapter == null) {
			adapter = new LiveScheduleAdapter(context,inflater,recommendData);
			listView.setAdapter(adapter);
		}else {
			adapter.setItems(recommendData);
			adapter.notifyDataSetChanged();
			listView.invalidate();
		}
	}

	public void setNavTab(NewLiveInteractNavigation.LiveInteractNewTab navTab) {
		this.navTab = navTab;
	}
}
