/*
 * Loads a navigation description of live tabs and shows it as a paged ViewPager with a
 * TabPageIndicator. The data comes from a preset navigation object or from an AsyncTask that
 * fetches JSON from livePath. onCreateView picks the start state: everything hidden, the preset
 * data shown at once, or the loading bar shown while LoadTabsTask runs. On the main thread,
 * dispatchResult routes the task's result to showTabs or to showError. The refresh button restarts
 * the load. Each navigation tab becomes a LiveInteractTab in tabList, which backs both the adapter
 * and the page-selection handling.
 */
package com.zalvafen.tyikan.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LivePagerTabAdapter;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.beans.TabListEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.view.viewflow.ViewFlow;
import com.zalvafen.view.DurationScroller;
import com.zalvafen.view.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * @Description: 直播切换的Tab组件
 */
public class LiveSwitchTabFragment extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener, ViewFlow.OnViewSwitchListener {

	/** 每行显示的效果，默认显示4条 **/
	private int columns = 4;

	/** 每项宽度 **/
	private int itemWidth;

	/** handler 对象 **/
	private Handler handler;

	/** 放置tab信息的容器 **/
	private RelativeLayout showView, refreshLayout_live;

	/** viewpager **/
	private ViewPager viewPager;

	/** 当前viewpager显示的位置 **/
	private int selectedPage;

	/** 未使用的索引值 **/
	private int unusedIndex = 0;

	/** 标签对象 **/
	private ArrayList<LiveInteractTab> tabList = new ArrayList<LiveInteractTab>();

	/** 标签适配器 **/
	private LivePagerTabAdapter adapter;

	/** 标签指示器 **/
	private TabPageIndicator indicator;

	/** 请求路径 **/
	private String livePath;

	/** 预置的导航数据 **/
	private NewLiveInteractNavigation navigation;

	/** 标签名称 **/
	private String tabLabel = "";

	/** 重新加载按钮 **/
	private Button refreshButton;

	/** 错误提示 **/
	private TextView errorInfo;

	/** 标题 **/
	private TextView titleName, titlePrice, titleAction, titleMore;

	/** 标题区域 **/
	private View titleLayout;

	private ProgressBar loadingBar;
	
	/**
	 * A width or height greater than zero overrides the screen size when showTabs sizes the
	 * ViewPager; zero or less falls back to the screen dimension.
	 */
	private int presetWidth;
	
	private int presetHeight;
	
	/**
	 * Holds the most recent LoadTabsTask, started either from onCreateView or from the refresh
	 * click.
	 */
	private LoadTabsTask loadTask;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.verbose("LiveSwitchTabFragment", "onAttach");
		// 内部方法来更新显示Activity
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 设置viewpager的当前显示位置

					viewPager.setCurrentItem(msg.arg1);
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.verbose("LiveSwitchTabFragment", "onAttach");
	}

	/**
	 * @Description: 显示标签页
	 * @param entity
	 * @return void
	 */
	public void showTabs(TabListEntity<NewLiveInteractNavigation> entity) {
		
		// Switches from the loading or refresh state to the content area, then turns the
		// navigation's tabs into LiveInteractTab entries; with no data, areaCode becomes 0 and the
		// label name becomes an empty string.
		this.loadingBar.setVisibility(View.GONE);
		this.refreshLayout_live.setVisibility(View.GONE);
		
		//显示内容区域
		this.showView.setVisibility(View.VISIBLE);
		
		//areaCode
		int _promoId = ((entity != null && entity.getData() != null)?entity.getData().getAreaCode():0);
		
		//labelName
		String _labelName = (( entity != null && entity.getData() != null && entity.getData().getLable() != null)?entity.getData().getLable().getName():"");
		
		String label = (( entity != null && entity.getData() != null && entity.getData().getLable() != null && entity.getData().getLable().getName() != null)?entity.getData().getLable().getName():"");
		// Remembers the label name of the latest navigation shown, or an empty string when there
		// is none.
		this.tabLabel = label;//记录最后一个
			
		// 隐藏标题区域
		if (entity.getData() !=null ) {
			// The title area is hidden whenever navigation data is present.
			this.titleLayout.setVisibility(View.GONE);
		}
		// 计算出宽度
		itemWidth = this.getActivity().getWindowManager().getDefaultDisplay()
				.getWidth()
				/ this.columns;

		// itemWidth is the display width split across columns, for example 1080 px / 4 = 270; the
		// tab list is copied, and when there are no tabs the copy is empty and no adapter is set,
		// so the pager keeps whatever it had.
		ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> newt = (entity.getData() != null && entity
				.getData().getTabs() != null) ? new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>(
				entity.getData().getTabs())
				: new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>();
		ArrayList<LiveInteractTab> guide = new ArrayList<LiveInteractTab>();
		if (newt != null && (newt == null || !newt.isEmpty())) {
			// tab迭代器
			Iterator<NewLiveInteractNavigation.LiveInteractNewTab> iter = newt
					.iterator();
			LiveInteractTab liveTab = null;
			NewLiveInteractNavigation.LiveInteractNewTab myTab = null;
			while (iter.hasNext()) {
				myTab = iter.next();
				liveTab = new LiveInteractTab();
				liveTab.setName(myTab.getName());
				liveTab.setType(myTab.getAreaType());
				liveTab.setPath(myTab.getPath());

				liveTab.setAreaCode(_promoId);
				liveTab.setAreaLable(_labelName);

				// Each tab carries the navigation-wide area code and label; entries are appended
				// to tabList, so tabs already there stay in front of the new ones.
				this.tabList.add(liveTab);
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.viewPager
					.getLayoutParams();
			// The pager is sized to the preset dimensions when given, otherwise to the full screen
			// width and height.
			layoutParams.width = (this.presetWidth > 0?this.presetWidth:AppUtils2.getScreenWidth(getActivity()
					.getBaseContext()));
			layoutParams.height = (this.presetHeight > 0?this.presetHeight:AppUtils2.getScreenHeight(getActivity()
					.getBaseContext()));
			// 重新设置Viewpager的宽度和高度
			viewPager.setLayoutParams(layoutParams);

			// 设置适配器
			adapter = new LivePagerTabAdapter(this.tabList, getActivity());
			// A new adapter over tabList is created on each call, and the indicator is then bound
			// to the pager that holds it.
			viewPager.setAdapter(adapter);
			// 绑定viewPager与Indicator的关系
			indicator.setViewPager(this.viewPager);
		}
	}

	/**
	 * @Description: 显示错误信息
	 * @return void
	 */
	public void showError(BaseEntity<? extends Object> entity) {

		// Hides loading and content, then shows the refresh area; the error text is "code:msg", so
		// a fetchTabs failure with code -1 reads "-1:" followed by its message, and a null entity
		// gets a fixed message.
		this.loadingBar.setVisibility(View.GONE);

		// 隐藏内容区域，显示刷新区域
		this.showView.setVisibility(View.GONE);
		this.refreshLayout_live.setVisibility(View.VISIBLE);

		// 直播错误提示
		if (entity == null) {
			errorInfo.setText("返回数据为空");
		} else {
			errorInfo
					.setText(entity.getCode() + ":" + entity.getMsg());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.verbose("LiveSwitchTabFragment", "onCreateView");
		// Finds the views, wires the refresh click and page listener, shortens the pager's scroll
		// animation, and then chooses the initial state from livePath and navigation.
		View view = inflater.inflate(R.layout.swith_tab_flow_layout, container,
				false);
		// 查找控件
		refreshButton = (Button) view.findViewById(R.id.refresh_bt);
		errorInfo = (TextView) view.findViewById(R.id.ErrInfo);

		refreshLayout_live = (RelativeLayout) view
				.findViewById(R.id.live_interact_refresh_layout);

		// 标签
		this.indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		// 放置内容区域
		this.viewPager = (ViewPager) view
				.findViewById(R.id.live_interact_tab_viewflow);

		// 显示区域
		this.showView = (RelativeLayout) view
				.findViewById(R.id.live_interact_showview);
		
		// 进度条
		this.loadingBar = (ProgressBar) view
				.findViewById(R.id.live_interact_loading);

		this.titleLayout = view
				.findViewById(R.id.live_interact_navigation_title_layout);
		this.titleName = (TextView) view
				.findViewById(R.id.fragment_recommend_custom_title_name);
		this.titlePrice = (TextView) view
				.findViewById(R.id.fragment_recommend_custom_title_price);
		this.titleAction = (TextView) view
				.findViewById(R.id.fragment_recommend_custom_title_action);

		this.titleMore = (TextView) view
				.findViewById(R.id.fragment_recommend_custom_title_more);

		refreshButton.setOnClickListener(this);
		// Page changes reach onPageSelected through the indicator, not through a listener set
		// directly on the pager.
		indicator.setOnPageChangeListener(this);
		
		//修改动画时长
        try {  
        		// Replaces ViewPager's private mScroller with a DurationScroller set to 200 ms, so
        		// page switches animate faster; if the field lookup or the assignment throws, the
        		// stack trace is printed and the pager keeps its default scroller.
        		Field mScroller;  
        		mScroller = ViewPager.class.getDeclaredField("mScroller");  
        		mScroller.setAccessible(true);  
                DurationScroller scroller = new DurationScroller(  
                  getActivity().getBaseContext(), new DecelerateInterpolator());  
                scroller.setDuration(200);  
                mScroller.set(viewPager, scroller);  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
		
		// With an empty path, all areas and the refresh button are hidden, so the user has no way
		// to trigger a load.
		if (TextUtils.isEmpty(this.livePath)) {
			
			this.loadingBar.setVisibility(View.GONE);
			// 隐藏内容区域
			this.showView.setVisibility(View.GONE);
			this.refreshLayout_live.setVisibility(View.GONE);
			this.refreshButton.setVisibility(View.GONE);
		} else {
			this.loadingBar.setVisibility(View.VISIBLE);
			this.refreshLayout_live.setVisibility(View.GONE);
			// 隐藏内容区域
			this.showView.setVisibility(View.GONE);

			if (this.navigation != null) {
				// 直接使用预置的导航数据
				TabListEntity<NewLiveInteractNavigation> entity = new TabListEntity<NewLiveInteractNavigation>();
				entity.setData(this.navigation);
				// Preset navigation is shown synchronously; the entity is built locally, so no
				// result code is checked on this path.
				this.showTabs(entity);
			} else {

				loadTask = new LoadTabsTask();
				// Arguments go in the order fetchTabs expects: the path first, then a Context.
				loadTask.execute(livePath, this.getActivity().getBaseContext());
			}
		}

		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.verbose("LiveSwitchTabFragment", "onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.verbose("LiveSwitchTabFragment", "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.verbose("LiveSwitchTabFragment", "onDetach");
	}

	/**
	 * Only the refresh button registers this listener; it clears the old error text and starts a
	 * fresh load behind the loading bar.
	 */
	public void onClick(View v) {

		this.loadingBar.setVisibility(View.VISIBLE);
		this.refreshLayout_live.setVisibility(View.GONE);

		// 隐藏内容区域
		this.showView.setVisibility(View.GONE);

		this.errorInfo.setText("");

		// 开启线程来处理
		loadTask = new LoadTabsTask();
		// A new task object is created for each click because an AsyncTask instance can only be
		// executed once.
		loadTask.execute(livePath, this.getActivity().getBaseContext());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Every page except the first has its tab marked PENDING; the position indexes tabList
		// directly, so the list must be in the same order as the adapter's pages.
		Logger.info("LiveSwitchTabFragment", "onPageSelected :" + position);
		// 非首个标签置为待加载状态
		if (position != 0) {
			LiveInteractTab liveTab = this.tabList.get(position);
			liveTab.setStatus(LiveInteractTab.Status.PENDING);
		}

		// Records the last selected page position.
		this.selectedPage = position;
	}

	/**
	 * @ClassName LoadTabsTask.java
	 * @Description: 加载直播切换的标签数据
	 */
	public class LoadTabsTask extends AsyncTask<Object, Integer, TabListEntity<? extends Object>> {

		/**
		 * Runs on a background thread, so fetchTabs must not touch views.
		 */
		protected TabListEntity<? extends Object> doInBackground(
				Object... params) {
			return fetchTabs(params);
		}

		protected void onPostExecute(TabListEntity<? extends Object> result) {
			// onPostExecute runs on the main thread, which lets dispatchResult update views.
			dispatchResult(result);
		}

		/**
		 * Expects params[0] to be the path String and params[1] a Context; fewer than two params
		 * or an empty path yields code -1 with a message; otherwise it fetches JSON via ApiClient
		 * and parses it with Gson into NewLiveInteractNavigation.
		 */
		protected TabListEntity<? extends Object> fetchTabs(final Object... params) {
			TabListEntity<? extends Object> tabIntersRestult = new TabListEntity<NewLiveInteractNavigation>();
			String path = null;
			if (params != null && (params == null || params.length >= 2)) {
				// path
				path = (String) params[0];
				if (!TextUtils.isEmpty(path)) {
					// context
					Context context = (Context) params[1];
					ApiClient apiClient = new ApiClient(context);
					try {
						String tabsJson = apiClient.fetchJson(context, path);
						Logger.info("LoadSwitchTabTask", "return json data :"
								+ tabsJson);
						// An empty response yields an entity with no data and its default code,
						// which dispatchResult judges by that code alone.
						if (!TextUtils.isEmpty(tabsJson)) {
							Gson gson = new Gson();
							NewLiveInteractNavigation vo = gson.fromJson(
									tabsJson, NewLiveInteractNavigation.class);
							tabIntersRestult = new TabListEntity<NewLiveInteractNavigation>();
							((TabListEntity<NewLiveInteractNavigation>) tabIntersRestult)
									.setData(vo);
						} else {
							tabIntersRestult = new TabListEntity<NewLiveInteractNavigation>();
						}
					} catch (ApiException e) {
						Logger.error("LoadSwitchTabTask", e.toString());
						// On ApiException the result keeps no data and takes the exception's code
						// and message, which showError then displays.
						tabIntersRestult.setCode(e.getCode());
						tabIntersRestult.setMsg(e.getMessage());
					}
				} else {
					tabIntersRestult.setCode(-1);
					tabIntersRestult.setMsg("请求参数 path无效,path = " + path);
				}
			} else {
				tabIntersRestult.setCode(-1);
				tabIntersRestult.setMsg("请求参数不全");
			}
			return tabIntersRestult;
		}

		/**
		 * A null result or any nonzero code goes to showError; everything else is cast to a
		 * navigation entity and handed to showTabs.
		 */
		protected void dispatchResult(
			TabListEntity<? extends Object> result) {
			// now we can get our result
			if (result == null
					|| (result != null && result.getCode() != 0)) {
				showError((BaseEntity<? extends Object>) result);
			} else {
				showTabs((TabListEntity<NewLiveInteractNavigation>)result);
			}
		}
	}

	@Override
	public void onViewSwitched(int paramInt1, int paramInt2) {
		
	}
}
