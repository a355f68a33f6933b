/*
 * Shows a tab bar over a ViewPager whose pages come from a PageTabFragmentAdapter. onCreateView
 * picks one of three sources for the tabs: the navigation field, the list passed to setTabs, or a
 * background LoadSwitchTabTask that fetches JSON for the path from setPathParam. The task hands
 * its result back on the UI thread to applyTabs. applyTabs either shows an error view whose click
 * reruns the task, or calls showTabs. showTabs falls back to an empty view labelled with the text
 * from setPathLabel.
 */
package com.zalvafen.tyikan.fragment.update;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.beans.TabListEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.adapter.PageTabFragmentAdapter;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.view.DurationScroller;
import com.zalvafen.view.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragment extends BaseFragment implements View.OnClickListener {

	private List<LiveInteractTab> tabs;
	private PageTabFragmentAdapter tabAdapter;
	private TabPageIndicator indicator;
	private ViewPager viewPager;
	private LoadSwitchTabTask switchTask;
	/**
	 * Path handed to LoadSwitchTabTask; set through setPathParam.
	 */
	private String switchPath;
	private View contentView;
	/**
	 * Holds the text given to setPathLabel; it only fills the empty-tabs message.
	 */
	private String pathParam;
	/**
	 * When non-null, onCreateView builds the tabs from it directly and sends no request.
	 */
	private NewLiveInteractNavigation navigation;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Logger.debug("ViewPagerFragment", "onAttach");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info("ViewPagerFragment", "onResume");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("ViewPagerFragment", "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug("ViewPagerFragment", "onCreateView");

		contentView = inflater.inflate(R.layout.fragment_viewpager_layout, container, false);

		indicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
		viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
		setupIndicator(indicator, viewPager);

		try {
			// Swaps ViewPager's private mScroller field through reflection so page changes animate
			// over 200 ms with deceleration. Any failure, such as the field not existing, is
			// printed and the default scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			DurationScroller durationScroller = new DurationScroller(getActivity().getBaseContext(),
					new DecelerateInterpolator());
			// 设置滑动时间
			durationScroller.setDuration(200);
			// 反射设置
			mScroller.set(viewPager, durationScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Priority order: the navigation object first, then a non-empty tabs list, and only when
		// neither exists a network load.
		if (navigation != null) {
			TabListEntity<NewLiveInteractNavigation> entity = new TabListEntity<NewLiveInteractNavigation>();
			entity.setData(navigation);
			showTabs(entity);
		} else if (tabs != null && tabs.size() > 0) {
			// This branch uses the activity's support fragment manager, while showTabs uses the
			// child fragment manager.
			tabAdapter = new PageTabFragmentAdapter(getActivity().getSupportFragmentManager(), tabs);
			viewPager.setAdapter(tabAdapter);
			indicator.setViewPager(viewPager);
		} else {
			// Content stays hidden behind the loading view until the task's result reaches
			// applyTabs.
			AppContext.getInstance().showLoading(contentView);
			hideContentView();
			switchTask = new LoadSwitchTabTask();
			// The argument order must match loadTabs: the path string first, then a Context.
			switchTask.execute(switchPath, getActivity().getBaseContext());
		}

		return contentView;
	}

	@Override
	public void setPathParam(String switchPath) {
		this.switchPath = switchPath;
	}

	@Override
	public void setPathLabel(String pathParam) {
		this.pathParam = pathParam;
	}

	public void setTabs(List<LiveInteractTab> tabs) {
		// A null or empty list is ignored, so any earlier list is kept.
		if (tabs != null && tabs.size() > 0) {
			this.tabs = tabs;
		}
	}

	public void showTabs(TabListEntity<NewLiveInteractNavigation> response) {

		List<NewLiveInteractNavigation.LiveInteractNewTab> newTabs = null;
		if (response != null && response.getData() != null && response.getData().getTabs() != null) {
			// Copies the tabs into a new list before converting them.
			newTabs = new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>(response.getData().getTabs());
		}
		List<LiveInteractTab> tabs = null;
		if (newTabs != null && !newTabs.isEmpty()) {
			tabs = new ArrayList<LiveInteractTab>();
			for (int i = 0; i < newTabs.size(); i++) {
				NewLiveInteractNavigation.LiveInteractNewTab temp = newTabs.get(i);
				LiveInteractTab tab = new LiveInteractTab();
				tab.setName(temp.getName());
				// The new tab's areaType becomes the type of the LiveInteractTab.
				tab.setType(temp.getAreaType());
				tab.setPath(temp.getPath());

				tabs.add(tab);
			}

			tabAdapter = new PageTabFragmentAdapter(getChildFragmentManager(), tabs);
			viewPager.setAdapter(tabAdapter);
			indicator.setViewPager(viewPager);
			showContentView();
			AppContext.getInstance().removeStatusView(contentView);
		} else {

			// A null response, missing data, a missing tab list or zero tabs all end here with the
			// empty view.
			AppContext.getInstance().removeStatusView(contentView);
			hideContentView();
			AppContext.getInstance().showEmpty(contentView,
					StringUtils.format(AppContext.getInstance().getContext().getString(R.string.empty), pathParam));
		}
	}

	public void showLoadError(BaseEntity<? extends Object> response) {
		AppContext.getInstance().showErrorView(contentView, StringUtils.format(
				AppContext.getInstance().getContext().getString(R.string.error), response.getCode(), response.getMsg()))
				.setOnClickListener(this);
		hideContentView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Logger.debug("ViewPagerFragment", "onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.debug("ViewPagerFragment", "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();

		Logger.debug("ViewPagerFragment", "onDetach");
	}

	@Override
	public void onClick(View view) {
		// A retry clears the error view and starts a fresh task; its onPreExecute shows the
		// loading view again.
		AppContext.getInstance().removeStatusView(contentView);
		switchTask = new LoadSwitchTabTask();
		switchTask.execute(switchPath, getActivity().getBaseContext());
	}

	public class LoadSwitchTabTask extends AsyncTask<Object, Void, TabListEntity<? extends Object>> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the loading view appears before the
			// network call starts.
			AppContext.getInstance().showLoading(contentView);
		}

		@Override
		protected TabListEntity<? extends Object> doInBackground(Object... params) {
			return loadTabs(params);
		}

		@Override
		protected void onPostExecute(TabListEntity<? extends Object> response) {
			applyTabs(response);
		}

		protected TabListEntity<? extends Object> loadTabs(Object... params) {
			TabListEntity<? extends Object> response = new TabListEntity<Object>();
			// Fewer than two arguments, or none, yields code -1 without any network call.
			if (params == null || params.length < 2) {
				response.setCode(-1);
				response.setMsg("请求参数不全");
				return response;
			}

			String path = (String) params[0];
			// A null or empty path also yields code -1.
			if (TextUtils.isEmpty(path)) {
				response.setCode(-1);
				response.setMsg("请求参数 path无效,path = " + path);
			} else {

				Context context = (Context) params[1];
				ApiClient client = new ApiClient(context);
				try {
					String json = client.fetchJson(context, path);
					Logger.info("LoadSwitchTabTask", "return json data :" + json);

					// Non-empty JSON is parsed into a NewLiveInteractNavigation. An empty reply
					// gives a new entity with no data, and applyTabs then routes it by its code.
					if (!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						NewLiveInteractNavigation navigation = gson.fromJson(json, NewLiveInteractNavigation.class);
						response = new TabListEntity<NewLiveInteractNavigation>();
						((TabListEntity<NewLiveInteractNavigation>) response).setData(navigation);

					} else {
						response = new TabListEntity<Object>();
					}
				} catch (ApiException e) {
					Logger.error("LoadSwitchTabTask", e.toString());
					// The ApiException's own code and message are passed on. A JSON parse failure
					// below gets code -1 instead.
					response.setCode(e.getCode());
					response.setMsg(e.getMessage());
				} catch (JsonSyntaxException e) {
					Logger.error("LoadSwitchTabTask", e.toString());
					response.setCode(-1);
					response.setMsg(e.getMessage());
				}
			}

			return response;
		}

		protected void applyTabs(TabListEntity<? extends Object> response) {
			AppContext.getInstance().hideLoading(contentView);
			// Any non-zero code, including the -1 values set in loadTabs, goes to the error view;
			// code 0 goes to showTabs.
			if (response == null || (response != null && response.getCode() != 0)) {
				showLoadError((BaseEntity<? extends Object>) response);
			} else {
				showTabs((TabListEntity<NewLiveInteractNavigation>) response);
			}
		}
	}
}
