/*
 * Lists pushed videos as title and description rows. A click on a row becomes a Bundle handed to
 * RecommendViewUtil.dealWithClickType. Each bind replaces the row's click listener with one that
 * captures the current VideoBean, so a recycled row opens the video it now shows.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;

import java.util.List;

public class PushVideoAdapter extends LazyImageAdapter {
	Context context;
	List<VideoEntity.VidoeInfo.VideoBean> videos;
	private LayoutInflater inflater ;
	
	public PushVideoAdapter(Context context, List<VideoEntity.VidoeInfo.VideoBean> videos) {
		this.context = context;
		this.videos = videos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read with no check.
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
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushVideoHolder mHolder = null;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.push_video_item, null);
			mHolder = new PushVideoHolder();
			mHolder.titleView = (TextView) convertView.findViewById(R.id.push_video_item_title);
			mHolder.descView= (TextView) convertView.findViewById(R.id.push_video_item_desc);
			convertView.setTag(mHolder);
		} else {
			mHolder = (PushVideoHolder) convertView.getTag();
		}
		
		final VideoEntity.VidoeInfo.VideoBean video = videos.get(position);
		mHolder.titleView.setText(video.getTitle());
		mHolder.descView.setText(video.getDescription());
		 
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// clickParam is added only for nonzero content types and is computed from the
				// category id and content type; here the category id must be a decimal integer
				// string, or Integer.valueOf throws NumberFormatException.
				if (video.getContentType() != 0) {
					bundle.putString("clickParam", ""+RecommendViewUtil.mapSourceType(Integer.valueOf(video.getCategoryId()), video.getContentType()));
				}
				// The remaining keys are set on every click, whatever the content type.
				bundle.putString("contentId", video.getContentId());
				bundle.putString("productId", video.getProductId());
				bundle.putString("auth_action", "play_video");
				bundle.putString("title", video.getTitle());
				bundle.putString("cid", video.getCategoryId());
				bundle.putInt("contentType", video.getContentType());
				RecommendViewUtil.dealWithClickType(context, bundle);
			}
		});
		
		return convertView;
	}
	
	public class PushVideoHolder  {
		public TextView titleView;
		public TextView descView;
	}
	
}
