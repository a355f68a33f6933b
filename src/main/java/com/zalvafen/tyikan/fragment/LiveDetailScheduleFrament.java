/*
 * Builds three day tabs for a channel's schedule and hands them to a ViewPager through
 * LiveInteractScheduleTabAdapter, with a TabPageIndicator bound to the same pager. The handler
 * passed to setHandler is given to the adapter when the view is created, so it must be set before
 * then. refresh later marks every tab pending again and asks the adapter to redraw.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LiveInteractScheduleTabAdapter;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;

/**
 * Schedule panel of the live player screen: one tab per day (yesterday, today, tomorrow) of the
 * channel in the arguments, each loaded by LiveInteractScheduleTabAdapter with the day offset as
 * its path. Opens on today.
 */
public class LiveDetailScheduleFrament extends Fragment {

	private static final String[] DAY_NAMES = { "昨天", "今天", "明天" };

	private Handler handler;
	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
	private LiveInteractScheduleTabAdapter adapter;

	/** 菜单显示/隐藏的消息（102/103）发往此 handler */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.live_interact_content_fragment, container, false);
		Bundle args = getArguments();
		// the same key precedence as LiveInteractActivity: liveid, liveId, contentId
		String liveId = args.getString("liveid");
		if (liveId == null) {
			// A liveId key that exists wins even when its value is null; contentId is read only
			// when that key is absent.
			liveId = args.containsKey("liveId") ? args.getString("liveId") : args.getString("contentId");
		}
		// The list is cleared first so a recreated view does not append a second set of three
		// tabs.
		tabs.clear();
		for (int day = -1; day <= 1; day++) {
			LiveInteractTab tab = new LiveInteractTab();
			String date = AppUtils2.getDate(day);
			// day + 1 maps -1..1 onto indexes 0..2 of DAY_NAMES. The name is the label followed by
			// the date text after its first '-', or by the whole date when it has no '-'.
			tab.setName(DAY_NAMES[day + 1] + date.substring(date.indexOf('-') + 1));
			// The type is the day's index, 0, 1 or 2.
			tab.setType(day + 1);
			// The path is the day offset as text: "-1", "0" or "1".
			tab.setPath(String.valueOf(day));
			tab.setLiveId(liveId);
			tab.setLiveTitle(args.getString("title"));
			tabs.add(tab);
		}
		// The handler is read here once; calling setHandler after this point does not reach the
		// adapter.
		adapter = new LiveInteractScheduleTabAdapter(tabs, getActivity(), args, handler);
		adapter.setPageKey(args.getString("liveName"));
		ViewPager pager = (ViewPager) view.findViewById(R.id.live_interact_tab_viewPager);
		pager.setAdapter(adapter);
		// Index 1 is today's tab; the pager and the indicator are both set so they agree on the
		// opening page.
		pager.setCurrentItem(1);
		TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(1);
		return view;
	}

	/** 重新加载各天的节目单（播放了其中的节目之后） */
	public void refresh() {
		// Before onCreateView there is no adapter, so refresh does nothing.
		if (adapter != null) {
			for (LiveInteractTab tab : tabs) {
				tab.setStatus(LiveInteractTab.Status.PENDING);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
