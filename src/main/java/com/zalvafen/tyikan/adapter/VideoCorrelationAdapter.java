/*
 * Shows related videos as cover-and-title tiles sized to fit three to a row. A click goes to a
 * supplied TypeClickListener or, if there is none, opens VideoDetailNewActivity. Covers load
 * through MyImageView.setImage with LazyImageAdapter's lazy-load settings, and adjustItemSize
 * resizes each cover on every bind. clickParam defaults to 0 until setClickParam is called, and is
 * copied into each click's Bundle.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class VideoCorrelationAdapter extends LazyImageAdapter {
	private List<VideoEntity.VidoeInfo.VideoBean> videos;
	private Context context;
	private LayoutInflater inflater;
	private TypeClickListener clickListener;
	private int clickParam;

	public void setClickParam(int clickParam) {
		this.clickParam = clickParam;
	}

	public VideoCorrelationAdapter(List<VideoEntity.VidoeInfo.VideoBean> videos, Context context,
			TypeClickListener clickListener) {
		this.videos = videos;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoCorrelationHolder mHolder = null;
		final VideoEntity.VidoeInfo.VideoBean video = videos.get(position);
		if (convertView == null) {
			mHolder = new VideoCorrelationHolder();
			convertView = inflater.from(context).inflate(R.layout.vd_correlation_view_item, null);
			mHolder.coverView = (MyImageView) convertView.findViewById(R.id.vd_recommend_fragment_item);
			mHolder.titleView = (TextView) convertView.findViewById(R.id.vd_recommend_item_title);
			convertView.setTag(mHolder);
		} else {
			mHolder = (VideoCorrelationHolder) convertView.getTag();
		}
		mHolder.titleView.setText(video.getTitle());
		mHolder.coverView.setUseAnima(false);
		// Uses the M7 image when it is non-empty and falls back to the cover otherwise; the row
		// position is passed along with the lazy-load flag and index.
		mHolder.coverView.setImage(TextUtils.isEmpty(video.getImgM7())?video.getCover():video.getImgM7(), getLazyLoadImage(), getIndex(), 1, position);

		adjustItemSize(mHolder.coverView);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("contentId", video.getContentId());
				bundle.putString("productId", video.getProductId());
				bundle.putString("auth_action", "play_video");
				bundle.putString("title", video.getTitle());
				bundle.putString("cid", video.getCategoryId());
				bundle.putInt("contentType", video.getContentType());
				bundle.putInt("clickParam", clickParam);
				// A supplied listener receives the Bundle instead of the activity launch, so
				// callers with a listener decide what a click opens.
				if (clickListener != null) {
					clickListener.onClickType(bundle);
				} else {
					Intent intent = new Intent(context, VideoDetailNewActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				// Every click, whichever path it takes, resets the static
				// EpisodeAdapter.selectedIndex to 0, which is state shared outside this adapter.
				EpisodeAdapter.selectedIndex = 0;
			}
		});
		return convertView;
	}

	/**
	 * Sets the view's width and height directly, keeping a 137:180 width-to-height ratio. Integer
	 * division rounds both values down.
	 */
	public void adjustItemSize(View item) {
		ViewGroup.LayoutParams params = item.getLayoutParams();
		int paddingLeft = AppUtils2.dip2px(context, 16);
		int drawablePadding = 6;
		int itemPadding = AppUtils2.dip2px(context, drawablePadding) * 2;
		int screenWidth = AppUtils2.getScreenWidth(context);
		// Example: with a 1080 px screen and dip2px giving 48 for 16 dp and 18 for 6 dp, width =
		// (1080 - 48 - 36 - 18) / 3 = 326 and height = 326 * 180 / 137 = 428.
		int width = (screenWidth - paddingLeft - itemPadding - 18) / 3;
		int height = width * 180 / 137;
		params.width = width;
		params.height = height;
		item.setLayoutParams(params);
	}

	class VideoCorrelationHolder  {
		MyImageView coverView;
		TextView titleView;
	}

}
