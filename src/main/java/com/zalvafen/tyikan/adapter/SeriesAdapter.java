/*
 * Lists a series' episodes, highlighting the row at selectedIndex. On a row click it packs the
 * tapped episode and the whole episode list into a Bundle and hands it to the TypeClickListener.
 * selectedIndex is a public static field, so every SeriesAdapter instance and any outside code
 * read and write the same value. Each bind resets a row to the selected or plain look and installs
 * a fresh click listener for that position.
 */
package com.zalvafen.tyikan.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.SeriesBean;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.callback.TypeClickListener;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends BaseAdapter {

	private Context context = null;


	private List<SeriesBean.VideoBeans> videos;

	/**
	 * Null until setParentContentId is called. It is sent on click under the key parentContentid.
	 */
	private String parentContentId;
	public static int selectedIndex = 0;		//选中条目的索引

	private TypeClickListener clickListener;
	
	private boolean liveMode = false;
	private boolean showEpisodes = false;
	private Activity activity;
	private boolean orderBy;

	public SeriesAdapter(List<SeriesBean.VideoBeans> videos, TypeClickListener clickListener, Context context) {
		this.videos = videos;
		this.context = context;
		this.clickListener = clickListener;
	}

	public SeriesAdapter(List<SeriesBean.VideoBeans> videos,TypeClickListener listener, Context context, boolean liveMode, Activity activity, boolean showEpisodes){
		this.videos = videos;
		this.context = context;
		this.liveMode = liveMode;
		this.showEpisodes = showEpisodes;
		this.activity = activity;
		this.clickListener = listener;
	}
	
	public void setParentContentId(String parentContentId) {
		this.parentContentId = parentContentId;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list given to the constructor must be non-null.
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

	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
	}

	public void setSelectedIndex(int index){
		selectedIndex = index;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final SeriesBean.VideoBeans video = videos.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.live_variety_item, null);
			holder.cover = (ImageView)convertView.findViewById(R.id.fragment_vd_list_item_img);
			holder.title = (TextView)convertView.findViewById(R.id.fragment_vd_list_item_variety);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.fragment_vd_list_item_layout);
			convertView.setTag(holder);
		}else{
			holder  = (ViewHolder)convertView.getTag();
		}
		holder.title.setText(video.getTitle());
		// Both branches set text colour, icon and background, so a recycled row never keeps the
		// highlight of its previous position.
		if (selectedIndex==position){
			holder.title.setTextColor(context.getResources().getColor(R.color.white));
			holder.cover.setImageResource(R.drawable.icon_gu_bg);
			holder.layout.setBackgroundResource(R.drawable.bj1);
		}
		else {
			holder.title.setTextColor(context.getResources().getColor(R.color.black));
			holder.cover.setImageResource(R.drawable.icon_gu);
			holder.layout.setBackgroundResource(R.drawable.varietyj2);
		}
		
		
			// The listener is replaced on every bind so it captures this call's position and
			// video.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();

					Log.e("eee", "contentID = " + parentContentId + "videoBeansItem.getContentId() = "+video.getContentId());
					b.putString("productId", video.getProductId());
					b.putString("title", video.getTitle());
					// Falls back to getHimgM7 when the episode's cover is empty.
					b.putString("cover", !TextUtils.isEmpty(video.getCover())?video.getCover():video.getHimgM7());
					b.putString("parentContentid", parentContentId);
					b.putBoolean("refreshData", true);
					b.putBoolean("from_live_interactive", true);
					b.putBoolean("episodevisiable", true);
					ArrayList<VideoDetailItem>  episodeList = new ArrayList<>();

					// Builds one VideoDetailItem per episode in list order, each carrying the
					// total count. For three episodes, every item gets seriescount 3, and each
					// item's showNum is its own seriesId as text.
					for(int i=0;i<videos.size();i++){

						SeriesBean.VideoBeans beans = videos.get(i);
						VideoDetailItem item = new VideoDetailItem();
						item.setContentId(beans.getContentId());
						item.setSeriescount(videos.size());
						item.setProductId(beans.getProductId());
						item.setTitle(beans.getTitle());
						item.setShowNum(String.valueOf(beans.getSeriesId()));
						episodeList.add(item);
					}
							 b.putBoolean("orderBy", orderBy);
							 b.putParcelableArrayList("episodes", episodeList);
							 // The tapped position becomes the shared selected index before the
							 // listener runs.
							 setSelectedIndex(position);
					// Both modes send clickParam 4 and the contentId. Only the non-live branch
					// calls notifyDataSetChanged, so in live mode the new highlight appears only
					// when the list redraws for some other reason.
					if(liveMode){
						b.putInt("clickParam", 4);
						Log.e("", " videoBeansItem.getProductId() = "+ parentContentId );
						b.putString("contentId", video.getContentId());
						clickListener.onClickType(b);
					}else {
						b.putInt("clickParam", 4);
						b.putString("contentId", video.getContentId());
						clickListener.onClickType(b);
						notifyDataSetChanged();

					}

						}
					
			});

		



		return convertView;
	}

	class ViewHolder{
		ImageView cover;
		TextView title;
		LinearLayout layout;

	}
}
