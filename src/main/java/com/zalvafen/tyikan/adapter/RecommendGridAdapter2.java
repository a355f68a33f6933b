/*
 * Grid adapter that keeps at most the first six recommendation items and shows each one's cover as
 * a lazily loaded image. Item ids are plain positions, and rows are recycled through a holder kept
 * in the view's tag.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendGridAdapter2 extends LazyImageAdapter {
	private List<RecommendData> items = new ArrayList<RecommendData>();
	private Context context;

	public RecommendGridAdapter2(Context context, List<RecommendData> items) {
		super();
		this.context = context;
		// Only indices 0 to 5 are copied, so ten items give six cells and a shorter list is kept
		// whole; the loop still visits every element.
		for (int i = 0; i < items.size(); i++) {
			if (i < 6) {
				this.items.add(items.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecommendViewHolder holder;
		// The holder caches the icon view, so recycled cells skip the lookup.
		if (convertView == null) {
			holder = new RecommendViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_new0_live_recommend_grid_item, null);
			holder.icon = (MyImageView) convertView.findViewById(R.id.home_recommend_ws_icom);
			convertView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}
		holder.icon.setImage(items.get(position)
				.getCover(),
				getLazyLoadImage(), getIndex());
		return convertView;
	}

	private class RecommendViewHolder {
		private MyImageView icon;
	}
}
