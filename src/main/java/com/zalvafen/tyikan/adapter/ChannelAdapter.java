/*
 * Fills a two-column grid with recommendation items, each cell showing a cover sized from the
 * screen width, a title, and a topic marker shown only when the item has an icon. setItems and
 * setLabelData each replace their state and redraw. Each cell's click listener is created once per
 * inflated view and reads the position stored in its holder at click time. A click first reports
 * itself under the label's name when a label is set, then opens the item through
 * RecommendViewUtil. In series mode the whole list is passed along with the item.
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
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页面-频道制栏目的适配器
 */
public class ChannelAdapter extends LazyImageAdapter
{
    private Context context;

    private List<RecommendData> items;
    
	private TypeClickListener clickListener;

	/**
	 * Supplies the report title through getLabel().getName(). getData() is indexed by the same
	 * position as items to find the clicked entry's title.
	 */
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> label;
	
    public ChannelAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Stores the caller's list as is and redraws at once.
     */
    public void setItems(List<RecommendData> list)
    {
        items = list;
        this.notifyDataSetChanged();
    }

    public void setLabelData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> label, 
    		TypeClickListener clickListener){
    	this.label = label;
    	this.clickListener = clickListener;
    	this.notifyDataSetChanged();
    }
    
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null rather than throwing while no list is set.
     */
    public Object getItem(int position)
    {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position)
    {
        // Every item reports id 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // items is non-null here because getCount returns 0 when no list is set.
        RecommendData itemVal = items.get(position);
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_channel2_item, null);
            ImageView topicView = (ImageView) convertView.findViewById(R.id.fragment_recommend_channel2_item_topic);
            holder.image = (MyImageView) convertView.findViewById(R.id.fragment_recommend_channel2_item_pic);
            holder.title = (TextView) convertView.findViewById(R.id.fragment_recommend_channel2_item_text);
             // This only sets the first state of a new view; the marker's visibility is set again
             // on every bind further down.
             if(TextUtils.isEmpty(items.get(position).getIcon())){
            	 topicView.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams imageparam = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            RelativeLayout.LayoutParams imageparam1 = (RelativeLayout.LayoutParams)holder.title.getLayoutParams();
            // 拿到手机屏幕宽度，图片尺寸等信息
            int horizontalSpacing = AppUtils2.dip2px(6);
            int screenWidth = AppUtils2.getScreenWidth(context);
            // The screen width minus three gaps (left, middle, right) is split into two columns.
            // For example, a 1080px screen where 6dp is 18px gives (1080 - 54) / 2 = 513.
            int imageviewWidth = (screenWidth-horizontalSpacing *3)/2;
            imageparam.width = imageviewWidth;
            // Keeps a 220:135 aspect. A 513px width gives 513 * 135 / 220 = 314 after integer
            // division.
            imageparam.height = imageviewWidth * 135/220;
            // The title spans exactly the image width, so text lines up under the cover.
            imageparam1.width = imageviewWidth;
            holder.image.setLayoutParams(imageparam);
            holder.title.setLayoutParams(imageparam1);
            holder.image.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {						
					// This listener outlives the bind it was made in, so the position comes from
					// the holder, which every bind updates.
					int position = holder.position;
					// Clicks are reported only when a label and its inner label are set.
					// label.getData() must then hold an entry at this position.
					if(label != null && label.getLabel() != null) {
						String title = label.getLabel().getName();
						AppUtils2.reportClick(10005, title, AppUtils2.toClickBundle(label.getData().get(position)).getString("title"));
					}
					// In series mode the target gets the clicked index as series_id and the full
					// list as series_list. The list must be an ArrayList, or the cast throws.
					if(AppUtils2.isProgramSeries(context)){
						
						Bundle bundle = new Bundle();
						bundle.putInt("series_id", position);
						// 将列表给值
						ArrayList<RecommendData> series_list = (ArrayList<RecommendData>) items;
						bundle.putParcelableArrayList("series_list", series_list);
						bundle.putString("series_click_type", getIsSeries());

						// The item's click bundle is built with the series extras passed in. Both
						// paths below go through the same RecommendViewUtil entry point.
						Bundle itemBundle = AppUtils2.toClickBundle(series_list.get(position),bundle);
						
						// 从推荐页统一进入
						RecommendViewUtil.dealWithClickType(context, itemBundle);
					}else{
						RecommendViewUtil.dealWithClickType(context, AppUtils2.toClickBundle(items.get(position)));
					}
				}
			});
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cover is requested on every bind, so a recycled cell switches to the new item's
        // image.
        holder.image.setImage(itemVal.getCover(), getLazyLoadImage(), getIndex());
        holder.title.setText(itemVal.getTitle());
        // This is the value the click listener reads.
        holder.position = position;
        convertView.findViewById(R.id.fragment_recommend_channel2_item_topic).setVisibility(TextUtils.isEmpty(itemVal.getIcon()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Holds the cell's views and the last bound position, which the cell's click listener reads.
     */
    private final class ViewHolder
    {
        MyImageView image;
        TextView title;
        int position;
    }
}
