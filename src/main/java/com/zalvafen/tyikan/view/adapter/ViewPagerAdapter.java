/*
 * Adapts a ready-made list of page views to a ViewPager. Each view is attached when the pager asks
 * for it and detached afterwards, and the same view objects are reused on every visit.
 */
package com.zalvafen.tyikan.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.beans.LiveInteractTab;

import java.util.List;

/**
 * Pages given as views, titled with the names of the matching tabs.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final List<LiveInteractTab> tabs;
	private final List<View> pages;

	public ViewPagerAdapter(List<LiveInteractTab> tabs, List<View> pages) {
		this.tabs = tabs;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		// The page list sets the count; the tab list may be shorter or longer.
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// addView throws if the view already has a parent, so each page must be detached whenever
		// the pager instantiates it.
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Pages past the end of the tab list get a null title instead of an index error.
		return position < tabs.size() ? tabs.get(position).getName() : null;
	}
}
