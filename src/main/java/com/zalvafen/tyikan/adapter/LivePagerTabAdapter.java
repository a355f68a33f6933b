/*
 * Supplies a ViewPager with one page per LiveInteractTab, and swaps each page from a loading view
 * to content once its background load is done. For a PENDING tab, getItemView starts a
 * LiveLoadContentTask and marks the tab RUNNING. onLoadComplete takes a finished result, stores it
 * on the tab, marks it COMPLETED and calls notifyDataSetChanged, so the pager rebuilds every page
 * and the tab now gets its content view. Type 18 pages show a channel list that loadNextPage grows
 * nine channels at a time as the user scrolls to the end. A Timer cycles notice titles in a bar,
 * and onClick handles taps on that bar.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.tyikan.LiveNotificationsActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.LiveLoadContentTask;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.InfoTitle;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.LiveInteractTab.Status;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.ProgramEntity.ProgramVideoBean.ProgramVideo;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.fragment.adapter.LiveScheduleAdapter;
import com.zalvafen.tyikan.fragment.adapter.RecommendListBuilder;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LiveListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新直视tab内容适配器
 */
public class LivePagerTabAdapter extends PagerAdapter implements OnClickListener {

    private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
    private LayoutInflater inflater;
    /**
     * Load task per page position; onLoadComplete sets a position's entry to null once its result
     * arrives.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, LiveLoadContentTask> tabTasks = new HashMap<Integer, LiveLoadContentTask>();
    /**
     * Task created by the last PENDING build, or null when that tab's type has no loader.
     */
    private LiveLoadContentTask loadTask;
    /**
     * Last view built for each position; instantiateItem passes it back to getItemView as
     * convertView.
     */
    private HashMap<Integer, View> tabViews = new HashMap<Integer, View>();
    private LiveChannelAdapter listAdapter;
    private Context context;
    private View footerView;
	private boolean isLoading = false;
    /**
     * videos is the full channel list read from LiveChannelsProvider, and displayedVideos holds
     * the channels already paged in from its front.
     */
    private ArrayList<ProgramVideo> videos = new ArrayList<ProgramVideo>();
    private ArrayList<String> videoIds = new ArrayList<String>();
    private List<ProgramVideo> displayedVideos = new ArrayList<ProgramVideo>();; //当前加载并显示过的节目列表
	/**
	 * Start (inclusive) and end (exclusive) indexes into videos of the page most recently
	 * requested by loadNextPage.
	 */
	private int loadStart=0;
	private int loadEnd=0;
	private int itemWidth;
	private LinearLayout notifyBottom;
	private ArrayList<LiveScheduleInfo> schedules= new ArrayList<LiveScheduleInfo>();
	private Timer timer = null;
	private TimerTask timerTask;
	/**
	 * Index of the next notice title to show; every timer task started by startTitleScroll shares
	 * it.
	 */
	private int index = 0;
	private ArrayList<InfoTitle> titles = null;
	/**
	 * Set by the close button; after that, rebuilt type 18 pages keep the notice bar hidden.
	 */
	private boolean notifyClosed = false;
	/**
	 * First visible row saved on each scroll, and restored when the list page is rebuilt; -1 until
	 * the list first scrolls.
	 */
	private int ListViewScrollPosition = -1;
	
	public LivePagerTabAdapter(List<LiveInteractTab> tabs, Context context) {
        for (int i = 0; i < tabTasks.size(); i++) {
            tabTasks.get(i).cancel(true);
        }
        tabViews.clear();
        this.tabs = tabs;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Example: a display 1080 pixels wide gives 5*1080/7 = 771, and the channel adapter later
        // gets 771/2 = 385.
        itemWidth = 5*wm.getDefaultDisplay().getWidth()/7;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all
        // pages, which is how a finished load replaces its loading view.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is its view itself, as instantiateItem returns.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view stored for this position, if any, goes in as convertView, and getItemView may
        // return a different one.
        View contentView = getItemView(position, tabViews.get(position));
        container.addView(contentView, 0);
        Logger.debug("LivePagerTabAdapter", "instantiateItem position "+position);
        return contentView;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs == null ? "" : tabs.get(position).getName();
    }   

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	container.removeView(tabViews.get(position));
    	Logger.debug("LivePagerTabAdapter", "destroyItem position "+position);
    }

    
    /**
     * 获取指定位置的tab页面视图
     * @param position
     * @param convertView
     * @return
     */
    public View getItemView(final int position, View convertView) {
        // If tabs is empty or the position is out of range, convertView is stored and returned
        // unchanged.
        if (tabs != null && tabs.size() > 0 && tabs.size() > position) {
        
        final int tabType = tabs.get(position).getType();
        final LiveInteractTab tab = tabs.get(position);
        LoadingHolder holder = new LoadingHolder();
        // A PENDING tab gets a loading view and starts its load. The tab then moves to RUNNING, so
        // later rebuilds skip both branches until onLoadComplete.
        if (tab.getStatus() == Status.PENDING) {
        	convertView = inflater.inflate(R.layout.live_interact_tab_loading, null);
        	holder.adapter = this;
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.live_interact_loading);
            loadTask = new LiveLoadContentTask(context);
            switch (tabType) {
            	case 18:
            		// The channel list is read from the provider right away; only schedules for
            		// the first nine channels are loaded in the background.
            		videos = LiveChannelsProvider.queryLiveChannels(context);
            		loadNextPage(position, tabType, loadTask, tab);
                    break;
                case 100:
                	// A type 100 page loads with its refreshType, the type being retried.
                	loadTask.execute(position, tab.getRefreshType(), this, tab.getPath());
                    break;
                case 35:
                	loadTask.execute(position, tabType, this, tab.getPath());
                    break;
                case 34:
                	loadTask.execute(position, tabType, this, tab.getPath());
                	break;
                case 65:
                	loadTask.execute(position, tabType, this, tab.getPath());
                	break;
                default:
                	// Types with no loader get a fixed placeholder view and no task.
                	loadTask = null;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.live_interact_tab_unsupport, null);
                    }
                    break;
                
            }
            tab.setStatus(Status.RUNNING);
            
            if (loadTask != null) {
                tabTasks.put(position, loadTask);
            }
        }else if(tab.getStatus()!=Status.RUNNING  
        		&& ((convertView!=null && convertView.getTag()==null) || tab.getType()==100
	        		|| tab.getType()==34|| tab.getType()==18 || tab.getType()==35)){
        	// Reached when the tab is neither PENDING nor RUNNING. Types 100, 34, 18 and 35 are
        	// rebuilt on every call. Any other type is rebuilt only when a convertView exists
        	// whose tag is still null, meaning it was never built as content.
        	switch (tabType) {
            	case 18:
	            		convertView = inflater.inflate(R.layout.zy_live, null);
	            		LiveListView liveList = (LiveListView)convertView.findViewById(R.id.live_lv_channel_body);
	            		TextView notify = (TextView)convertView.findViewById(R.id.tv_notify_info);
	            		ImageView closeNotify = (ImageView)convertView.findViewById(R.id.close_notify);
	            		notifyBottom = (LinearLayout)convertView.findViewById(R.id.living_notify_bottom);
	            		notify.setOnClickListener(this);
	            		closeNotify.setOnClickListener(this);
	            		//底部加载更多
	            		footerView = inflater.inflate(R.layout.refresh_footer, null);
	    				final TextView foot_date = (TextView)footerView.findViewById(R.id.pull_to_load_updated_at);
	    				foot_date.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis())));
	    				liveList.addFooterView(footerView);
	            		ArrayList<InfoTitle> titles = new ArrayList<InfoTitle>();
	            		 //绑定数据
	                    if(tabs.get(position).getBindData() != null){
	                    	titles=tab.getBindData().getTitleInfo();
	                    }
	                    // The notice bar is shown only while it has not been closed and there is
	                    // at least one title.
	                    if(!notifyClosed && titles!=null && titles.size()>0){
	                    	notifyBottom.setVisibility(View.VISIBLE);
	                    	startTitleScroll(titles,notify);
	                    }
	                    
	                    // The adapter is handed the shared displayedVideos and schedules lists, so
	                    // pages appended to them by later loads appear in it.
	                    listAdapter = new LiveChannelAdapter((Activity)context,displayedVideos,schedules,itemWidth/2);
	                    liveList.setAdapter(listAdapter);
	                    
	                	// Row 0 is the list's default, so only a later saved row is restored.
	                	if(ListViewScrollPosition > 0 && ListViewScrollPosition < displayedVideos.size()){
	                		liveList.setSelection(ListViewScrollPosition);
	                	}	 
	                	// Once every channel is displayed there is nothing more to load, so the
	                	// footer is taken off.
	                	if(displayedVideos.size()==videos.size() 
                    		&& footerView != null 
                    		&& liveList != null 
                    		&& liveList.getFooterViewsCount() > 0){
								liveList.removeFooterView(footerView);
						}
	                	
	                	liveList.setOnScrollListener(new OnScrollListener(){
								@Override
								public void onScrollStateChanged(AbsListView absListView, int scrollState) {
										// The footer counts in getCount, so seeing the last
										// position at rest means the footer is in view. That
										// triggers a new task for the next page unless every
										// channel is already displayed.
										if (scrollState == OnScrollListener.SCROLL_STATE_IDLE 
												&& 
												absListView.getLastVisiblePosition() == absListView.getCount() - 1 ) {
											if(displayedVideos.size() != videos.size()){
												LiveLoadContentTask task = new LiveLoadContentTask(context);
												loadNextPage(position, tabType, task, tab);
											}
										}
								}
									
								@Override
								public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount){
									ListViewScrollPosition = firstVisibleItem;
								}
	                	});
	            		break;
            	case 35:
	            		convertView=inflater.inflate(R.layout.sport_lay, null);
	            		//不动摇席位新增结构
	            		LinearLayout pkRecommendLayout = (LinearLayout) convertView.findViewById(R.id.sports_vs_list);
	            		//常规节目单结构
	            		LinearLayout generalRecommendLayout = (LinearLayout) convertView.findViewById(R.id.sports_list);
	            		ArrayList<RecommendData>list = null;
	            		
	            		if(tabs.get(position).getBindData() != null){
	            			list=(ArrayList<RecommendData>)tab.getBindData().getInfo();
	            		}
	            		RecommendListBuilder mRecommendBuilder = new RecommendListBuilder(context,convertView, pkRecommendLayout, generalRecommendLayout);
	            		//如果推荐列表有数据
	            		if (list != null) {
	            			ArrayList<RecommendData> pkDataList = new ArrayList<RecommendData>();
	            			ArrayList<RecommendData> generalDataList = new ArrayList<RecommendData>();
	            			for (int i = 0; i < list.size(); i++) {
	    						RecommendData data = list.get(i);
	    						//如果picturename1字段不为空且matchType为空，即为不动摇席位
	    						if (data.getPicturename1()!=null&&data.getMatchType()==null) {
	    							pkDataList.add(data);
	    						}else {
	    							generalDataList.add(data);
	    						}
	    					}
	            			
	            			mRecommendBuilder.showRecommends(pkDataList, generalDataList);
						}	
	            		break;
            	case 100:
		            	convertView = inflater.inflate(R.layout.live_interact_tab_refresh, null);
            			Button btn = (Button)convertView.findViewById(R.id.refresh_bt);
            			TextView errInfo = (TextView)convertView.findViewById(R.id.ErrInfo);
	            		BaseEntity entity = tab.getBindData();
	            		if (entity != null) {
	            			// Shows the code alone, or "code:msg" when a message exists; for
	            			// example, code 500 with message "x" gives "500:x".
	            			errInfo.setText(entity.getCode()+(TextUtils.isEmpty(entity.getMsg())?"":":"+entity.getMsg()));
	            		}
	            		btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	// Retry sets the tab back to PENDING with its type restored from
                            	// refreshType. The rebuild from notifyDataSetChanged then takes
                            	// the loading branch and starts a new task for that type.
                            	LiveInteractTab tab = tabs.get(position);
                            	tab.setStatus(Status.PENDING);
                            	tab.setType(tab.getRefreshType());
                            	tab.setRefreshType(0);
                            	notifyDataSetChanged();
                            }
                    });
	            		break;
            	case 34:
		            	convertView = inflater.inflate(R.layout.live_statellitetv_layout, null);
		            	ListView listStation = (ListView)convertView.findViewById(R.id.live_list);
		            	ArrayList<RecommendData> listScdule = null;
		            	if(tabs.get(position).getBindData() != null){
		            		listScdule = (ArrayList<RecommendData>)tab.getBindData().getInfo();
		            	}
		            	// The station list shows the tab's bound info, or null when the tab has no
		            	// bound data.
		            	listStation.setAdapter(new LiveScheduleAdapter(context, null, listScdule));
		            	break;
            	case 65:
		            	convertView = inflater.inflate(R.layout.live_recommend_new_activity_gridview, null);
		            	GridView recommendGridView = (GridView)convertView.findViewById(R.id.recommend_new_grid);
		            	ArrayList<ProgramVideo> recommendVideos = (ArrayList<ProgramVideo>) tab.getBindData().getInfo();
		            	break;
	            
            }
        	// A non-null tag marks the view as built content, which the rebuild condition checks
        	// for types outside the always-rebuilt set.
        	convertView.setTag(true);
        }
        }
        
        Logger.debug("LivePagerTabAdapter","the same view :"+(tabViews.size() > position ? convertView == tabViews.get(position) : false) + " position :" + position +" convertView :" + convertView + " tag :" + (convertView == null ? "null" : convertView.getTag()));
        // The view is stored even when unchanged, so tabViews always holds what the pager was last
        // given.
        tabViews.put(position, convertView);
        return convertView;
    }
    
    /**
     * Cycles the titles in tv every 3000 ms, starting at once. One Timer is reused across calls,
     * and its previous task is cancelled first, so only the latest list and view are updated.
     * Example with three titles: the text shows 0, 1, 2, 0, …
     */
    private synchronized void startTitleScroll(final List<InfoTitle> list ,final TextView tv){
		if(timer == null){
			timer = new Timer();
		}
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		timerTask = new TimerTask(){
			@Override
			public void run() {
				// The timer ends with its screen, so neither outlives it.
				if(((Activity)context).isDestroyed()){
					timer.cancel();
					return;
				}
				((Activity)context).runOnUiThread(new Runnable() {
		 			public void run() {
		 				// Resets index if it is past the end, since the shared index may come from
		 				// a longer earlier list.
		 				if(index >= list.size()) index = 0;
		 				InfoTitle date = list.get(index);
		 				tv.setText(date.getTitle());
		 				// The title is kept as the view's tag so onClick can pass it to the
		 				// notification screen.
		 				tv.setTag(date);
		 				tv.postInvalidate();
		 				if(index < list.size()-1)index++;
		 				else if(index >= list.size()-1) index = 0;
		 			}
			 	});
			}
		};
		timer.schedule(timerTask, 0, 3000);
    }
    
    /**
     * 加载直播节目列表，向下加载时触发
     * @param position
     * @param tabType
     * @param task
     * @param tab
     */
    private void loadNextPage(final int position, int tabType, LiveLoadContentTask task, LiveInteractTab tab){
    	// Appends the next slice of videos to displayedVideos, sends that slice's content ids to
    	// the task, and runs it. Example with 20 channels: the first call covers 0 to 9, the
    	// second 9 to 18, and the third 18 to 20, because 18+9 > 20.
    	Logger.info("LivePagerTabAdapter", "refreshListView");
		loadStart = 0;
		loadEnd = 0;
		// With no channels, loadStart and loadEnd stay 0, so the task runs with an empty id array.
		if(videos!=null&&!videos.isEmpty()){
			if(displayedVideos.size() + 9 <= videos.size()){
			loadStart = displayedVideos.size()<=0 ? 0:displayedVideos.size();
			loadEnd = displayedVideos.size() + 9;
			displayedVideos.addAll(videos.subList((displayedVideos.size()<=0?0:displayedVideos.size()), displayedVideos.size()<=0?displayedVideos.size()+9:displayedVideos.size()+9));
		}else{
			loadStart = displayedVideos.size()<=0 ? 0:displayedVideos.size();
			loadEnd = videos.size();
			displayedVideos.addAll(videos.subList((displayedVideos.size()<=0?0:displayedVideos.size()), videos.size()));
		}
		} 
		String[] ids = new String[loadEnd-loadStart];
		for (int i = loadStart; i < loadEnd; i++) {
			// Maps i to a slot in ids. For loadEnd 18, (18+8)/9-1 = 1, so i = 9 goes to slot 0.
			// For loadEnd 20, (28/9)-1 = 2, so i = 18 and 19 go to slots 0 and 1.
			ids[i-((loadEnd+9-1)/9-1)*9] = videos.get(i).getContentId();
		}
		task.setLiveids(ids);
		task.execute(position, tabType, this, tab.getPath());
		
    }
    
    /**
     * Ignores positions past the end of tabs. Otherwise the result becomes the tab's bind data,
     * which the next getItemView build reads.
     */
    public void onLoadComplete(int position, int type, int refreshType, BaseEntity<? extends Object> entity) {
        if (tabs != null && tabs.size() > position) {
            LiveInteractTab tab = tabs.get(position);
            tab.setBindData(entity);
            // Each page of channel schedules is appended once, when it arrives.
            if (type == 18 && entity != null) {
                schedules.addAll((ArrayList<LiveScheduleInfo>) entity.getInfo());
            }
            tab.setStatus(Status.COMPLETED);
            // The type and refreshType reported with the result replace the tab's own. The rebuild
            // then picks the view for that type, and the retry button can later restore
            // refreshType as the type.
            tab.setType(type);
            tab.setRefreshType(refreshType);
            LiveLoadContentTask task = tabTasks.get(position);
            tabTasks.put(position, null);
            
            // Every page is rebuilt through getItemPosition, so this page's loading view gives way
            // to its content.
            notifyDataSetChanged();
            tabViews.get(position).invalidate();
        }
    }
    
    /**
     * Holds the progress bar of a loading page and the adapter that built it.
     */
    public class LoadingHolder {
        public ProgressBar progressBar;
        public LivePagerTabAdapter adapter;
    }

	@Override
	public void onClick(View view) {
		// Tapping the notice text opens LiveNotificationsActivity with the title currently shown.
		// Tapping close hides the bar and records that it stays closed.
		switch ((Integer)view.getId()) {
		    case R.id.tv_notify_info:
		    		Bundle data = new Bundle(); 
		    		Intent intent = new Intent(context,LiveNotificationsActivity.class);
		    		data.putParcelable("ACTION_NOTIFICATION", ((InfoTitle)view.getTag()));
		    		intent.putExtras(data);
		    		context.startActivity(intent);
		    	break;
		    case R.id.close_notify:
		    	notifyClosed = true;
		    	notifyBottom.setVisibility(View.GONE); 
		    	break;
		}
	}
}
