/*
 * Shows recommendation items as a three-column grid of covers with title and aspect text, sizing
 * each cover from the screen width. Clicking a cover reports the click against the column set by
 * setArea, then opens the item through RecommendViewUtil.dealWithClickType. When
 * AppUtils2.isProgramSeries is true, the click also passes the whole column list. Cover images
 * load through the lazy-load flag and index inherited from LazyImageAdapter.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐频道适配器
 *
 */
public class RecommendChannelAdapter extends LazyImageAdapter {

	private Context context;
	/** 栏目数据 */
	private RecommendArea area;
	/** 数据源 */
	private List<RecommendData> recommendList;
    private TypeClickListener callback;
	
	public RecommendChannelAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 设置所有数据源
	 * @param recommendList
	 */
	public void setRecommendList(List<RecommendData> recommendList) {
		// Keeps the caller's list reference and redraws; a null list makes getCount return 0.
		this.recommendList = recommendList;
		notifyDataSetChanged();
	}

	/**
	 * 设置栏目数据及回调
	 * @param area
	 */
	public void setArea(RecommendArea area,TypeClickListener callback) {
		// The area feeds both click reporting and the series list, and clicks made while it is
		// null or has no label skip the report.
		this.area = area;
        this.callback = callback;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recommendList == null ? 0 : recommendList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendList == null ? null : recommendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChannelViewHolder holder = null;
		final RecommendData data = recommendList.get(position);
		if (convertView == null) {
			holder = new ChannelViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_channel1_item, null);
			holder.cover = (MyImageView) convertView.findViewById(R.id.fragment_recommend_channel1_item_cover);
			holder.title = (TextView) convertView.findViewById(R.id.fragment_recommend_channel1_item_title);
			holder.aspect = (TextView) convertView.findViewById(R.id.fragment_recommend_channel1_item_aspect);
			RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
			// 屏幕宽度（减间隙）
			int width = (AppUtils2.getScreenWidth(context) - (AppUtils2.dip2px(6) * 4)) / 3;
			laParams.width = width;
			laParams.height = width * 180 / 145;
			holder.cover.setLayoutParams(laParams);
			holder.cover.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

                    // The report uses code 10005 with the column label name and the title taken
                    // from the area's own data at this position.
                    if (null != area && null != area.getLabel()) {
                        String nodeName = area.getLabel().getName();
                        String contentName = AppUtils2.toClickBundle(area.getData().get(position)).getString("title");
                        AppUtils2.reportClick(10005, nodeName, contentName);
                    }
                    // In series mode the click carries the position as series_id and the area's
                    // full list as series_list, and the cast requires that list to be an
                    // ArrayList; otherwise only the clicked item from recommendList is converted
                    // to a click bundle.
                    if (AppUtils2.isProgramSeries(context)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("series_id", position);
                        bundle.putParcelableArrayList("series_list",
                                (ArrayList<? extends Parcelable>) area.getData());
                        RecommendViewUtil.dealWithClickType(context,AppUtils2.toClickBundle(area.getData().get(position), bundle));
                    } else {
                        RecommendViewUtil.dealWithClickType(context, AppUtils2.toClickBundle(recommendList.get(position)));
                    }
                }
			});
			convertView.setTag(holder);
		} else {
			holder = (ChannelViewHolder) convertView.getTag();
		}
		// Only non-null items update the cover, title and aspect text.
		if (null != data) {
			holder.cover.setImage(data.getCover(), getLazyLoadImage(), getIndex());
			holder.title.setText(data.getTitle());
			holder.aspect.setText(data.getAspect());
		}
		return convertView;
	}

	/**
	 * 封装一个ViewHolder
	 */
	private final class ChannelViewHolder{
		/** 封面 */
		MyImageView cover;
		/** 标题 */
		TextView title;
		TextView aspect;
	}

}
