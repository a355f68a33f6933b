/*
 * Backs a tabbed ViewPager with one fragment per LiveInteractTab, choosing the fragment class from
 * the tab's type. getItem builds a new fragment on each call and passes it the tab's path,
 * position and name as each class needs. It falls back to UnSupportFragment for unknown types, a
 * null tab or an empty list. getCount and getPageTitle read the same list.
 */
package com.zalvafen.tyikan.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvafen.mediaplayer.fragment.MovieBookNewFragment;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.fragment.GoldTransactionFragment;
import com.zalvafen.tyikan.fragment.update.AreaCodeNewLiveListFragment;
import com.zalvafen.tyikan.fragment.update.AreaCodeNewRecommendNew;
import com.zalvafen.tyikan.fragment.update.UnSupportFragment;
import com.zalvafen.tyikan.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class PageTabFragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list, which may be null; getCount
	 * then reports 0 pages.
	 */
	private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();

	public PageTabFragmentAdapter(FragmentManager fm , List<LiveInteractTab> tabs) {
		super(fm);
		this.tabs = tabs;
	}
	
	@Override
	public Fragment getItem(int position) {
		UnSupportFragment unSupportFragment = null;
		Fragment fragment = null;
		if (tabs != null && tabs.size() > 0) {
			LiveInteractTab tab =  tabs.get(position);
			if (tab != null) {
				// Types 65 and 34 get area-code fragments configured with the tab's path, page
				// position and title.
				switch (tab.getType()) {
				case 65:
					AreaCodeNewRecommendNew fragment2 = new AreaCodeNewRecommendNew();
					fragment2.setPathParam(tab.getPath());              //路径
					fragment2.setPosition(position);                       //tab页位置
					fragment2.setTitle(tab.getName());
					fragment=fragment2;
					break;
				case 34:
					AreaCodeNewLiveListFragment fragment3 = new AreaCodeNewLiveListFragment();
					fragment3.setPathParam(tab.getPath());
					fragment3.setPosition(position);
					fragment3.setTitle(tab.getName());
					fragment=fragment3;
					break;
                // Types 66 and 67 share MovieBookNewFragment and differ only in the square type
                // passed in, which equals the tab type.
                case 66:
                    MovieBookNewFragment publishFragment = new MovieBookNewFragment();
                    publishFragment.setPosition(position);
                    publishFragment.setSquareType(66);
                    publishFragment.setTitle(tabs.get(position).getName());
                    fragment=publishFragment;
                    break;
                case 67:
                    MovieBookNewFragment activityFragment = new MovieBookNewFragment();
                    activityFragment.setPosition(position);
                    activityFragment.setSquareType(67);
                    activityFragment.setTitle(tabs.get(position).getName());
                    fragment=activityFragment;
                    break;
                // Types 80 and 81 share GoldTransactionFragment, which uses the tab name as its
                // empty text.
                case 80:
                    GoldTransactionFragment gold80 = new GoldTransactionFragment();
                    gold80.setTabType(80);
                    gold80.setEmptyText(tabs.get(position).getName());
                    fragment = gold80;
                    break;
                case 81:
                    GoldTransactionFragment gold81 = new GoldTransactionFragment();
                    gold81.setTabType(81);
                    gold81.setEmptyText(tabs.get(position).getName());
                    fragment = gold81;
                    break;
				default:
					// Any other type gets a placeholder whose message names the unhandled type,
					// such as areaCode:12 for type 12.
					unSupportFragment = new UnSupportFragment();
					unSupportFragment.setMessage("areaCode:" + tab.getType());
					fragment = unSupportFragment;
					break;
				}
			}
		}
		
		// Reached only when the list was empty or the tab at this position was null; the message
		// then uses the app's unknown string, taken from the global AppContext.
		if (fragment == null) {
			unSupportFragment = new UnSupportFragment();
			unSupportFragment.setMessage("areaCode:" + AppContext.getInstance().getContext().getString(R.string.unknow));
			fragment = unSupportFragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Falls back to an empty title when the list is null or empty, or when the tab is null.
		return tabs != null && tabs.size() > 0 && tabs.get(position) != null ? tabs.get(position).getName() : "";
	}

}
