/*
 * Builds a ranked list of RecommendData rows. Position 0 uses the "first" layout, with a
 * highlighted title and the number 1. Every other position uses fragment_recommend_focus_item,
 * showing either a plain description or a tag with split description, plus an optional cover. Each
 * call inflates a fresh row and does not reuse convertView. The row's tag is the click bundle from
 * AppUtils2.toClickBundle. A click reads that tag, reports it under pageId and pageName, and
 * passes it to RecommendViewUtil.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendFocusAdapter extends LazyImageAdapter {

    private Context context;
    private List<RecommendData> items;
    /**
     * pageId and pageName are the values sent with every click report from this adapter.
     */
    private int pageId;
    private String pageName;
    /**
     * Controls whether the rank number view is shown on each row.
     */
    private boolean showNumber;
    /**
     * Non-top covers load with this constructor flag rather than the base class's lazy-load flag.
     */
    private boolean lazyLoad;

    public RecommendFocusAdapter(Context context, List<RecommendData> items, boolean showNumber, int id, String name, boolean isLazyLoad) {
        this.context = context;
        this.items = items;
        this.showNumber = showNumber;
        this.pageId = id;
        this.pageName = name;
        this.lazyLoad = isLazyLoad;
    }
    
    /**
     * Does not call notifyDataSetChanged. The new value shows only when rows are next built.
     */
    public void setShowNumber(boolean showNumber) {
		this.showNumber = showNumber;
	}

    @Override
    public Object getItem(int position) {
        // No null or range check, unlike getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return null == this.items ? 0 : this.items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArrayList<TextView> numbers = new ArrayList<TextView>();
        // A new holder is built on every call and never stored. The view tag holds the click
        // bundle instead.
        final FocusHolder holder = new FocusHolder();
        // Position 0 is the only row that takes this top layout and the fixed number "1".
        if (position == 0) {// TOP焦点

            RecommendData item = this.items.get(0);

            convertView = LayoutInflater.from(context).inflate(R.layout.first, null);
            holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.fragment_recommend_focus_page_top_layout);
            holder.topTitle = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_page_top_title);
            holder.topDesc = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_page_top_desc);
            holder.topNumber = (TextView) convertView.findViewById(R.id.fragment_rd_top_number);
            holder.line = (ImageView) convertView.findViewById(R.id.top_line);
            holder.topNumber.setText("1");
            holder.topNumber.setVisibility(showNumber? View.VISIBLE:View.GONE);
            
            AppUtils2.toClickBundle(item);
            // A title that already contains "color" is treated as HTML as is. Any other title is
            // wrapped in a font tag with a fixed color.
            if (!TextUtils.isEmpty(item.getTitle())) {
                if (item.getTitle().contains("color")) {
                    holder.topTitle.setText(Html.fromHtml(item.getTitle()));
                } else {
                    holder.topTitle.setText(Html.fromHtml("<font color='#dd0720'>" + item.getTitle() + "</font>"));
                }
            }
            holder.topDesc.setText(item.getDescription());
            holder.line.setVisibility(View.GONE);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_focus_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_title);
            holder.desc = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_desc);
            holder.desc1 = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_desc1);
            holder.desc2 = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_desc2);
            holder.tagLayout = convertView.findViewById(R.id.fragment_recommend_focus_item_tag_layout);
            holder.tag = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_tag);
            holder.pic = (MyImageView) convertView.findViewById(R.id.fragment_recommend_focus_item_pic);
            holder.line = (ImageView) convertView.findViewById(R.id.fragment_recommend_focus_item_line);
            holder.number = (TextView) convertView.findViewById(R.id.fragment_rd_item_number);
            // The rank shown is position + 1, so the second row shows "2".
            holder.number.setText(position + 1 + "");
            holder.number.setVisibility(showNumber? View.VISIBLE:View.GONE);
            RecommendData item = this.items.get(position);
            // A null non-top item leaves the freshly inflated row unfilled. The tag on the next
            // step still reads the item, so AppUtils2.toClickBundle receives null.
            if (item != null) {
                holder.title.setText(item.getTitle());
                // A non-empty subscript shows the tag layout and the split description views and
                // hides the plain description. With no subscript, the plain description shows and
                // the tag views are hidden.
                if (item.getSubscript() != null && item.getSubscript().length() > 0) {
                    holder.desc1.setVisibility(View.VISIBLE);
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    holder.desc.setVisibility(View.GONE);
                    holder.tag.setText(item.getSubscript());
                    	RecommendViewUtil.splitTextIntoViews(context, holder.desc1, holder.desc2, item.getDescription());
                } else {
                    holder.desc1.setVisibility(View.GONE);
                    holder.tagLayout.setVisibility(View.GONE);
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.desc.setText(item.getDescription());
                }

                Logger.debug("---", "position-->" + position + "cover-->" + item.getCover());
                // Only a non-empty cover URL loads an image. setSpecial and the resize run first,
                // so the image loads into the resized view.
                if (item.getCover() != null && item.getCover().length() > 0) {
                    holder.pic.setSpecial(true);
                    resizeItem(holder.pic);
                    	holder.pic.setImage(item.getCover(),lazyLoad,getIndex());					
                }

                    holder.line.setVisibility(View.GONE);
                    numbers.add(holder.number);
            }
        }
        // The bundle is built from the item at this position, for the top row as well.
        convertView.setTag(AppUtils2.toClickBundle(this.items.get(position)));

        // The handler reads the bundle from the clicked view at click time, and reports its
        // "title" entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = (Bundle) v.getTag();
                AppUtils2.reportClick(pageId, pageName, bundle.getString("title"));

                RecommendViewUtil.dealWithClickType(context, bundle);
            }
        });
        return convertView;
    }

    /**
     * 根据屏幕像素转换适应海报的比例
     */
    public void resizeItem(View vgItemView) {

        // Width is a quarter of the screen width at a 150/200 height ratio. On a 720 px screen
        // that gives 180 x 135.
        ViewGroup.LayoutParams lp = vgItemView.getLayoutParams();
        int width = AppUtils2.getScreenWidth(context) * 2 / 8;
        int height = width * 150 / 200;
        lp.width = width;
        lp.height = height;
        vgItemView.setLayoutParams(lp);

    }
    /**
     * Only one set of these fields is filled for a row: the top fields at position 0, the others
     * for every later row.
     */
    class FocusHolder {
        TextView title;
        TextView desc;
        TextView desc1;
        TextView desc2;
        View tagLayout;
        TextView tag;
        MyImageView pic;
        ImageView line;
        TextView number;

        TextView topNumber;
        RelativeLayout topLayout;
        TextView topTitle;
        TextView topDesc;
    }
}
