/*
 * Feeds a two-column grid of RecommendData cells, each with a cover image and a title. setItems
 * supplies the cells and setArea supplies the RecommendArea that image clicks read, and each call
 * refreshes the view. Cell size and the image click handler are set up only when a row is first
 * inflated. Cover and title are rebound on every call. A click reports the area label when there
 * is one and hands a click bundle built from the area's data at that position to
 * RecommendViewUtil.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 */
public class RecommendChannelAdapter2 extends LazyImageAdapter {
	private Context context;

    private List<RecommendData> items;
    private RecommendArea area;
    private TypeClickListener listener;

	/**
	 * Items and area start null, so getCount returns 0 until setItems is called.
	 */
	public RecommendChannelAdapter2(Context context) {
		this.context = context;
	}

    /**
     * Replaces the whole list and triggers a redraw.
     */
    public void setItems(List<RecommendData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Clicks read the stored area's data list by position. For a click to dispatch, that list
     * needs an entry at each shown position.
     */
    public void setArea(RecommendArea area,TypeClickListener listener){
        this.area = area;
        this.listener = listener;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return null == this.items ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// No range check: a position outside the list throws from List.get.
		return null == this.items ? null : this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChannelHolder holder = null;
		// The item is read before the recycle check, so a non-null list is required whenever
		// getView runs.
		final RecommendData data = this.items.get(position);
		if (convertView == null) {
			holder = new ChannelHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_channel2_item, null);
            ImageView iv_topic = (ImageView) convertView.findViewById(R.id.fragment_recommend_channel2_item_topic);
			holder.image = (MyImageView) convertView.findViewById(R.id.fragment_recommend_channel2_item_pic);
			holder.title = (TextView) convertView.findViewById(R.id.fragment_recommend_channel2_item_text);
			// The topic icon's visibility is set only when the row is inflated, from the icon of
			// the item at that position.
			if (TextUtils.isEmpty(items.get(position).getIcon())) {
				iv_topic.setVisibility(View.GONE);
			}
			RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
			// Width is (screen - 3 * dip2px(6)) / 2. For a 1080 px screen where dip2px(6) is 18,
			// that gives (1080 - 54) / 2 = 513, and the height is 513 * 135 / 220 = 314.
			int totalWidth = AppUtils2.getScreenWidth(context);
			int margin = AppUtils2.dip2px(6) * 3; 
			int width = (totalWidth -margin) / 2;
			pp.width = width;
			pp.height = width *135 / 220;
			titleParams.width = width;
				
			holder.image.setLayoutParams(pp);
			holder.title.setLayoutParams(titleParams);
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Reporting needs both an area and a label. The dispatch below still reads
                    // area.getData(), so it runs only when the area is set.
                    if (area != null && area.getLabel()!= null) {
                        Bundle bundle = AppUtils2.toClickBundle(area.getData().get(position));
                        AppUtils2.reportClick(10005, area.getLabel().getName(), bundle.getString("title"));
                    }
					// In the series case, the clicked position is sent as series_id and the whole
					// area data list as series_list, alongside the clicked item's bundle.
					if (AppUtils2.isProgramSeries(context)) {
						Bundle bundle = new Bundle();
						bundle.putInt("series_id", position);
						bundle.putParcelableArrayList("series_list", (ArrayList) area.getData());
						RecommendViewUtil.dealWithClickType(context, AppUtils2.toClickBundle(area.getData().get(position),bundle));
					} else {
		                RecommendViewUtil.dealWithClickType(context, AppUtils2.toClickBundle(area.getData().get(position)));
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ChannelHolder) convertView.getTag();
		}
		// Cover and title are bound on every call, so recycled rows show the current item.
		holder.image.setImage( data.getCover(), getLazyLoadImage(), getIndex());
        holder.title.setText(data.getTitle());
		return convertView;
	}

	private final class ChannelHolder {
		MyImageView image;
		TextView title;
	}
}
