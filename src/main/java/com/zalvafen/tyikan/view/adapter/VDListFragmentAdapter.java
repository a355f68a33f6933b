/*
 * Splits the item list into pages of PAGE_SIZE. instantiateItem builds each page from scratch as a
 * vertical LinearLayout of inflated rows, and destroyItem only detaches it, so nothing is kept
 * between visits.
 */
package com.zalvafen.tyikan.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.VideoDetailItem;

import java.util.List;

/**
 * Pages of six related items each, one row per item with its title and description.
 */
public class VDListFragmentAdapter extends PagerAdapter {

	private static final int PAGE_SIZE = 6;

	private final Context context;
	private final List<VideoDetailItem> items;

	public VDListFragmentAdapter(Context context, List<VideoDetailItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Rounds up: 13 items give (13 + 5) / 6 = 3 pages, and an empty list gives 0.
		return (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The last page stops at the end of the list: with 13 items, page 2 covers only index 12,
		// a single row.
		int end = Math.min(items.size(), (position + 1) * PAGE_SIZE);
		for (int i = position * PAGE_SIZE; i < end; i++) {
			// Inflating with the page as parent, but without attaching, gives the row its layout
			// params before addView.
			View row = inflater.inflate(R.layout.vd_list_item, page, false);
			((TextView) row.findViewById(R.id.vd_list_item_title)).setText(items.get(i).getTitle());
			((TextView) row.findViewById(R.id.vd_list_item_description)).setText(items.get(i).getDescription());
			page.addView(row);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
