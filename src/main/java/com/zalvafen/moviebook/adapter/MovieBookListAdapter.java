/*
 * Fills a list with search_result_item rows, one per BaseItemBean, showing title, description and
 * an image, with the length field hidden. Rows are recycled: the first getView for a row inflates
 * it and stores a ViewHolder in its tag, and later calls reuse that holder. Tapping a row opens
 * MovieBookDetailActivity with the item's contentId and a video_from value of 2.
 */
package com.zalvafen.moviebook.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.moviebook.MovieBookDetailActivity;
import com.zalvafen.moviebook.bean.BaseItemBean;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class MovieBookListAdapter extends LazyImageAdapter {

	/**
	 * The caller's list is held by reference, not copied; getCount and getView read it on each
	 * call, so changes to it show up once the adapter is notified.
	 */
	List<BaseItemBean> list;
	Context mContext;
	private LayoutInflater laInflater;
	private int clickparm;
	private TypeClickListener onClickTypeListener;
	private Activity activity;
	private boolean isClose;

	/**
	 * The three constructors differ only in which optional fields they fill; getView needs just
	 * the context and the list, so the shortest one is enough for rows to display.
	 */
	public MovieBookListAdapter(Context mContext, List<BaseItemBean> movieBooklBeaneList) {
		super();
		this.mContext = mContext;
		this.list = movieBooklBeaneList;
	}
	public MovieBookListAdapter(Context mContext, List<BaseItemBean> movieBooklBeaneList,TypeClickListener onClickTypeListener) {
		super();
		this.mContext = mContext;
		this.list = movieBooklBeaneList;
		this.onClickTypeListener = onClickTypeListener;
		laInflater = LayoutInflater.from(mContext);
	}
	
	public MovieBookListAdapter(Context mContext, List<BaseItemBean> movieBooklBeaneList,TypeClickListener onClickTypeListener,boolean isClose,Activity activity) {
		super();
		this.mContext = mContext;
		this.list = movieBooklBeaneList;
		this.activity = activity;
		this.isClose = isClose;
		this.onClickTypeListener = onClickTypeListener;
	}
	public void setClicmparam(int clickparam){
		this.clickparm = clickparam;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The bean is read on every call and captured as a final local, so the click listener
		// below gets the item this row shows now.
		final BaseItemBean baseItemBean = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.search_result_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_search_result_item_title);
			holder.image = (MyImageView) convertView.findViewById(R.id.iv_search_result_item_img);
			holder.length = (TextView) convertView.findViewById(R.id.tv_search_result_item_length);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_search_result_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
        holder.title.setText(baseItemBean.getTitle());
        holder.length.setVisibility(View.GONE);
        holder.desc.setText(baseItemBean.getDescription());
       
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
        // Width is a quarter of the screen and height three quarters of that width; on a
        // 1080-pixel screen 1080*2/8 = 270 and 270*150/200 = 202, with integer division dropping
        // the half.
        params.width = AppUtils2.getScreenWidth(mContext)*2/8;
        params.height = (params.width*150/200);
        holder.image.setLayoutParams(params);
        holder.image.setImage(baseItemBean.getImgM7(), getLazyLoadImage(), getIndex(), 1, position);

		// Set on every bind, not only on inflate, because a recycled row may now show a different
		// bean and must open that bean's contentId.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MovieBookDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("video_from", 2);
				bundle.putString("contentId", baseItemBean.getContentId());
				intent.putExtras(bundle);

				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds the four child views looked up once per inflated row, so rebinding a recycled row
	 * skips findViewById.
	 */
	public class ViewHolder {
		public TextView title;
		public MyImageView image;
		public TextView length;
		public TextView desc;
	}

}
