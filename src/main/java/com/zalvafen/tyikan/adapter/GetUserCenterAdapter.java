/*
 * Shows one ViewPager page per user-center tab. A tab first shows a loading page while a
 * GetUserCenterTask fetches its data, then a content page chosen by its type: favorites (0),
 * orders (1), history (2), works (3), gold coins (4) or an error page with a retry button (100).
 * onTabDataLoaded stores the fetched entity on the tab and calls notifyDataSetChanged; because
 * getItemPosition returns POSITION_NONE, pages are then rebuilt through instantiateItem and
 * createTabView from the tab's status and type. The built widgets and item lists live in shared
 * fields that onClick, updateEmptyState and the two delete tasks read and change, with pageType
 * deciding whether the shared delete buttons act on favorites or history.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.moviebook.MovieBookDetailActivity;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.tyikan.InteractiveGoldAreaActivity;
import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.RedMallActivity;
import com.zalvafen.tyikan.TradeRecordActivity;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.asynctasks.GetUserCenterTask;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.FavoriteEntity;
import com.zalvafen.tyikan.beans.GoldZoneBean;
import com.zalvafen.tyikan.beans.HistoryBean;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.LiveInteractTab.Status;
import com.zalvafen.tyikan.beans.OrderBean;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is the click listener for every button wired in createTabView. onClick tells them
 * apart by view id only, and the favorites, history and works layouts reuse the same ids for their
 * select-delete, delete-all and cancel buttons, so pageType picks which list those act on.
 */
public class GetUserCenterAdapter extends PagerAdapter implements View.OnClickListener{
	/**
	 * Each tab object carries the mutable state the pages are built from: status, type, refresh
	 * type and bound data.
	 */
	private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	/**
	 * Holds only the most recently started load task; the per-page tasks are kept in loadTasks.
	 */
	private GetUserCenterTask loadTask;
	private String tag;
	/**
	 * Load tasks keyed by page position; onTabDataLoaded stores null under the key once that
	 * page's data arrives instead of removing it.
	 */
	private HashMap<Integer, GetUserCenterTask> loadTasks = new HashMap<Integer,GetUserCenterTask>();
	/**
	 * Last view built for each page position. createTabView overwrites the entry on every build,
	 * destroyItem removes that stored view from the pager, and onTabDataLoaded invalidates it.
	 */
	private HashMap<Integer, View> tabViews = new HashMap<Integer,View>();
	private Context context;
	/**
	 * Compared with 1 in onTabDataLoaded: a failed refresh of the orders tab is swallowed only
	 * when this is not 1.
	 */
	private int pageIndex = 1;
	/**
	 * 1 sends the shared delete buttons to the favorites list and 2 to the history list;
	 * handleDeleteResult also passes it to updateEmptyState as the tab id.
	 */
	public int pageType=-1;
	private LayoutInflater inflater;
	/**
	 * Set in onTabDataLoaded once data for type 0, 1 or 2 arrives while tag is non-null.
	 */
	private boolean loaded = false;//标记是否已加载数据
	private PullToRefreshView pullToRefreshView;//列表拉动刷新控件
	public OrderByMonthAdapter orderAdapter = null;//我的订单适配器
	/**
	 * Refilled from the bound GoldZoneBean every time the gold page is built; only index 0 is
	 * displayed.
	 */
	private List<GoldZoneBean.AccBook> goldAccountBooks;
	private TextView goldBalanceView;
	
	
	/**
	 * Keeps the given tab list itself rather than a copy, so status and type changes made here are
	 * visible to whoever holds that list; a null list yields zero pages.
	 */
	public GetUserCenterAdapter(List<LiveInteractTab> tabs, Context context,int type) {
		for(int i = 0; i < loadTasks.size(); i++) {
		   loadTasks.get(i).cancel(true);
		}
		this.pageType=type;
		tabViews.clear();
		this.tabs = tabs;
		// Used for the loading and error layouts; the content layouts use LayoutInflater.from on
		// the same context.
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The stored view is passed in only when the map holds more entries than position, e.g.
		// with 3 stored views position 2 passes the stored view and position 3 passes null.
		// createTabView replaces it in every branch that handles a known status and type.
		View taskViews =  createTabView(position,tabViews.size() > position? tabViews.get(position) : null);
		// A rebuilt page may still be attached to an old parent, and adding a view that already
		// has a parent throws, so it is detached first; a view without a parent is inserted at
		// index 0.
		ViewParent viewParent = taskViews.getParent();
        if(viewParent!=null){
            if(viewParent instanceof ViewGroup){
                ((ViewGroup)viewParent).removeView(taskViews);
                container.addView(taskViews);
            }
        }else{
            container.addView(taskViews,0);
        }
        return taskViews;
	}
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the stored view for the position rather than the passed object; the two match
		// whenever createTabView stored the view it returned.
		container.removeView(tabViews.get(position));
	}
	
	
	/**
	 * Every notifyDataSetChanged therefore destroys and re-instantiates all pages, which is how
	 * status changes from onTabDataLoaded and the retry button reach the screen.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	
	@Override
	public int getCount() {
		return tabs != null ? tabs.size() : 0;
	}
	
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps the index, e.g. with 3 tabs position 4 maps to tab 1; the name is
		// upper-cased with the default locale.
		CharSequence charSequence = tabs.get(position % tabs.size()).getName().toUpperCase();
		return charSequence;
	}
	
	/**
	 * Handed to GetUserCenterTask as its third execute argument, carrying the loading page's
	 * progress bar and this adapter.
	 */
	public class LoadingHolder {
		public ProgressBar loadingBar;
		public GetUserCenterAdapter owner;
	}
	
	/**
	 * Records the loaded entity for the tab at position and triggers a rebuild of all pages.
	 * fromType becomes the tab's type, so 100 selects the error page, and actionType is kept as
	 * the refresh type that the error page's retry button later restores as the type. Positions
	 * outside the tab list are ignored.
	 */
	public void onTabDataLoaded(int position, int fromType,int actionType,BaseEntity<? extends Object> baseEntity) {
		if(tabs != null && tabs.size() > position) {
			LiveInteractTab tab = tabs.get(position);
			// Only a later page of order data (pageIndex not 1) that failed with actionType 100
			// takes this path: the tab is left untouched, and the toast and footer reset happen
			// only when a pull-to-refresh view is set.
			if (tab.getType() == 1&&pageIndex!=1) {//如果是订单的列表数据且当前不是首页数据
				if (actionType == 100) {//刷新失败
					if(pullToRefreshView != null){
						MessageDialog dialog = new MessageDialog(context);
						dialog.showToast(context.getResources().getString(R.string.getData_failure), 0);
						pullToRefreshView.onFooterRefreshComplete();
					}
					return;
				}
			}
				
			tab.setBindData(baseEntity);
			// COMPLETED makes createTabView build the content page, not another loading page, on
			// the rebuild below.
			tab.setStatus(Status.COMPLETED);
			tab.setType(fromType);
			tab.setRefreshType(actionType);
			GetUserCenterTask ltask = loadTasks.get(position);
			loadTasks.put(position, null);
			this.notifyDataSetChanged();
			tabViews.get(position).invalidate();
			if((fromType == 0 || fromType == 2 || fromType == 1) && tag != null && !loaded){
				loaded = true;
			}
		}
	}
	
	/**
	 * Builds the page for a tab from its status: PENDING inflates a loading page and starts a
	 * GetUserCenterTask, RUNNING inflates another loading page without starting a task, and any
	 * other status builds the content page for the tab's type. Each handled branch stores its new
	 * view in tabViews; a type with no case returns the view that was passed in.
	 */
	private View createTabView(final int position,View view){
		if(tabs != null && tabs.size() > 0 && tabs.size() > position){
			LiveInteractTab tab = tabs.get(position);
			int fromType = tab.getType();
			LoadingHolder holder = new LoadingHolder();
			if(tab.getStatus() == Status.PENDING){//初次加载
				view = inflater.inflate(R.layout.live_interact_tab_loading, null);
				holder.owner = this;
				holder.loadingBar = (ProgressBar)view.findViewById(R.id.live_interact_loading);
				
				// A fresh task per pending tab, since an AsyncTask can be executed only once.
				loadTask = new GetUserCenterTask(context);
				// Types 0 to 4 all pass the same four arguments: position, type, loading holder
				// and tab id.
				switch (fromType) {
				case 0://收藏
					loadTask.execute(position,tab.getType(),holder,tab.getId());	
					break;
				case 1://订单
					loadTask.execute(position,tab.getType(),holder,tab.getId());	
					break;
				case 2://历史
					loadTask.execute(position,tab.getType(),holder,tab.getId());	
					break;
				case 3://作品
					loadTask.execute(position,tab.getType(),holder,tab.getId());	
					break;
				case 4://金币专区
					loadTask.execute(position,tab.getType(),holder,tab.getId());	
					break;
				}
				// Marking RUNNING before any result arrives keeps a rebuild that happens meanwhile
				// from starting a second task for the same tab.
				tab.setStatus(Status.RUNNING);
				loadTasks.put(position, loadTask);
				tabViews.put(position, view);
			}else if(tab.getStatus() == Status.RUNNING) {//后台处理中
				// Reached when pages are rebuilt while the task is still loading; the new loading
				// view replaces the stored one.
				view = inflater.inflate(R.layout.live_interact_tab_loading, null);
				LoadingHolder holder2 = new LoadingHolder();
				holder2.owner = this;
				holder2.loadingBar = (ProgressBar)view.findViewById(R.id.live_interact_loading);
				view.setTag(holder2);
				tabViews.put(position, view);
				
			}else{
				switch (fromType) {
				case 0: //收藏
					// The widget fields are overwritten on every build of this page, so onClick
					// and the delete tasks always work on the widgets of the latest favorites
					// page.
					view = LayoutInflater.from(context).inflate(R.layout.favorite_layout_new, null, false);
					favoriteProgress = (ProgressBar) view.findViewById(R.id.pb_loading_favorite);
					favoriteListView = (TelecomListView) view.findViewById(R.id.listview_favorite);
					favoriteEditButton = (Button) view.findViewById(R.id.btn_del_favorite);
					favoriteDeleteLayout = (LinearLayout) view.findViewById(R.id.ll_del_favorite);
					selectDeleteButton = (Button) view.findViewById(R.id.btn_del_seleted_favorite);
					deleteAllButton = (Button) view.findViewById(R.id.btn_del_all_favorite);
					cancelEditButton = (Button) view.findViewById(R.id.btn_del_cancel_favorite);
					
					favoriteEmptyView = (TextView) view.findViewById(R.id.tv_nodata_favorite);
					favoriteListView.setEmptyView(favoriteEmptyView);
					
					// The page index is passed as the tab id, so the logged-in empty text for
					// favorites is written only when this page sits at index 1. On the first build
					// favoriteList is still null, so the edit button keeps its layout visibility
					// here.
					updateEmptyState(position);
					
					if (AppUtils2.isLoggedIn(context)) {
						// The list is filled from the bound data only on the first build; later
						// rebuilds reuse it, so removals by DeleteFavoritesTask and clearAllLists
						// survive and newer bound data is not read.
						if(null==	favoriteList){
							favoriteList = new ArrayList<FavoriteEntity.FavoriteInfo.FavoriteBean>();
							BaseEntity<? extends Object> faBaseEntity = tab.getBindData();
						
							// The bound entity's info must be a FavoriteInfo; a null data list
							// leaves the list empty.
							if(null !=((FavoriteEntity.FavoriteInfo)faBaseEntity.getInfo()).getData()){
								
								favoriteList.addAll(((FavoriteEntity.FavoriteInfo)faBaseEntity.getInfo()).getData());
								}
						}
						
						// A new adapter over the same list on each rebuild; mode 1 is reapplied so
						// a rebuild during editing stays in edit mode.
						favoriteAdapter = new FavoriteAdapter(context, favoriteList);
						favoriteAdapter.setIndex(position);
						if (favoriteEditMode) {
							favoriteAdapter.setMode(1);
						}
						
						favoriteListView.setOnScrollListener(null);
						favoriteListView.setAdapter(favoriteAdapter);
						
						favoriteEditButton.setOnClickListener(this);
						selectDeleteButton.setOnClickListener(this);
						deleteAllButton.setOnClickListener(this);
						cancelEditButton.setOnClickListener(this);
						
						// Items whose isLiveType is true open LiveInteractActivity; the rest open
						// VideoDetailNewActivity with the product id and content id. Clicks on a
						// null or emptied list are ignored.
						favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								// 视频跳转
								if(favoriteList == null || favoriteList.size() == 0){
									return;
								}
								if (favoriteList.get(position).isLiveType()) {
									Bundle bundle = new Bundle();
									bundle.putString("contentId", favoriteList.get(position)
											.getContentId());
									bundle.putString("title", favoriteList.get(position).getTitle());
									bundle.putString("auth_action",
											"comment_play_video");
									bundle.putString("ptype", "3");

									String freeLiveId = FreeLiveIdHelper.getFreeLiveId(context,
											favoriteList.get(position).getContentId());
									// A stored free live id counts only when it is non-empty and
									// does not contain "null". Without one, the live page opens
									// only if checkLogin allows it; otherwise the click does
									// nothing.
									if (!TextUtils.isEmpty(freeLiveId)
											&& !freeLiveId.contains("null")) {
										bundle.putString("freeliveId", freeLiveId);
									}
									if (bundle.containsKey("freeliveId")
											|| AppUtils2.checkLogin(context)) {

										Intent intent = new Intent(context,
												LiveInteractActivity.class);
										intent.putExtra("liveId", favoriteList.get(position)
												.getContentId());
										intent.putExtras(bundle);
										context.startActivity(intent);
									}
								} else {
									Intent intent = new Intent(context,
											VideoDetailNewActivity.class);
									Bundle bundle = new Bundle();
									if(!TextUtils.isEmpty(favoriteList.get(position).getContentType())){
										// The category id falls back to 0 when it is empty. The
										// content type must be a numeric string whenever it is
										// set.
										int clickParam = RecommendViewUtil.mapSourceType(TextUtils.isEmpty(favoriteList.get(position).getCategoryId()) ? 0 : Integer.valueOf(favoriteList.get(position).getCategoryId()),Integer.parseInt(favoriteList.get(position).getContentType()));
										// Stored as a string in the bundle here, whereas the
										// history page puts clickParam as an int extra.
										bundle.putString("clickParam", clickParam+"");
									}
									bundle.putString("productId", favoriteList.get(position).getProductId());
									bundle.putString("auth_action","play_video");
									bundle.putString("productId", favoriteList.get(position).getProductId());
									bundle.putString("auth_action","play_video");
									bundle.putString("title", favoriteList.get(position).getTitle());
									intent.putExtra("contentId", favoriteList.get(position).getContentId());
									intent.putExtras(bundle);
									context.startActivity(intent);
								}
							}
						});
					} else {
						// Logged out, the list gets no adapter, so it shows the empty view
						// carrying the not-logged-in text from updateEmptyState.
						favoriteEditButton.setVisibility(View.GONE);
					}
					tabViews.put(position, view);
					break;
					
				case 1: //订单
					// Unlike favorites and history, the order list is rebuilt from the bound data
					// on every build, and the bound info must be a collection of OrderBean.
					view = LayoutInflater.from(context).inflate(R.layout.order_layout_new, null, false);
					orderEmptyView = (TextView) view.findViewById(R.id.order_by_month_nodata);
					orderListView = (ListView) view.findViewById(R.id.order_by_month_list);
					orderListView.setEmptyView(orderEmptyView);
					// updateEmptyState has no case for orders, so the order empty view keeps its
					// layout text.
					updateEmptyState(position);
					if (AppUtils2.isLoggedIn(context)) {
						orderList =  new ArrayList<OrderBean>();
						BaseEntity<? extends Object> orderBaseEntity = tab.getBindData();
						orderList.addAll((Collection<OrderBean>)orderBaseEntity.getInfo());
						 orderAdapter= new OrderByMonthAdapter(context, orderList);
						orderListView.setAdapter(orderAdapter);
					}
					tabViews.put(position, view);
					break;
					
				case 2: //历史
					view = LayoutInflater.from(context).inflate(R.layout.recently_watch_layout_new, null, false);
					TelecomListView listView = (TelecomListView) view.findViewById(R.id.listview_history);
					
					// This layout reuses the favorites button ids for its delete bar, so onClick
					// separates history from favorites through pageType, not the id.
					historyDeleteLayout = (LinearLayout) view.findViewById(R.id.ll_del_favorite);
					historyEditButton = (Button) view.findViewById(R.id.btn_del_history);
					Button historySelectDelButton = (Button) view.findViewById(R.id.btn_del_seleted_favorite);
					Button historyDelAllButton = (Button) view.findViewById(R.id.btn_del_all_favorite);
					Button historyCancelEditButton = (Button) view.findViewById(R.id.btn_del_cancel_favorite);
					historyEmptyView = (TextView) view.findViewById(R.id.tv_nodata_history);
					historyEditButton.setOnClickListener(this);
					historySelectDelButton.setOnClickListener(this);
					historyDelAllButton.setOnClickListener(this);
					historyCancelEditButton.setOnClickListener(this);
					
					listView.setEmptyView(historyEmptyView);
					
					// As with favorites, the page index is the tab id: the logged-in history text
					// is written only when this page sits at index 2.
					updateEmptyState(position);
					
					

					if (AppUtils2.isLoggedIn(context)) {
						
						// Filled only on the first build, like favoriteList, so DeleteHistoryTask
						// removals persist across rebuilds.
						if (null == historyList) {
							 historyList = new ArrayList<HistoryBean>();
						    BaseEntity<? extends Object> hbeaBaseEntity = tab.getBindData();
						    // With no bound info the list stays empty and the edit button is
						    // hidden.
						    if (null!=hbeaBaseEntity && null!=hbeaBaseEntity.getInfo()) {
						    	historyList.addAll((Collection<HistoryBean>) hbeaBaseEntity.getInfo());
							}else{
								historyEditButton.setVisibility(View.GONE);
							}
						}
						
						historyAdapter = new HistoryAdapter2(context,historyList);
						historyAdapter.setIndex(position);
						listView.setOnScrollListener(null);
						if (historyEditMode) {
							historyAdapter.setSelectMode(1);
						}
						listView.setAdapter(historyAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
								// Content types "3" and "2" open the live page; any other value
								// opens the video detail page.
								HistoryBean historyBean = historyList.get(position);
								if ("3".equals(historyBean.getContentType())
										|| "2".equals(historyBean.getContentType())) {//直播，重温
									Bundle bundle = new Bundle();
									bundle.putString("liveid", historyBean.getContentId());
									bundle.putString("cover", historyBean.getHimgM7());
									bundle.putString("liveId", historyBean
											.getContentId());
									bundle.putString("contentId", historyBean.getContentId());
									bundle.putString("title", historyBean.getTitle());
									bundle.putString("auth_action", "comment_play_video");
									bundle.putString("ptype", "3");
									bundle.putBoolean("recommend", false);
									String freeLiveId = FreeLiveIdHelper.getFreeLiveId(context,
											historyBean.getContentId());
									if (!TextUtils.isEmpty(freeLiveId)
											&& !freeLiveId.contains("null")) {
										bundle.putString("freeliveId", freeLiveId);
									}
									if (bundle.containsKey("freeliveId")
											|| AppUtils2.checkLogin(context)) {
										Intent intent = new Intent(context,
												LiveInteractActivity.class);
										// Replaces the "comment_play_video" value put above, so
										// the live page receives "play_video".
										bundle.putString("auth_action",
												"play_video");
										intent.putExtras(bundle);
										context.startActivity(intent);

									}
								} else {//物料
									Intent intent = new Intent(context,
											VideoDetailNewActivity.class);
									// Uses getContenttype, a different getter from the
									// getContentType checked above; a non-empty value must be
									// numeric, and an empty category id counts as 0.
									String nums = historyBean.getContenttype();
									if(!TextUtils.isEmpty(nums)){
										int categoryId = 0;
										if(!TextUtils.isEmpty(historyBean.getCategoryId())){
											categoryId = Integer.valueOf(historyBean.getCategoryId());
										}
										
										int clickParam2 = RecommendViewUtil.mapSourceType(categoryId,Integer.parseInt(nums));
										intent.putExtra("clickParam", clickParam2);
									}
									Bundle bundle = new Bundle();
									bundle.putString("cover", historyBean
											.getHimgM7());

									bundle.putString("title", historyBean
											.getTitle());
									bundle.putString("auth_action",
											"play_video");
									bundle.putString("productId", historyBean.getProductId());
									bundle.putString("auth_action","play_video");
									bundle.putString("productId", historyBean.getProductId());
									bundle.putString("indexid", historyBean
											.getIndexid());
									// Marks the launch as coming from a play record, alongside the
									// index id from the history entry.
									bundle.putBoolean("play_record", true);
									intent.putExtras(bundle);
									intent.putExtra("contentId", historyBean
											.getContentId());
									context.startActivity(intent);
								}
							}
						});
						
					}else{
						historyEditButton.setVisibility(View.GONE);
					}
					tabViews.put(position, view);
					break;
					
				case 3: //作品
					view = LayoutInflater.from(context).inflate(R.layout.user_center_my_work, null, false);
					workListView = (TelecomListView) view.findViewById(R.id.user_center_list_my_work);
					workEmptyView = (TextView) view.findViewById(R.id.text_my_work_nodata);
					workDeleteButton = (Button) view.findViewById(R.id.btn_del_my_work);
					workDeleteButton.setOnClickListener(this);
					Button workSelectDelButton = (Button) view.findViewById(R.id.btn_del_seleted_favorite);
					Button workDelAllButton = (Button) view.findViewById(R.id.btn_del_all_favorite);
					Button workCancelEditButton = (Button) view.findViewById(R.id.btn_del_cancel_favorite);
					
					// The bound info must be a MovieBookInfo; the work list is created afresh on
					// each build whenever its data is non-null.
					BaseEntity<?> wbaseEntity = tab.getBindData();
					// Runs before myWorkList is assigned below, so the delete-button visibility it
					// applies reflects the list from the previous build.
					updateEmptyState(position);
					if(wbaseEntity !=null && ((MovieBookInfo) wbaseEntity
							.getInfo()).getData() != null){
						myWorkList = new ArrayList<WorksBean>();
						myWorkList.addAll((Collection<WorksBean>) ((MovieBookInfo) wbaseEntity
								.getInfo()).getData());
					}else{
						workDeleteButton.setVisibility(View.GONE);
						
					}
					// An empty data list only attaches the empty view; a non-empty one gets a
					// RecentWatchAdapter and a click handler opening MovieBookDetailActivity with
					// video_from 1, the content id and the work order id as "wid".
					if(null != wbaseEntity){
					if(((List<?>) ((MovieBookInfo) wbaseEntity
							.getInfo()).getData()).size() == 0){
						workListView.setEmptyView(workEmptyView);
						}else{
						// 物料点播列表
						RecentWatchAdapter adapter = new RecentWatchAdapter(context, myWorkList);
						workListView.setAdapter(adapter);
						adapter.setIndex(position);
						workListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent intent = new Intent(context,
										MovieBookDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("video_from", 1);
								bundle.putString("contentId", myWorkList.get(position)
										.getContentId());
								bundle.putString("wid", myWorkList.get(position)
										.getWork_order_id());
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						});
						}
					}else{
						workListView.setEmptyView(workEmptyView);
						
					}
					
					
					tabViews.put(position, view);
					break;
				
				case 4: //金币专区
					view = LayoutInflater.from(context).inflate(R.layout.user_center_gold_zone, null, false);
					LinearLayout goldLayout = (LinearLayout) view.findViewById(R.id.gold_layout);
					Button goldSendBtn = (Button) view.findViewById(R.id.btn_user_center_gold_send);
					goldBalanceView = (TextView) view.findViewById(R.id.text_my_work_gold);
					TextView goldRecordTextView = (TextView) view.findViewById(R.id.text_user_center_gold_records);
					TextView goldZoneBtn = (TextView) view.findViewById(R.id.btn_user_center_gold_zone);
					TextView goldNumTv = (TextView) view.findViewById(R.id.text_user_center_gold_num);
					TextView goldTimeTv = (TextView) view.findViewById(R.id.text_user_center_gold_time);
					TextView goldStatusTv = (TextView) view.findViewById(R.id.text_user_center_gold_stauts);
					TextView goldTimeTvres = (TextView) view.findViewById(R.id.gold_time);
					goldZoneBtn.setOnClickListener(this);
					goldSendBtn.setOnClickListener(this);
					goldRecordTextView.setOnClickListener(this);
					
					// Logged out hides the coin rows and shows the not-logged-in text in the
					// balance view, but the rows below are still filled from any bound data.
					if(!AppUtils2.isLoggedIn(context)){
						goldLayout.setVisibility(View.GONE);
						goldBalanceView.setVisibility(View.VISIBLE);
						goldBalanceView.setText(context.getString(R.string.user_center_not_login_nodata));
					}
					
					// The bound data must be a GoldZoneBean entity; the cast is unchecked.
					BaseEntity<GoldZoneBean> bgoBaseEntity = new BaseEntity<GoldZoneBean>();
					bgoBaseEntity = (BaseEntity<GoldZoneBean>) tab.getBindData();
					
					// Recreated on each build, so books from an earlier build never accumulate.
					goldAccountBooks = new ArrayList<GoldZoneBean.AccBook>();
					
                   // Only the first account book is displayed. It needs non-null bound data, info
                   // and a non-empty account book list.
                   if(null != bgoBaseEntity && null != bgoBaseEntity.getInfo()&&bgoBaseEntity.getInfo().getAccBooks() != null && !bgoBaseEntity.getInfo().getAccBooks().isEmpty()){
						
					
                	goldAccountBooks.addAll(bgoBaseEntity.getInfo().getAccBooks());
					// The balance text is the first book's initial balance followed by the coin
					// unit string.
					goldNumTv.setText(goldAccountBooks.get(0).getInitBalance()
							+ context.getResources().getString(R.string.gold_coins));
					// With no status, the end date and status texts keep their layout values.
					if(null != goldAccountBooks.get(0).getStatus()){
						// A date that fails to parse is only logged; the end-date text then keeps
						// its previous value.
						try {
							if(null != goldAccountBooks.get(0).getEndDate()){
							goldTimeTv
									.setText(AppUtils2.formatDate(AppUtils2.parseDate(goldAccountBooks
											.get(0).getEndDate())));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						final String status = goldAccountBooks.get(0).getStatus();
						// Status "1", "2" and "3" map to the activated, normal and frozen strings
						// shown in brackets; any other status leaves the text unchanged.
						if (status.equals("1")) {// 激活
							goldStatusTv.setText("["
									+ context.getResources().getString(
											R.string.gold_activatel) + "]");
						} else if (status.equals("2")) {// 正常
							goldStatusTv.setText("["
									+ context.getResources().getString(
											R.string.gold_normal) + "]");
						} else if (status.equals("3")) {// 冻结
							goldStatusTv.setText("["
									+ context.getResources().getString(
											R.string.gold_frozen) + "]");
						}
						
					}
					
					}else{
						// Without an account book the end date is blanked, its label hidden while
						// still taking space, the empty-coins text shown and the status shown as
						// normal.
						goldTimeTv
						.setText("");
						goldTimeTvres.setVisibility(View.INVISIBLE);
						goldNumTv.setText(context.getResources().getString(R.string.gold_coins_is_null));
						goldStatusTv.setText("["
								+ context.getResources().getString(
										R.string.gold_normal) + "]");
					}
					
					tabViews.put(position, view);
					break;
					
				case 100:
					
					// Built when a load reported failure with type 100, offering a retry.
					view = inflater.inflate(R.layout.live_interact_tab_refresh, null);
					Button refreshButton = (Button) view.findViewById(R.id.refresh_bt);
					TextView tv = (TextView)view.findViewById(R.id.ErrInfo);
					BaseEntity<? extends Object> baseEntity = tab.getBindData();
					if(baseEntity != null) {
						// The error text is the code, plus ":" and the message when one exists,
						// e.g. code 500 with message "timeout" gives "500:timeout", and with no
						// message just "500".
						tv.setText(new StringBuilder().append(String.valueOf(baseEntity.getCode())).append(TextUtils.isEmpty(baseEntity.getMsg()) ? "" : ":" + baseEntity.getMsg()).toString());
					}
					refreshButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Reads the tab at click time, resets it to PENDING with the type
							// taken from the stored refresh type, and notifies; the resulting
							// rebuild reaches the PENDING branch and starts a new load task.
							LiveInteractTab tab = tabs.get(position);
							tab.setStatus(LiveInteractTab.Status.PENDING);
							tab.setType(tab.getRefreshType());
							tab.setRefreshType(0);
							notifyDataSetChanged();
						}
					});
	
					tabViews.put(position, view);
					break;

				default:
					break;
				}
			}
		}
		return view;	
	}
	
	
	/**
	 * Item lists shared by the page builds, onClick and the delete tasks; null means that page has
	 * not yet been built from bound data.
	 */
	public List<HistoryBean> historyList = null;
	public List<FavoriteEntity.FavoriteInfo.FavoriteBean> favoriteList = null;
	public List<WorksBean> myWorkList = null;
	public ProgressBar favoriteProgress = null;
	public TelecomListView favoriteListView = null;
	public LinearLayout favoriteDeleteLayout = null;
	public Button selectDeleteButton = null,deleteAllButton = null,cancelEditButton = null;
	public FavoriteAdapter favoriteAdapter = null;
	public TextView favoriteEmptyView = null;
	public Button favoriteEditButton = null;
	/**
	 * Edit flags outlive page rebuilds; createTabView reapplies them to each new adapter.
	 */
	public boolean favoriteEditMode = false;//收藏编辑模式
	public boolean historyEditMode = false;//历史记录编辑模式
	public HistoryAdapter2 historyAdapter = null;
	public LinearLayout historyDeleteLayout = null;
	public TextView historyEmptyView = null;
	public Button historyEditButton = null;
	//订单
	public TextView orderEmptyView = null;
	public ListView orderListView = null;
	//作品
	public TelecomListView workListView = null;
	public TextView workEmptyView = null;
	/**
	 * Recreated from bound data on every build of the orders page.
	 */
	List<OrderBean> orderList = null;
	List<WorksBean> worksList = null;
	public Button workDeleteButton = null;
	/**
	 * Sets empty-list texts and edit-button visibility. Logged in, tabId 1, 2 and -1 select the
	 * favorites, history and works texts; createTabView passes the page index and
	 * handleDeleteResult passes pageType. Logged out, all three get the not-logged-in text. Each
	 * non-null list then shows its button when it has items and hides it when empty; each list is
	 * assigned only in the createTabView branch that first assigns that button, so the button is
	 * set whenever its list is.
	 */
	public void updateEmptyState(int tabId) {
		//根据登录状态设置空视图文字，并根据列表数据显示或隐藏编辑按钮
		
		if(AppUtils2.isLoggedIn(context)){
			switch(tabId) {
			case 1:
				if(favoriteEmptyView != null) {
					favoriteEmptyView.setText(context.getString(R.string.user_center_no_collect) + "\n" + context.getString(R.string.user_center_collect_prompt));
				}
				break;
			case 2:
				if(historyEmptyView != null) {
					historyEmptyView.setText(context.getString(R.string.user_center_no_watch_history) + "\n" + context.getString(R.string.user_center_watch_prompt));
				}
				break;
			case -1:
				if (workEmptyView != null) {
					workEmptyView.setText(context.getString(R.string.user_center_no_work) + "\n" + context.getString(R.string.user_center_work_prompt));
				}
				break;
			}
		}else if(!AppUtils2.isLoggedIn(context)){
			if(historyEmptyView != null) {
				historyEmptyView.setText(context.getString(R.string.user_center_not_login_nodata));
			}
			if (workEmptyView != null) {
				workEmptyView.setText(context.getString(R.string.user_center_not_login_nodata));
			}
			if(favoriteEmptyView != null) {
				favoriteEmptyView.setText(context.getString(R.string.user_center_not_login_nodata));
			}
		}	
		if(null!=historyList){
			
		  
		if(historyList.size() >0){
			historyEditButton.setVisibility(View.VISIBLE);
		}else{
			historyEditButton.setVisibility(View.GONE);
		}
		}
		if(null!=favoriteList){
			
			
		  if(favoriteList.size() >0){
			  favoriteEditButton.setVisibility(View.VISIBLE);
		  }else{
			  favoriteEditButton.setVisibility(View.GONE);
		  }
		}
		
		if(null!=myWorkList){
			if(myWorkList.size() >0){
				 workDeleteButton.setVisibility(View.VISIBLE);
		    }else{
			  workDeleteButton.setVisibility(View.GONE);
		    }
		}	
		
	}
	

	
	/**
	 * Empties the lists in place rather than nulling them, so the favorites and history pages
	 * rebuilt by the notify call reuse the empty lists instead of reloading bound data; the orders
	 * page refills its list from bound data on that rebuild.
	 */
	public void clearAllLists() {
		if(orderList != null) {
			orderList.clear();
		}
		if(favoriteList != null) {
			favoriteList.clear();
		}
		if(historyList != null) {
			historyList.clear();
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Enters favorites edit mode when the delete bar is hidden: the edit button is hidden, the
		// bar shown, the adapter switched to mode 1 and MainActivity's static bottom layout
		// hidden. A tap with an empty list is ignored.
		case R.id.btn_del_favorite://编辑/收藏
			if (favoriteList.size()==0) {
				return;
			}
			if (favoriteDeleteLayout.getVisibility() != View.VISIBLE) {
				favoriteEditButton.setBackgroundResource(R.drawable.icon_dl_delete_selected);
				favoriteEditButton.setVisibility(View.GONE);
				favoriteDeleteLayout.setVisibility(View.VISIBLE);
				favoriteAdapter.setMode(1);
				MainActivity.bottomLayout.setVisibility(View.GONE);//设置主页上面多余的按钮不可点击
				favoriteEditMode = true;
			}
			
			break;
		case R.id.btn_del_seleted_favorite:
			if(pageType==1){
			if (favoriteEditMode) {
				// Joins the content ids of selected items with commas, e.g. items a, b and c with
				// a and c selected give "a,c". With nothing selected a toast appears and edit mode
				// stays on.
				StringBuffer favoriteIds = new StringBuffer();
				for (int i = 0; i < favoriteList.size(); i++) {
					if (favoriteList.get(i).isSelected) {
						if (favoriteIds.length() == 0) {
							favoriteIds.append(favoriteList.get(i).getContentId());
						} else {
							favoriteIds.append(",").append(favoriteList.get(i).getContentId());
						}
					}
				}
				
				if (!favoriteIds.toString().equals("")) {
					favoriteEditMode = false;
					favoriteDeleteLayout.setVisibility(View.GONE);
					MainActivity.bottomLayout.setVisibility(View.VISIBLE);//设置主页上面多余的按钮可点击
					favoriteAdapter.setMode(0);
					favoriteEditButton.setBackgroundResource(R.drawable.icon_dl_delete);
					// Edit mode ends before the request; the edit button stays hidden until
					// handleDeleteResult shows it again through updateEmptyState or its failure
					// path.
					new DeleteFavoritesTask().execute(favoriteIds.toString());
				} else {
					Toast.makeText(context, R.string.toast_no_selected,
							Toast.LENGTH_SHORT).show();
				}
			}
			}else if(pageType==2){
				// The history adapter returns three id strings by kind, which must be non-null; if
				// all are empty a toast appears and edit mode stays on.
				if (historyEditMode) {
					Bundle deleteBundle = new Bundle();
					String idsLive = historyAdapter.getSelectedShowIds();
					String idsTvoy = historyAdapter.getSelectedVarietyIds();
					String idsVod = historyAdapter.getSelectedVideoIds();
					if (idsVod .equals("")&& idsLive.equals("") && idsTvoy.equals("")) {
						Toast.makeText(context, R.string.toast_no_selected, Toast.LENGTH_SHORT).show();
						return;
					}
					historyEditMode = false;
					historyDeleteLayout.setVisibility(View.GONE);
					MainActivity.bottomLayout.setVisibility(View.VISIBLE);//设置主页上面多余的按钮可点击

					historyEditButton.setVisibility(View.VISIBLE);
					historyAdapter.setSelectMode(0);
					historyEditButton.setBackgroundResource(R.drawable.icon_dl_delete);
					
					deleteBundle.putString("live_ids", idsLive);
					deleteBundle.putString("tvoy_ids", idsTvoy);
					deleteBundle.putString("vod_ids", idsVod);
					
					// The keys live_ids, tvoy_ids and vod_ids are read back by deleteHistoryItems.
					new DeleteHistoryTask().execute(deleteBundle);
				}
			}
			break;
		case R.id.btn_del_all_favorite:
			if(pageType==1){
				if (favoriteEditMode) {
					favoriteEditMode = false;
					favoriteDeleteLayout.setVisibility(View.GONE);
					MainActivity.bottomLayout.setVisibility(View.VISIBLE);
					favoriteAdapter.setMode(0);
					StringBuffer favoriteIds = new StringBuffer();
					// Delete-all joins every item's content id, selected or not.
					for (int i = 0; i < favoriteList.size(); i++) {
						if (favoriteIds.length() == 0) {
							favoriteIds.append(favoriteList.get(i).getContentId());
						} else {
							favoriteIds.append(",").append(favoriteList.get(i).getContentId());
						}
					}
					new DeleteFavoritesTask().execute(favoriteIds.toString());
				}
				}else if(pageType==2){
					if (historyEditMode) {
						historyEditMode = false;
						historyDeleteLayout.setVisibility(View.GONE);
						MainActivity.bottomLayout.setVisibility(View.VISIBLE);
						
						historyAdapter.setSelectMode(0);
						Bundle bundle = new Bundle();
						
						// "clearall" makes deleteHistoryItems send one request per content type
						// with an empty id list.
						bundle.putString("ids", "clearall");
						
						new DeleteHistoryTask().execute(bundle);
						
					}
				}
			break;
		// Cancel leaves edit mode without any request and restores the edit button's normal
		// background and visibility.
		case R.id.btn_del_cancel_favorite:
			if(pageType==1){
			if(favoriteEditMode){
				favoriteEditMode = false;
				favoriteDeleteLayout.setVisibility(View.GONE);
				MainActivity.bottomLayout.setVisibility(View.VISIBLE);
				favoriteAdapter.setMode(0);
				favoriteEditButton.setBackgroundResource(R.drawable.icon_dl_delete);
				favoriteEditButton.setVisibility(View.VISIBLE);
			}
			}else if(pageType==2){
				if(historyEditMode){
					historyEditMode = false;
					historyDeleteLayout.setVisibility(View.GONE);
					MainActivity.bottomLayout.setVisibility(View.VISIBLE);
					historyAdapter.setSelectMode(0);
					
					historyEditButton.setBackgroundResource(R.drawable.icon_dl_delete);
					historyEditButton.setVisibility(View.VISIBLE);
				}
			}
			break;
			
		// Enters history edit mode the same way as favorites, ignoring the tap when the list is
		// empty.
		case R.id.btn_del_history://编辑历史记录
			if (historyList.size()==0) {
				return;
			}
			if (historyDeleteLayout.getVisibility() != View.VISIBLE) {
				historyEditButton.setBackgroundResource(R.drawable.icon_dl_delete_selected);
				historyEditButton.setVisibility(View.GONE);
				historyDeleteLayout.setVisibility(View.VISIBLE);
				historyEditMode = true;
				historyAdapter.setSelectMode(1);
				MainActivity.bottomLayout.setVisibility(View.GONE);//设置主页上面多余的按钮不可点击
			}
			break;
		    
		case R.id.text_user_center_gold_records:
			Intent gtent = new Intent(context, TradeRecordActivity.class);
			context.startActivity(gtent);
			
			break;
			
		case R.id.btn_user_center_gold_send:
			Intent siIntent = new Intent(context, InteractiveGoldAreaActivity.class);
			context.startActivity(siIntent);
			
			break;
			
		// Opens the mall with key_gold set to 3; the other two gold buttons open their activities
		// without extras.
		case R.id.btn_user_center_gold_zone:
			Intent intent = new Intent(context, RedMallActivity.class);
			intent.putExtra("key_gold", 3);
			context.startActivity(intent);
			
			break;

		
		default:
			break;
		}
		
	}
	
	
	/**
	 * Deletes history in doInBackground off the UI thread and updates historyList and shows the
	 * toast in onPostExecute on the UI thread.
	 */
	class DeleteHistoryTask extends AsyncTask<Bundle, Void, Map<String, Bundle>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Map<String, Bundle> doInBackground(Bundle... params) {
			return deleteHistoryItems(params);
		}

		@Override
		protected void onPostExecute(Map<String, Bundle> result) {
			handleHistoryResult(result);
		}
		
		/**
		 * 删除历史记录
		 * @param params 历史记录ID
		 * @return 删除后的结果
		 */
		protected Map<String, Bundle> deleteHistoryItems(Bundle... params) {
			
			// A null bundle leaves every id string empty, so the multi-select branch below sends
			// no request and returns an empty map.
			String ids = "";
			String idsLive = null,idsTvoy = null,idsVod = null;
			if (params[0] != null) {
				ids = params[0].getString("ids");
				idsLive = params[0].getString("live_ids");
				idsTvoy = params[0].getString("tvoy_ids");
				idsVod = params[0].getString("vod_ids");
			}
			Map<String, Bundle> result = null;
			
			// Clear-all sends one request per type, with empty ids, under the keys "3", "2" and
			// "1".
			if(!TextUtils.isEmpty(ids) && "clearall".equals(ids)) {//全部清除
				result = new HashMap<String, Bundle>();
				result.put("3",deleteHistoryRequest("3", ""));
				result.put("2",deleteHistoryRequest("2", ""));
				result.put("1",deleteHistoryRequest("1", ""));
			}else{//多选
				// Keys "3", "2" and "1" take the live, tvoy and vod ids, and a type gets an entry
				// only when it has ids, e.g. live ids "7,9" with the others empty yields a single
				// request under "3".
				result = new HashMap<String, Bundle>();
				if (!TextUtils.isEmpty(idsLive)) {
					result.put("3",deleteHistoryRequest("3", idsLive));
				}
				if (!TextUtils.isEmpty(idsTvoy)) {
					result.put("2",deleteHistoryRequest("2", idsTvoy));
				}
				if (!TextUtils.isEmpty(idsVod)) {
					result.put("1",deleteHistoryRequest("1", idsVod));
				}
				
			}
			
			return result;
		}
		
		 /**
		  * Runs on the background thread. The parsed "code" must be a numeric string, since only
		  * ApiException is caught; on success the requested ids are echoed as deled_ids, which an
		  * ApiException result lacks.
		  */
		 private Bundle deleteHistoryRequest(String contentType, String ids) {
				Bundle resultBundle = new Bundle();
				try {
					ApiClient client = new ApiClient(context);
					String jsonData = client.deleteHistory(context, ids, contentType);
					Map<String, String> iResult = JsonParser.getInstance().parseResult(jsonData);
					resultBundle.putInt("code", Integer.valueOf(iResult.get("code")));
					resultBundle.putString("msg", iResult.get("msg"));
					resultBundle.putString("deled_ids", ids);
				} catch (ApiException e) {
					resultBundle.putInt("code", e.getCode());
					resultBundle.putString("msg", e.getMessage());
				}
				return resultBundle;
			}
		
		 /**
		  * Applies results in type order 3, 2, 1. code stays -1 unless some type returned 0, so
		  * one success among failures shows only the success toast, and deledIds ends as the ids
		  * of the last successful type.
		  */
		 protected void handleHistoryResult(Map<String, Bundle> result) {
					super.onPostExecute(result);
					int code = -1;
					String deledIds = "";
					if(result.get("3") != null && result.get("3").getInt("code") == 0) {
						code = result.get("3").getInt("code");
						deledIds = result.get("3").getString("deled_ids");
						// Walking backwards keeps removals from shifting items not yet visited. An
						// item is dropped when its content id is one of the joined ids.
						for (int i = historyList.size() - 1; i >= 0; i--) {
							if (containsId(deledIds, historyList.get(i).getContentId())) {
								historyList.remove(historyList.get(i));
							}
						}
					}
					
					if(result.get("2") != null && result.get("2").getInt("code") == 0) {
						code = result.get("2").getInt("code");
						deledIds = result.get("2").getString("deled_ids");
						for (int i = historyList.size() - 1; i >= 0; i--) {
							if (containsId(deledIds, historyList.get(i).getContentId())) {
								historyList.remove(historyList.get(i));
							}
						}
					}
					
					if(result.get("1") != null && result.get("1").getInt("code") == 0) {
						code = result.get("1").getInt("code");
						deledIds = result.get("1").getString("deled_ids");
						for (int i = historyList.size() - 1; i >= 0; i--) {
							if (containsId(deledIds, historyList.get(i).getContentId())) {
								historyList.remove(historyList.get(i));
							}
						}
					}
					// Stays empty when no type reported and nothing failed with a message, giving
					// an empty toast.
					String msg = "";
					if(code == 0) {
						msg = context.getString(R.string.toast_clear_history_success);
						// A clear-all returns empty deleted ids; the items of each type whose
						// request succeeded are removed.
						if(TextUtils.isEmpty(deledIds)) {
							for (int i = historyList.size() - 1; i >= 0; i--) {
								Bundle each = result.get(historyList.get(i).getContentType());
								if (each != null && each.getInt("code") == 0) {
									historyList.remove(i);
								}
							}
						}
						historyAdapter.notifyDataSetChanged();
					}else {
						// The failure message lists each returned type as "type : msg(code)" on
						// its own line, e.g. "1 : error(5)"; when type 1 is absent the text starts
						// with a line break.
						Bundle bundle1 = result.get("1");
						if (bundle1 != null) {
							msg = 1 + " : "+bundle1.getString("msg")+"("+bundle1.getInt("code")+")";
						}
						Bundle bundle2 = result.get("2");
						if (bundle2 != null) {
							msg += "\n2 : "+bundle2.getString("msg")+"("+bundle2.getInt("code")+")";
						}
						Bundle bundle3 = result.get("3");
						if (bundle3 != null) {
							msg += "\n3 : "+bundle3.getString("msg")+"("+bundle3.getInt("code")+")";
						}
					}
					// Shown on both the success and the failure path.
					MessageDialog dialog = new MessageDialog(context);
					dialog.showToast(msg, 0);
				}
		 
	}
	
	/**
	 * Matches the id exactly against each comma-separated part, e.g. "12,34" contains "34" but not
	 * "3"; an empty joinedIds only matches an empty id, and joinedIds must be non-null.
	 */
	private boolean containsId(String joinedIds, String id) {
		for (String each : joinedIds.split(",")) {
			if (each.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes favorites by their comma-joined content ids, showing favoriteProgress while the
	 * request runs.
	 */
	class DeleteFavoritesTask extends AsyncTask<String, Void, Map<String, String>> {

		@Override
		protected void onPreExecute() {
			if (favoriteProgress != null) {
				favoriteProgress.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected Map<String, String> doInBackground(String... params) {
			return deleteInBackground(params);
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			handleDeleteResult(result);
		}



		/**
		 * params[0] is the joined id string; it is put back under "contentId" so
		 * handleDeleteResult knows which items to remove. On ApiException the returned map holds
		 * the exception's code and message instead.
		 */
		protected Map<String, String> deleteInBackground(String... params) {

			Map<String, String> iResult = null;
			try {
				ApiClient client = new ApiClient(context);
				String jsonData = client.deleteFavorites(context,params[0],"");
				iResult = JsonParser.getInstance().parseResult(jsonData);
				iResult.put("contentId", params[0]);
			} catch (ApiException e) {
				if (iResult == null) {
					iResult = new HashMap<String, String>();
				}
				iResult.put("code", String.valueOf(e.getCode()));
				iResult.put("msg", e.getMessage());
			}
			return iResult;
		}

		protected void handleDeleteResult(Map<String, String> result) {
			super.onPostExecute(result);
			if (favoriteProgress != null) {
				favoriteProgress.setVisibility(View.GONE);
			}

			// The "code" entry must be present and numeric.
			if (Integer.parseInt(result.get("code")) == 0) {
				String contentIds = result.get("contentId");

				// Walks backwards so removals do not shift unvisited indices. Items whose content
				// id is one of the joined ids are removed.
				for (int i = favoriteList.size() - 1; i >= 0; i--) {
					if (containsId(contentIds, favoriteList.get(i).getContentId())) {
						favoriteList.remove(i);
					}
				}
				
				favoriteAdapter.notifyDataSetChanged();
				
				MessageDialog dialog = new MessageDialog(context);
				dialog.showToast(context.getString(R.string.toast_clear_history_success), 0);

				// pageType is 1 when this task is started from onClick, so the logged-in favorites
				// text applies and the edit button reappears if items remain.
				updateEmptyState(pageType);
			} else {
				// Code 926 skips the error dialog; the edit button is restored either way.
				if (926 != Integer.parseInt(result.get("code"))) {
					MessageDialog dialog = new MessageDialog(context);
					dialog.showOneButtonDialog(context.getString(R.string.dialog_title_error), result
							.get("msg"), context.getString(R.string.ok), null);
				}
				favoriteEditButton.setBackgroundResource(R.drawable.icon_dl_delete);
				favoriteEditButton.setVisibility(View.VISIBLE);
			}
		}
	}

}
