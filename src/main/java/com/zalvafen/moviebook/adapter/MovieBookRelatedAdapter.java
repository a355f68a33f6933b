/*
 * Binds a list of MovieBookBean into search_result_item rows, recycling each row's child views
 * through a ViewHolder kept in the view tag. A tap starts no screen itself: it packs the row's
 * bean as a Parcelable, together with video_from 2, into a Bundle and hands it to the
 * TypeClickListener, leaving the response to that listener.
 */
package com.zalvafen.moviebook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class MovieBookRelatedAdapter extends LazyImageAdapter {

	private LayoutInflater laInflater;

	Context mContext;
	private TypeClickListener onClickTypeListener;
	List<WorksBean> list_WorksBean;
	List<MovieBookBean> list_MovieBookBean;

	/**
	 * The list is held by reference; getCount, getItem and getView read it on each call.
	 */
	public MovieBookRelatedAdapter(Context context, List<MovieBookBean> list,TypeClickListener onTypeListener) {
		mContext = context;
		list_MovieBookBean = list;
		this.onClickTypeListener = onTypeListener;
		laInflater = LayoutInflater.from(mContext);

	}

	public MovieBookRelatedAdapter(Context context,TypeClickListener onTypeListener) {
		mContext = context;
		this.onClickTypeListener = onTypeListener;
		laInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return list_MovieBookBean.size();
	}

	@Override
	public Object getItem(int i) {
		return list_MovieBookBean.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = laInflater.from(mContext).inflate(R.layout.search_result_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.tv_search_result_item_title);
			viewHolder.image = (MyImageView) view.findViewById(R.id.iv_search_result_item_img);
			viewHolder.length = (TextView) view.findViewById(R.id.tv_search_result_item_length);
			viewHolder.desc = (TextView) view.findViewById(R.id.tv_search_result_item_desc);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The bean is read on every call and captured as a final local, so the click listener
		// sends the bean the row shows now, not the one it first showed.
		final MovieBookBean movieBookBean = list_MovieBookBean.get(i);
		viewHolder.title.setText(movieBookBean.getTitle());
		viewHolder.desc.setText(movieBookBean.getDescription());
		viewHolder.length.setVisibility(View.GONE);
		viewHolder.image.setUseAnima(false);
		viewHolder.image.setImage(movieBookBean.getImgM7(), getLazyLoadImage(), getIndex(), 1, i);
		// Set on every bind, because a recycled row may show another bean; the listener is called
		// without a null check, so a TypeClickListener has to be supplied before rows are tapped.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putParcelable("movieBookBean", movieBookBean);
				b.putInt("video_from", 2);
				onClickTypeListener.onClickType(b);
				
			}
		});
		return view;
	}

	/**
	 * Caches the four child views of an inflated row, so rebinding skips findViewById.
	 */
	public class ViewHolder {
		public TextView title;
		public MyImageView image;
		public TextView length;
		public TextView desc;
	}
}
