/*
 * Renders a column of recommendations as a three-column cover grid, each cover sized from the
 * screen width. A cover click reports the label name from the entity set by setLabelEntity, then
 * opens the item through RecommendViewUtil.dealWithClickType. In series mode the click also
 * carries this adapter's own list, the clicked position, and the value returned by getIsSeries.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐栏目适配器
 *
 */
public class RecommendLabelAdapter extends LazyImageAdapter {

	private Context context;
	/** 数据源 */
	private List<RecommendData> recommendList;
	/** 每栏推荐数据源 */
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelEntity;

	public RecommendLabelAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 设置数据源
	 * @param recommendList
	 */
	public void setRecommendList(List<RecommendData> recommendList) {
		// Stored without copying; in series mode this list is cast to ArrayList, so it must be an
		// ArrayList instance or the click throws ClassCastException.
		this.recommendList = recommendList;
		notifyDataSetChanged();
	}

	/**
	 * 设置栏目数据，用于点击统计
	 * @param labelEntity
	 */
	public void setLabelEntity(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelEntity) {
		// Only click reporting reads it; while it is null or has no label, clicks still open
		// content but send no report.
		this.labelEntity = labelEntity;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recommendList == null ? 0 : recommendList.size() ;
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
		LabelViewHolder holder = null;
		final RecommendData data = recommendList.get(position);
		if (convertView == null) {
			holder = new LabelViewHolder();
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
					if (null != labelEntity && null != labelEntity.getLabel()) {
						String nodeName = labelEntity.getLabel().getName();
						// The reported title comes from the entity's data at the same position, so
						// that list must line up index by index with recommendList.
						String contentName = AppUtils2.toClickBundle(labelEntity.getData().get(position)).getString("title");
						AppUtils2.reportClick(10005, nodeName,contentName);
					}
                    // Series mode adds the clicked position as series_id, the full list as
                    // series_list, and the getIsSeries value as series_click_type to the clicked
                    // item's click bundle.
                    if (AppUtils2.isProgramSeries(context)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("series_id", position);
                        List<RecommendData> seriesList = (ArrayList<RecommendData>) recommendList;
                        bundle.putParcelableArrayList("series_list" ,(ArrayList<RecommendData>) seriesList);
                        bundle.putString("series_click_type", getIsSeries());
                        RecommendViewUtil.dealWithClickType(context, AppUtils2.toClickBundle(seriesList.get(position), bundle));
                    } else {
                        RecommendViewUtil.dealWithClickType(context, AppUtils2.toClickBundle(recommendList.get(position)));

                    }
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (LabelViewHolder) convertView.getTag();
		}
		// Only non-null items update the cover, title and aspect text; the image goes through the
		// inherited lazy-load flag and index.
		if (null != data) {
			holder.cover.setImage(data.getCover(), getLazyLoadImage(), getIndex());
			holder.title.setText(data.getTitle());
			holder.aspect.setText(data.getAspect());
		}
		return convertView;
	}

	private final class LabelViewHolder{
		/** 封面 */
		MyImageView cover;
		/** 标题 */
		TextView title;
		TextView aspect;
	}
}
