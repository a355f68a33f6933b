/*
 * Shows a list of VideoBean entries as fixed-size cells with a lazily loaded cover and a title.
 * Cell and cover sizes come from RecommendViewUtil.computeSize on a 95 by 120 base, once per
 * inflated view. getItem returns the position rather than the bean.
 */
package com.zalvafen.tyikan.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.beans.SizeBean;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class MovieListAdapter extends LazyImageAdapter {

	private final Context context;
	private List<VideoEntity.VidoeInfo.VideoBean> videos = null;

	public MovieListAdapter(Context context, List<VideoEntity.VidoeInfo.VideoBean> videos) {
		super();
		this.context = context;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	/**
	 * Boxes the position; getItem returns it, so callers get an Integer, not a VideoBean.
	 */
	public Integer  getPosition(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		MovieItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.movie_item, parent, false);
			MyImageView cover = (MyImageView) convertView
					.findViewById(R.id.movie_item_cover);
			// The same computed size is applied to both the cover and the whole cell, so recycled
			// cells keep it.
			final SizeBean size = RecommendViewUtil.computeSize(context, 95,
					120);
			cover.setLayoutParams(new FrameLayout.LayoutParams(size.getWidth(),
					size.getHeight()));
			convertView.setLayoutParams(new AbsListView.LayoutParams(size
					.getWidth(), size.getHeight()));
			
			holder = new MovieItemHolder();
			holder.cover = cover;
			holder.title = (TextView) convertView
					.findViewById(R.id.movie_item_title);
			convertView.setTag(holder);
			
		} else {
			holder = (MovieItemHolder) convertView.getTag();
		}

		// A null list shows the placeholder title Item n and loads no cover.
		if (videos == null) {
			holder.title.setText("Item " + position);
		} else {
			holder.cover.setImage(videos.get(position).getImgM7(), getLazyLoadImage(),
					getIndex(), 1, position);
			// Concatenating with an empty string turns a null title into the text null.
			holder.title.setText("" + videos.get(position).getTitle());
		}
		return convertView;
	}

	class MovieItemHolder {

		public MyImageView cover;
		public TextView title;
	}

	@Override
	public Object getItem(int position) {
		return getPosition(position);
	}

}
