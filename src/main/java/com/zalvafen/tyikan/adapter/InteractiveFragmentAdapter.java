/*
 * Pages a list of views built by the caller in a ViewPager, adding a view when its page is created
 * and removing it when the page is destroyed. Each view serves as its own page key, and titles
 * come from a fixed two-entry array, so only positions 0 and 1 have titles.
 */
package com.zalvafen.tyikan.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ScrollView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.InteractiveEntity;
import com.zalvafen.tyikan.beans.staticbean.TabStaticEntity;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class InteractiveFragmentAdapter extends PagerAdapter {
	private final String tag = InteractiveFragmentAdapter.class.getSimpleName();
	private List<View> views = new ArrayList<View>();
	private static final String []tabTitles = new String[]{"热门活动", "中奖名单"};

	public InteractiveFragmentAdapter(List<View> views, TabStaticEntity<ArrayList<InteractiveEntity.InteractiveListEntity>> staticData) {
		// The list is kept by reference, so later changes to it by the caller show up in getCount
		// and paging.
		this.views = views;
	}

	@Override
	public void destroyItem(View pagerView, int position, Object arg2) {
		((ViewPager) pagerView).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View pagerView, int position) {
		Logger.debug(tag, "position=" + position);
		((ViewPager) pagerView).addView(views.get(position));
		// The first page's scroll view is scrolled back to the top each time it is instantiated;
		// that view must contain interactive_sv for the cast and scroll to work.
		if (position == 0) {
			ScrollView scrollView = (ScrollView) (views.get(position)
					.findViewById(R.id.interactive_sv));
			scrollView.scrollTo(0, 0);
		}
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity is enough to match a page to its
		// key.
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}
}
