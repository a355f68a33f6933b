/*
 * Shows episodes as numbered cells. A tap packs the chosen episode, plus the whole episode list,
 * into a Bundle and passes it to the TypeClickListener. The highlighted cell is tracked in the
 * static selectedIndex; a tap moves it and redraws the list. parentContentId and orderBy go into
 * the Bundle as they stand at tap time, so set them with their setters beforehand. orderBy also
 * decides how a cell's position becomes the "indexid" value.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.SeriesBean;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.callback.TypeClickListener;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAdapter extends BaseAdapter {

	private LayoutInflater inflater ;
	private TypeClickListener clickListener ;
	private List<SeriesBean.VideoBeans> videos ;
	private Context context ;
	/**
	 * Static, so one selected position is shared by every EpisodeAdapter instance and outlives any
	 * single adapter.
	 */
	public static int selectedIndex = 0 ;
	private String parentContentId;
	/**
	 * True means positions count up from the first episode, false means they count down from the
	 * last; see the indexid calculation in the click handler.
	 */
	private boolean orderBy;
	
	public void setParentContentId(String parentContentId) {
		this.parentContentId = parentContentId;
	}

	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
	}
	public EpisodeAdapter(List<SeriesBean.VideoBeans> vods , Context c,TypeClickListener typeClickListener){
		videos = vods ;
		context= c ;
		inflater = LayoutInflater.from(c) ;
		this.clickListener = typeClickListener;
	}
	
	@Override
	public int getCount() {
		return this.videos.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.videos.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedIndex(int i){
		selectedIndex = i ;
	}
	
	@Override
	public View getView(final int p, View cView, ViewGroup parent) {
		final SeriesBean.VideoBeans series = videos.get(p) ;
		EpisodeHolder holder ;
		if(cView == null){
			holder = new EpisodeHolder() ;
			cView = inflater.from(context).inflate(R.layout.episode_tv_item, null) ;
			holder.titleView = (TextView) cView.findViewById(R.id.episode_tv_item) ;
			cView.setTag(holder) ;
		}else{
			holder = (EpisodeHolder) cView.getTag() ;
		}
		
		// Concatenating with "" turns the series id into text, whatever type getSeriesId returns.
		holder.titleView.setText(""+series.getSeriesId()) ;
		
		//当前选中的剧集显示白字和选中背景，其余显示黑字和普通背景
		if(selectedIndex == p){
			holder.titleView.setTextColor(Color.WHITE) ;
			cView.setBackgroundResource(R.drawable.btnelected) ;
		}else{
			holder.titleView.setTextColor(Color.BLACK) ;
			cView.setBackgroundResource(R.drawable.btnaaa) ;
		}
		
		cView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle() ;
				data.putString("contentId", series.getContentId()) ;
				data.putString("productId", series.getProductId()) ;
				data.putString("auth_action", "play_video") ;
				data.putString("title", series.getTitle()) ;
				String cover=series.getCover();
		    	// Uses the HimgM7 image whenever the cover is null or empty.
		    	data.putString("cover", TextUtils.isEmpty(cover)? series.getHimgM7():cover) ;
		    	data.putBoolean("episodevisiable", true) ;
		    	data.putBoolean("refreshData", true) ;
		    	data.putInt("clickParam", 3);
		    	data.putString("parentContentid", parentContentId);
		    	data.putString("contentType", series.getContentType());
		    	if(orderBy){
		    		// With 10 episodes and position 2 tapped, orderBy true gives indexid 3 and
		    		// false gives 8.
		    		data.putInt("indexid", p+1) ;
		    	}else{
		    		data.putInt("indexid",  videos.size()-p) ;
		    	}
				//生成剧集列表并放入data
				ArrayList<VideoDetailItem> episodeBeans = new ArrayList<VideoDetailItem>();
				// Each VideoDetailItem carries the total episode count and the series id as its
				// shown number, in the adapter's display order.
				for (int i = 0; i < videos.size(); i++) {
					VideoDetailItem item = new VideoDetailItem();
					SeriesBean.VideoBeans videoBean = videos.get(i);
					item.setContentId(videoBean.getContentId());
					item.setSeriescount(videos.size());
					item.setProductId(videoBean.getProductId());
					item.setTitle(videoBean.getTitle());
					item.setShowNum(String.valueOf(videoBean.getSeriesId()));
					episodeBeans.add(item);
				}
				data.putBoolean("orderBy", orderBy);
				data.putParcelableArrayList("episodes", episodeBeans);
				// The listener runs before the highlight moves, so during the callback
				// selectedIndex still holds the previous selection.
				clickListener.onClickType(data);
				// The highlight moves only while selectedIndex is non-negative; a negative value
				// set through setSelectedIndex keeps taps from highlighting anything.
				if(selectedIndex>=0)
				setSelectedIndex(p); 
				EpisodeAdapter.this.notifyDataSetChanged() ;
			}
		});
		
		return cView;
	}


	class EpisodeHolder{
		TextView titleView ;
	}
}
