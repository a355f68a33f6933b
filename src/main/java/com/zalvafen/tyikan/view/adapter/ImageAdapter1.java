/*
 * Feeds a ViewPager with cover images that wrap around. Each page gets a new MyImageView in
 * instantiateItem, which destroyItem removes again. The listener is read at tap time, so
 * setListener can be called after pages already exist.
 */
package com.zalvafen.tyikan.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * Cover pages that loop: with more than one item the page count is unbounded and page n shows
 * item n % size. A tap hands the item's click arguments to the listener.
 */
public class ImageAdapter1 extends PagerAdapter {

	private Context context;
	private List<RecommendData> items;
	private TypeClickListener listener;

	public ImageAdapter1(Context context, List<RecommendData> items) {
		this.context = context;
		this.items = items;
	}

	public void setListener(TypeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// With one item or none the count is the real size. With more, Integer.MAX_VALUE lets the
		// pager scroll as if it had no end; with three items, page 7 shows item 7 % 3 = 1.
		return items.size() > 1 ? Integer.MAX_VALUE : items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// An empty list never gets here, because its count is 0. With one item every position maps
		// to item 0.
		final RecommendData data = items.get(position % items.size());
		MyImageView image = new MyImageView(context);
		image.setImage(data.getCover());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The item is captured in a final variable, so each page's click sends the
					// bundle for the item that page shows.
					listener.onClickType(AppUtils2.toClickBundle(data));
				}
			}
		});
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
