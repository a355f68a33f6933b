/*
 * Hosts a tabbed pager for a live interaction screen. onAttach keeps the activity as context, then
 * onCreateView finds the ViewPager, builds an AsyncAdapter over the shared tab list with a click
 * listener and handler, and binds a TabPageIndicator to it. Taps inside the tabs come back through
 * clickListener, which forwards them to RecommendViewUtil only when the network is available.
 * mergeReturnedComments edits the adapter's comment list in place, so it needs the view to have
 * been built.
 */
package com.zalvafen.tyikan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.AsyncAdapter;
import com.zalvafen.tyikan.beans.CommentNew;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.ProgramEntity;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;

public class LiveInteractContentFrament extends Fragment {
	
	private static final String tag = LiveInteractContentFrament.class.getSimpleName();
	public AsyncAdapter adapter;
	private Bundle arguments = null;
	private Context context;
	
	private LayoutInflater inflater;
	
	private ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> videolist = null;
	private ArrayList<String> titles = null;
	private Bundle extras = null;
	
	private int invalidPosition = -100;
	private int currentPosition = -1;
	private boolean isFirst = true;
	private String tabName;
	private String tabId;
	private String tabType;
	private String parentId;
	private String subId;
	
	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	
	private int tabCount = 0;
	private int initialScreen = 0;
	private int currentScreen = initialScreen;
	private int lastScreen;
	private ViewPager viewPager;
	private Handler handler = new Handler();
	
	/**
	 * Re-stores the int clickParam as a string under the same key and flags the bundle as coming
	 * from the live interactive screen before dispatch; the parentContentid line writes back the
	 * value it just read. Taps while offline are dropped.
	 */
	TypeClickListener clickListener = new TypeClickListener(){

		@Override
		public void onClickType(Bundle bundle) {
			Logger.debug(tag, "bundle-->" + bundle.toString());
			if(AppUtils2.isNetworkAvailable(context)) {
				int clickParam = bundle.getInt("clickParam");
				bundle.putString("parentContentid", bundle.getString("parentContentid"));
				bundle.putBoolean("from_live_interactive", true);
				bundle.putString("clickParam", String.valueOf(clickParam));
				RecommendViewUtil.dealWithClickType(context, bundle);
				
			}
			
		}
		
	};
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		arguments = args;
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
		View view = inflater.inflate(R.layout.live_interact_content_fragment, container, false);
		
		// Must run before setupIndicator, which hands viewPager to the adapter and the indicator.
		initViewPager(view);
		setupIndicator(view);
		return view;
	}
	private void initViewPager(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.live_interact_tab_viewPager);

	}
	private void setupIndicator(View rootView) {
		// parentId, tabType, tabId, subId and tabName are passed as they stand when the view is
		// created, and the tabs list is handed over by reference.
		adapter = new AsyncAdapter(tabs, context, parentId, clickListener, handler);
		adapter.setActivityId(tabType);
		adapter.setLiveInfo(tabId, subId, tabName);
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		TabPageIndicator mIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		mIndicator.setBackgroundResource(R.color.switch_channel_item0);
		mIndicator.setViewPager(viewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				
				Logger.debug(tag, "onpage change");
				
				// direction comes from currentScreen and lastScreen rather than from the selected
				// position; afterwards lastScreen is set to currentScreen.
				int direction = (currentScreen > lastScreen) ? 1 : -1;
				if(direction != 0){
					
					Logger.verbose(tag, "currentScreen:" + currentScreen + ", direction:" + direction);
					Logger.info("TAG", "currentScreen:" + currentScreen + ", direction:" + direction);
					lastScreen = currentScreen;
				}
			}
		});
		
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
	
	/* 将返回的评论插入到对应父评论之后 */
	public void mergeReturnedComments(int resultCode, Intent intent) {
		if(10 == resultCode) {
			if(intent != null){
				ArrayList<CommentNew> listnew = intent.getParcelableArrayListExtra("list");
				 if(listnew != null && listnew.size() != 0){
					 for(int i = 0; i < adapter.comments.size();i++){
						 CommentNew comment = adapter.comments.get(i);
						 // The existing comment's parent id must be non-null, since equals is
						 // called on it.
						 if(comment.getParentID().equals(listnew.get(0).getParentID())){
							 adapter.comments.addAll(i + 1,listnew);
							 adapter.notifyDataSetChanged();
							 
							 // Each type-1 tab's adapter from createTabAdapter is notified so it
							 // shows the inserted replies.
							 for(LiveInteractTab tab : tabs) {
								 if(tab.getType() == 1) {
									adapter.createTabAdapter(tab).notifyDataSetChanged();
								 }
							 }
							 return;
						 }
					 }
				 }
			}
	    }
		
	}
}
