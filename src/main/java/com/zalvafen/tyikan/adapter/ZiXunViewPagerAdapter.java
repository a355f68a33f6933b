/*
 * Supplies ViewPager pages for tabs whose content loads asynchronously. Each LiveInteractTab moves
 * from PENDING to RUNNING to COMPLETED. createTabView shows a spinner and starts a
 * GetZiXunViewPagerTask for a pending tab, and updateTabData stores the result on the tab, marks
 * it completed and calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, that
 * call makes the pager rebuild its pages, and createTabView then builds a video list for types 3
 * and 4 or a retry page for type 100.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.GetZiXunViewPagerTask;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.FavoriteEntity;
import com.zalvafen.tyikan.beans.HistoryBean;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.LiveInteractTab.Status;
import com.zalvafen.tyikan.beans.OrderBean;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyListView;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZiXunViewPagerAdapter extends PagerAdapter{
	
	private LayoutInflater inflater;
	private Context context;
	private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	private GetZiXunViewPagerTask loadTask;
	private  HashMap<Integer, GetZiXunViewPagerTask> taskMap = new HashMap<Integer, GetZiXunViewPagerTask>();
	/**
	 * Holds the last view built for each position. destroyItem removes these views and
	 * updateTabData invalidates them.
	 */
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	/**
	 * Set once, the first time a type 3 or 4 result arrives while parentId is non-null.
	 */
	private boolean parentLoaded = false;
	private int pageNum = 1;

	public Bundle extras = null; 

	public List<HistoryBean> historyList = null;
	public List<FavoriteEntity.FavoriteInfo.FavoriteBean> favoriteList=null;
	
	ProgressBar progressBar = null;
	public TelecomListView listView = null;
	public LinearLayout layout = null;
	public Button firstButton = null;
	public Button secondButton = null;
	public Button thirdButton = null;
	public PageHelper pageHelper = null;
	public TextView titleView = null;
	
	public Button actionButton = null;
	public boolean flagM = false;
	public boolean flagN = false;

	public PullToRefreshView pullView = null;
	public LinearLayout emptyLayout = null;
	
	public TextView emptyText = null;
	public Button retryButton = null;
	
	public TextView errorText = null;
	public ListView list = null;
	
	public OrderByMonthAdapter adapterU = null;
	List<OrderBean> orderList= null;
	public TelecomListView worksListView = null;
	
	public TextView countText = null;
	public ViewPager pager = null;
	List<WorksBean> worksList=null;
	private String parentId;
	private PullToRefreshView refreshView;
	
	public ZiXunViewPagerAdapter(Context context,List<LiveInteractTab> tabs, Bundle bunlde){
		//取消所有任务
		for (int i = 0; i < taskMap.size(); i++) {
			taskMap.get(i).cancel(true);
		}
		extras = bunlde;
		viewMap.clear();
		this.tabs = tabs;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;	
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is the View returned by instantiateItem, so an identity
		// comparison is enough.
		return arg0 == (View)arg1;
	}

	@Override
	public int getCount() {
		return tabs!=null?tabs.size():0;
	}

	
	//根据数据类型创建相关视图
	private View createTabView(final int position,View view)
	{
		
		// For an out-of-range position or an empty tab list, the passed view is returned
		// unchanged.
		if(tabs!=null&&tabs.size()>0&&tabs.size()>position){
			LiveInteractTab tab = tabs.get(position);
			final int type = tab.getType();	
			LoadingHolder holder = new LoadingHolder();
			if(tab.getStatus() == Status.PENDING){//尚未加载过，创建加载进度条视图
				view = inflater.inflate(R.layout.live_interact_tab_loading, null);
				holder.adapter = this;
				holder.progressBar = (ProgressBar) view.findViewById(R.id.live_interact_loading);
				// Only types 3 and 4 execute the task, which receives the position, type and
				// holder as arguments.
				loadTask = new GetZiXunViewPagerTask(context, extras);
				
				switch (type) {
				case 3:
					loadTask.execute(position,type,holder);
					break;
					
				case 4:
					loadTask.execute(position,type,holder);
					break;
				
				default:
					break;
				}
				// The tab is marked RUNNING before returning, so a rebuild of this page shows a
				// new spinner instead of starting a second task.
				tab.setStatus(Status.RUNNING);
				taskMap.put(position, loadTask);
				viewMap.put(position, view);
			}else if(tab.getStatus() == Status.RUNNING){//正在加载数据，显示进度条
				view = inflater.inflate(R.layout.live_interact_tab_loading, null);
				holder = new LoadingHolder();
				holder.adapter = this;
				holder.progressBar = (ProgressBar) view.findViewById(R.id.live_interact_loading);
				view.setTag(holder);
				viewMap.put(position, view);
			}else{//加载完成，根据不同数据类型生成不同视图
				switch (type) {
				
				case 3:
					// Both list types cast the tab's bound entity info to VideoEntity.VidoeInfo.
					// An entity carrying another info type throws ClassCastException here.
					BaseEntity<? extends Object> videoLibraryList = tab.getBindData();
					((VideoEntity.VidoeInfo) videoLibraryList.getInfo()).getData();
					view=LayoutInflater.from(context).inflate(R.layout.zx_recommend_fragment_list, null, false);
					VideoSearchResultAdapter videoAdapter2 = new VideoSearchResultAdapter(context, ((VideoEntity.VidoeInfo) videoLibraryList.getInfo()).getData());
					MyListView listView2 = (MyListView) view.findViewById(R.id.listview_zixun);
					listView2.setAdapter(videoAdapter2);
					videoAdapter2.notifyDataSetChanged();
					viewMap.put(position, view);
					break;
				
				case 4:
					view=LayoutInflater.from(context).inflate(R.layout.zx_recommend_fragment_list, null, false);
					
					BaseEntity<? extends Object> videoRecommendList = tab.getBindData();
					((VideoEntity.VidoeInfo) videoRecommendList.getInfo()).getData();
					
					VideoSearchResultAdapter videoAdapter = new VideoSearchResultAdapter(context, ((VideoEntity.VidoeInfo) videoRecommendList.getInfo()).getData());
					MyListView listView1 = (MyListView) view.findViewById(R.id.listview_zixun);		
					listView1.setAdapter(videoAdapter);
					viewMap.put(position, view);
					break;
				
				
				case 100://错误提示
					
					view=inflater.inflate(R.layout.live_interact_tab_refresh, null);
					Button retry = (Button) view.findViewById(R.id.refresh_bt);
					TextView text= (TextView) view.findViewById(R.id.ErrInfo);
					BaseEntity error = tab.getBindData();
					if(error != null){
						// Shows the code, followed by a colon and the message when a message
						// exists. For example, code 500 with message timeout reads 500:timeout.
						text.setText(""+error.getCode()+
								(TextUtils.isEmpty(error.getMsg())?"":":"+error.getMsg()));
					}
					retry.setOnClickListener(new android.view.View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// updateTabData stored the original type as refreshType and 100 as
							// type. Retry therefore restores the original type and resets the
							// status to PENDING, and the redraw makes createTabView start a new
							// load.
							LiveInteractTab tab = tabs.get(position);
							tab.setStatus(Status.PENDING);
							tab.setType(tab.getRefreshType());
							tab.setRefreshType(0);
							notifyDataSetChanged();
						}
						
					});
					viewMap.put(position, view);
					break;
				default:
					break;
				}				
			}
		}
		return view;
	}
	
	


	/**
	 * Passed to the load task as an execute argument, carrying the page's spinner and a reference
	 * back to this adapter.
	 */
	public class LoadingHolder
	{
		public ProgressBar progressBar;
		public ZiXunViewPagerAdapter adapter;
	}
	
	@Override  
    public CharSequence getPageTitle(int position) {  
        return tabs.get(position%tabs.size()).getName().toUpperCase(); 
    }  
	
	public void updateTabData(final int position,final int resultType, final int type,final BaseEntity<? extends Object> obj)
	{
		
		
		if(tabs!=null&&tabs.size()>position){
			
			final LiveInteractTab tab = tabs.get(position);
			
			// For type 1 tabs, a failure (type 100) while pageNum is not 1 leaves the existing
			// data in place. When refreshView is set, it shows a toast and ends the footer
			// refresh. Any other result is stored as for other tabs.
			if (tab.getType() == 1) {
				
				if(pageNum != 1 && type ==100){
					if(refreshView!=null){
						MessageDialog message=new MessageDialog(context);
						message.showToast(context.getResources().getString(R.string.getData_failure), 0);
						refreshView.onFooterRefreshComplete();
					}
				}else{
					
					tab.setBindData(obj);
					tab.setStatus(Status.COMPLETED);
					tab.setType(resultType);
					tab.setRefreshType(type);
					GetZiXunViewPagerTask loadTask=taskMap.get(position);		
					// Clears the finished task's slot. The key stays in the map with a null value.
					taskMap.put(position, null);
					notifyDataSetChanged();
					// Needs a cached view for this position. A missing entry makes get return
					// null, and this call then throws NullPointerException.
					viewMap.get(position).invalidate();
					if((resultType == 4 || resultType == 3) && parentId != null && !parentLoaded){
						parentLoaded = true;
						
					}				
					
				}
				
			}else{
				tab.setBindData(obj);
				tab.setStatus(Status.COMPLETED);
				tab.setType(resultType);
				tab.setRefreshType(type);
				GetZiXunViewPagerTask loadTask=taskMap.get(position);		
				taskMap.put(position, null);
				notifyDataSetChanged();
				viewMap.get(position).invalidate();
				if((resultType == 4 || resultType == 3) && parentId != null && !parentLoaded){
					parentLoaded = true;
					
				}	
			}			

		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A cached view is passed in only when viewMap.size() exceeds the position. createTabView
		// returns it unchanged only when it builds nothing new.
		View v=createTabView(position, viewMap.size()>position?viewMap.get(position):null);
		ViewParent parent=v.getParent();
		// A view cached from an earlier instantiation may still be attached to a parent, so it is
		// detached first. When that parent is not a ViewGroup, the view is not added at all.
		if(parent!=null)
		{
			if(parent instanceof ViewGroup)
			{
				((ViewGroup)parent).removeView(v);
				container.addView(v);
			}
		}
		else
			container.addView(v,0);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view cached for this position in viewMap rather than the passed object.
		container.removeView(viewMap.get(position));	
	}

	@Override
	public int getItemPosition(Object object) {
   	    // Returning POSITION_NONE makes each notifyDataSetChanged destroy and re-instantiate the
   	    // live pages. This is how a status change swaps a spinner for content.
   	    return PagerAdapter.POSITION_NONE;
	}
	

}
