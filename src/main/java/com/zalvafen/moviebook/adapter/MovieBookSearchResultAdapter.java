/*
 * List adapter that binds template beans into the shared search-result row layout. Rows are reused
 * through convertView. Each bind sets the title, description and image, hides the length field,
 * and installs a new click listener. That listener captures the row's bean and opens the detail
 * activity with it.
 */
package com.zalvafen.moviebook.adapter;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.moviebook.MovieBookDetailActivity;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.view.MyImageView;

/**
 * 微电影模板的搜索结果行（与搜索结果同一行布局）；点击打开该模板的详情。
 */
public class MovieBookSearchResultAdapter extends LazyImageAdapter {

	private Context context;
	private List<MovieBookBean> list;

	public MovieBookSearchResultAdapter(Context context, List<MovieBookBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.search_result_item, null);
		}
		final MovieBookBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_search_result_item_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.tv_search_result_item_desc)).setText(bean.getDescription());
		// Hidden on every bind, so a reused row never shows it.
		convertView.findViewById(R.id.tv_search_result_item_length).setVisibility(View.GONE);
		((MyImageView) convertView.findViewById(R.id.iv_search_result_item_img)).setImage(bean.getImgM7(),
				getLazyLoadImage(), getIndex(), 1, position);
		// Replaced on each bind so that a recycled row opens the bean it now shows, not the one it
		// first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The whole bean goes as a Parcelable, together with video_from 2 and its
				// contentId.
				bundle.putParcelable("movieBookBean", bean);
				bundle.putInt("video_from", 2);
				bundle.putString("contentId", bean.getContentId());
				context.startActivity(new Intent(context, MovieBookDetailActivity.class).putExtras(bundle));
			}
		});
		return convertView;
	}
}
