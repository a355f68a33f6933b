/*
 * Shows a row of tabs over a ViewPager, one page per tab of a navigation object. The navigation is
 * either preset through setNavigation before the view is created, or requested in the background
 * from the path set by setTabKey or the base path setters. Loading, error with retry, and content
 * are shown by switching three views. A result that arrives after the fragment has lost its
 * activity, or before its views exist, is dropped.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.PagerTabAdapter;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.beans.TabListEntity;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;

/**
 * 频道/直播/区块中的切换标签组件：按路径加载导航（或使用预置的导航），每个标签一页，由 PagerTabAdapter 按标签类型加载内容。
 */
public class AreacodeSwitchTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private static final String TAG = "AreacodeSwitchTabFragment";

	private ArrayList<LiveInteractTab> tabList = new ArrayList<LiveInteractTab>();
	private PagerTabAdapter adapter;
	private NewLiveInteractNavigation navigation;
	private int presetWidth;
	private int presetHeight;

	private TabPageIndicator indicator;
	private ViewPager viewPager;
	private RelativeLayout showView;
	private RelativeLayout refreshLayout;
	private ProgressBar loadingBar;
	private Button refreshButton;
	private TextView errorInfo;
	private View titleLayout;

	/** 预置的导航数据，有则不再请求 */
	public void setNavigation(NewLiveInteractNavigation navigation) {
		this.navigation = navigation;
	}

	/** 标签页区域的宽高（像素），0 表示全屏宽高 */
	public void setLayoutSize(int width, int height) {
		this.presetWidth = width;
		this.presetHeight = height;
	}

	/** 按 path.properties 中的键取首页、频道或直播的导航路径 */
	public void setTabKey(String key) {
		// An unknown key leaves the current path unchanged.
		if (AppConfig.homePathKey.equals(key)) {
			setPathParam(AppConfig.syIndexUrl);
		} else if (AppConfig.channelPathKey.equals(key)) {
			setPathParam(AppConfig.pdIndexUrl);
		} else if (AppConfig.livePathKey.equals(key)) {
			setPathParam(AppConfig.zbIndexUrl);
		}
	}

	/** 重建当前的标签页，重新显示其中的图片 */
	public void loadRecycleImages() {
		// Only refreshes the existing adapter; before the tabs are shown it does nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.swith_tab_flow_layout, container, false);
		refreshButton = (Button) view.findViewById(R.id.refresh_bt);
		errorInfo = (TextView) view.findViewById(R.id.ErrInfo);
		refreshLayout = (RelativeLayout) view.findViewById(R.id.live_interact_refresh_layout);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		viewPager = (ViewPager) view.findViewById(R.id.live_interact_tab_viewflow);
		showView = (RelativeLayout) view.findViewById(R.id.live_interact_showview);
		loadingBar = (ProgressBar) view.findViewById(R.id.live_interact_loading);
		titleLayout = view.findViewById(R.id.live_interact_navigation_title_layout);
		refreshButton.setOnClickListener(this);
		indicator.setOnPageChangeListener(this);

		// A preset navigation is wrapped in an entity and shown without a request or a code check.
		if (navigation != null) {
			TabListEntity<NewLiveInteractNavigation> entity = new TabListEntity<NewLiveInteractNavigation>();
			entity.setData(navigation);
			showTabs(entity);
		} else if (TextUtils.isEmpty(getPathParam())) {
			loadingBar.setVisibility(View.GONE);
			showView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
		} else {
			loadTabs();
		}
		return view;
	}

	private void loadTabs() {
		loadingBar.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		showView.setVisibility(View.GONE);
		// The task gets the application context and the current path, and its result comes back in
		// LoadTabsTask.onPostExecute.
		new LoadTabsTask(getActivity().getApplicationContext()).execute(getPathParam());
	}

	private void showTabs(TabListEntity<NewLiveInteractNavigation> entity) {
		loadingBar.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		// The content area is made visible even when the navigation has no tabs; in that case the
		// pager keeps any earlier adapter.
		showView.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.GONE);
		NewLiveInteractNavigation nav = entity.getData();
		if (nav == null || nav.getTabs() == null || nav.getTabs().isEmpty()) {
			return;
		}
		String label = nav.getLable() != null && nav.getLable().getName() != null ? nav.getLable().getName() : "";
		// The list is cleared first, so a retry replaces the tabs instead of adding to them.
		tabList.clear();
		// Every tab carries the navigation's area code and label, besides its own name, area type
		// and path.
		for (NewLiveInteractNavigation.LiveInteractNewTab newTab : nav.getTabs()) {
			LiveInteractTab tab = new LiveInteractTab();
			tab.setName(newTab.getName());
			tab.setType(newTab.getAreaType());
			tab.setPath(newTab.getPath());
			tab.setAreaCode(nav.getAreaCode());
			tab.setAreaLable(label);
			tabList.add(tab);
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		// A size of 0 or less falls back to the screen size: presetWidth 0 takes the full screen
		// width, while 600 keeps 600 pixels.
		params.width = presetWidth > 0 ? presetWidth : AppUtils2.getScreenWidth(getActivity());
		params.height = presetHeight > 0 ? presetHeight : AppUtils2.getScreenHeight(getActivity());
		viewPager.setLayoutParams(params);
		adapter = new PagerTabAdapter(tabList, getActivity());
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
	}

	private void showLoadError(TabListEntity<NewLiveInteractNavigation> entity) {
		loadingBar.setVisibility(View.GONE);
		showView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		// The message shows the code and the text separated by a colon, so a failed parse shows -1
		// followed by the exception's message.
		errorInfo.setText(entity.getCode() + ":" + entity.getMsg());
	}

	/**
	 * Only the refresh button registers this listener, so any click is a retry.
	 */
	@Override
	public void onClick(View v) {
		errorInfo.setText("");
		loadTabs();
	}

	/**
	 * The page change callbacks are required by the listener interface and do nothing.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	/** 在后台请求导航 JSON（NewLiveInteractNavigation），code 非 0 为失败 */
	private class LoadTabsTask extends AsyncTask<String, Void, TabListEntity<NewLiveInteractNavigation>> {

		private Context context;

		LoadTabsTask(Context context) {
			this.context = context;
		}

		@Override
		protected TabListEntity<NewLiveInteractNavigation> doInBackground(String... params) {
			TabListEntity<NewLiveInteractNavigation> entity = new TabListEntity<NewLiveInteractNavigation>();
			try {
				String json = new ApiClient(context).fetchJson(context, params[0]);
				Logger.info(TAG, json);
				NewLiveInteractNavigation nav = new Gson().fromJson(json, NewLiveInteractNavigation.class);
				// Gson gives null for empty input, which is turned into an error here. On success
				// the code is not set.
				if (nav == null) {
					entity.setCode(-1);
					entity.setMsg("返回数据为空");
				}
				entity.setData(nav);
			} catch (ApiException e) {
				entity.setCode(e.getCode());
				entity.setMsg(e.getMessage());
			} catch (Exception e) {
				entity.setCode(-1);
				entity.setMsg(e.getMessage());
			}
			return entity;
		}

		@Override
		protected void onPostExecute(TabListEntity<NewLiveInteractNavigation> result) {
			// Skips the update when the fragment no longer has an activity or its views were never
			// created.
			if (getActivity() == null || viewPager == null) {
				return;
			}
			// Any code other than 0 shows the error with a retry button, and 0 shows the tabs.
			if (result.getCode() != 0) {
				showLoadError(result);
			} else {
				showTabs(result);
			}
		}
	}
}
