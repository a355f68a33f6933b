/*
 * Binds works into the search-result row: the order name as title and the order title as
 * description, with the length field hidden. A click opens the detail activity with video_from 1,
 * the contentId, and the work order id as wid. WorksBean is not Parcelable, so only these ids are
 * sent.
 */
package com.zalvafen.moviebook.adapter;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.moviebook.MovieBookDetailActivity;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.view.MyImageView;

/**
 * 作品广场的作品行；点击按作品（video_from 1，contentId，wid）打开微电影详情。
 */
public class MovieBookSquareListAdapter extends LazyImageAdapter {

	private Activity activity;
	private List<WorksBean> works;

	public MovieBookSquareListAdapter(Activity activity, List<WorksBean> works) {
		this.activity = activity;
		this.works = works;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return works == null ? 0 : works.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.search_result_item, null);
		}
		final WorksBean work = works.get(position);
		((TextView) convertView.findViewById(R.id.tv_search_result_item_title)).setText(work.getWork_order_name());
		((TextView) convertView.findViewById(R.id.tv_search_result_item_desc)).setText(work.getWork_order_title());
		convertView.findViewById(R.id.tv_search_result_item_length).setVisibility(View.GONE);
		((MyImageView) convertView.findViewById(R.id.iv_search_result_item_img)).setImage(work.getImgM7(),
				getLazyLoadImage(), getIndex(), 1, position);
		// A new listener on each bind, so a recycled row opens the work it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MovieBookDetailActivity.class);
				intent.putExtra("video_from", 1);
				intent.putExtra("contentId", work.getContentId());
				intent.putExtra("wid", work.getWork_order_id());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
