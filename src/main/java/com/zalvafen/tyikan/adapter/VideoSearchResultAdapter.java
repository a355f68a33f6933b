/*
 * Binds video search results to rows showing a title, a description and a thumbnail sized from the
 * screen width. Tapping a result opens VideoDetailNewActivity with its cover, title, product id
 * and content id. The lazy-load, index and item accessors only delegate to LazyImageAdapter.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class VideoSearchResultAdapter extends LazyImageAdapter {

	public class VideoItemHolder {
		public TextView length;
		public MyImageView image;
		public TextView title;
		public TextView description;
	}

	private List<VideoEntity.VidoeInfo.VideoBean> videos;
	private Context context;

	public VideoSearchResultAdapter(Context context, List<VideoEntity.VidoeInfo.VideoBean> videos) {
		this.context = context;
		this.videos = videos;
	}

	@Override
	public void setLazyLoadImage(boolean lazyLoadImage) {
		super.setLazyLoadImage(lazyLoadImage);
	}

	@Override
	public boolean getLazyLoadImage() {
		return super.getLazyLoadImage();
	}

	@Override
	public void setIndex(int index) {
		super.setIndex(index);
	}

	@Override
	public int getIndex() {
		return super.getIndex();
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// video is final so the click listener created below captures this row's item.
		final VideoEntity.VidoeInfo.VideoBean video = videos.get(position);
		VideoItemHolder holder;
		if (null == convertView) {
			View.inflate(context, R.layout.search_result_item, null);
			holder = new VideoItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_result_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_title);
			holder.image = (MyImageView) convertView
					.findViewById(R.id.iv_search_result_item_img);
			holder.length = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_length);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (VideoItemHolder) convertView.getTag();
		}
		holder.title.setText(video.getTitle());
		holder.description.setText(video.getDescription());
		holder.image.setImage(video.getHimgM6());
		// The cast requires the image's layout params to be RelativeLayout.LayoutParams; any other
		// type throws ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image
				.getLayoutParams();
		// The width is a quarter of the screen width and the height is 150/200 of that in integer
		// math. For example, a 1080 px screen gives 270 by 202.
		params.width = AppUtils2.getScreenWidth(context) * 2 / 8;
		params.height = params.width * 150 / 200;
		holder.image.setLayoutParams(params);
		// The length view is hidden on every bind, so it never shows.
		holder.length.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen gets the getHimgM7 cover while the row displays getHimgM6.
				// contentId is put on the intent directly, and the rest go in through the bundle.
				Intent intent = new Intent(context,
						VideoDetailNewActivity.class);
				Bundle bd = new Bundle();
				bd.putString("cover", video.getHimgM7());
				bd.putString("title", video.getTitle());
				bd.putString("auth_action", "play_video");
				bd.putString("productId", video.getProductId());
				intent.putExtras(bd);
				intent.putExtra("contentId", video.getContentId());
				context.startActivity(intent);
			}
		});
		return convertView;

	}
}
