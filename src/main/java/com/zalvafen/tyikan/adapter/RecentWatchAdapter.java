/*
 * Binds a list of WorksBean entries to rows of the recently_watch_item_work layout, reusing each
 * inflated row through a RecentHolder kept in its tag. On every bind the cover and circle views
 * are resized to a quarter of the screen width at a 150/200 height ratio, and the divider is
 * hidden only on the last row. A cover comes from the bean's M7 image, or else from
 * LiveChannelsProvider by content id. That lookup path forwards the lazy-load flag and index held
 * by LazyImageAdapter.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class RecentWatchAdapter extends LazyImageAdapter {

	private Context context = null;

	private List<WorksBean> items = null;

	public RecentWatchAdapter(Context context,List<WorksBean> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * This override and the three after it only delegate to LazyImageAdapter. getView reads the
	 * flag and index they expose when it loads a cover found by lookup.
	 */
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
		// A null list counts as zero rows, so the list view draws nothing instead of throwing.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or an out-of-range position rather than letting List.get
		// throw.
		if (null == items || position < 0 || position >= items.size()) {
			return null;
		}

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		RecentHolder recentHolder = null;
		// A new row is inflated and its child views are looked up once; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			recentHolder = new RecentHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.recently_watch_item_work, null);
			recentHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			recentHolder.cover = (MyImageView) convertView.findViewById(R.id.myImageView);
			recentHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			recentHolder.watchedTime = (TextView) convertView.findViewById(R.id.tv_watched_time);
			recentHolder.divider = convertView.findViewById(R.id.view_line);
			recentHolder.circle = (ImageView) convertView.findViewById(R.id.iv_circle);
			convertView.setTag(recentHolder);
		} else {
			recentHolder = (RecentHolder) convertView.getTag();
		}
		// Width is screen width * 2 / 8 in integer math. On a 1080 px screen that is 270, and the
		// height is 270 * 150 / 200 = 202 after truncation.
		RelativeLayout.LayoutParams pram = (RelativeLayout.LayoutParams) recentHolder.cover.getLayoutParams();
		pram.width = AppUtils2.getScreenWidth(context) * 2 / 8;
		pram.height = pram.width *150 / 200; 
		recentHolder.cover.setLayoutParams(pram);
		
		// The circle gets exactly the same size as the cover on every bind.
		RelativeLayout.LayoutParams pram1 = (RelativeLayout.LayoutParams) recentHolder.circle.getLayoutParams();
		pram1.width = AppUtils2.getScreenWidth(context) * 2 / 8;
		pram1.height = pram1.width *150 / 200; 
		recentHolder.circle.setLayoutParams(pram1);
		
		// Unlike getItem, this read has no range or null check, so index must be below
		// items.size().
		WorksBean watchHistoryBean = items.get(index);
		
		// The else branch matters because a recycled row may still carry GONE from when it was the
		// last row.
		if(index == items.size() - 1){
			recentHolder.divider.setVisibility(View.GONE);
		}else{
			recentHolder.divider.setVisibility(View.VISIBLE);
		}
		
		// With no M7 image, the cover URL is read from the "cover" key of the provider's result,
		// and the row index goes to setImage along with the base class's flag and index.
		if(TextUtils.isEmpty(watchHistoryBean.getImgM7())){
			String posterUrl = LiveChannelsProvider.queryLiveCover(context,watchHistoryBean.getContentId()).getString("cover");
			recentHolder.cover.setImage(posterUrl,this.getLazyLoadImage(),getIndex(),1,index);
		}else{
			recentHolder.cover.setImage(watchHistoryBean.getImgM7());
		}
		// Empty names and titles clear the text view.
		if(!TextUtils.isEmpty(watchHistoryBean.getWork_order_name())){
			recentHolder.title.setText(watchHistoryBean.getWork_order_name());
		}else{
			recentHolder.title.setText("");
		}
		
		if(!TextUtils.isEmpty(watchHistoryBean.getWork_order_title())){
			recentHolder.watchedTime.setText(watchHistoryBean.getWork_order_title());
		}else{
			recentHolder.watchedTime.setText("");
		}
		
		return convertView;
	}

	/**
	 * Holds one inflated row's child views so later binds skip findViewById.
	 */
	class RecentHolder {
		CheckBox checkBox;
		MyImageView cover;
		TextView title;
		TextView watchedTime;
		View divider;
		ImageView circle;
	}
	
}
