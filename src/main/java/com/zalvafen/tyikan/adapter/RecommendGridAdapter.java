/*
 * Fills a three-across grid of RecommendData cells from the stock_left_item layout, reusing each
 * row through its GridHolder tag. Each bind loads the cover and title when the item is not null.
 * It then resizes the image to a third of the width left after padding and margins, at a 110/140
 * height ratio.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * 推荐种三按钮条目的适配器
 */
public class RecommendGridAdapter extends LazyImageAdapter {

    private List<RecommendData> items;

    private LayoutInflater inflater;

    private Context context;

    public RecommendGridAdapter(Context context, List<RecommendData> items, String homeId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The list is kept as passed. getCount calls size() on it, so it must not be null.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        RecommendData data = items.get(index);

        if (convertView == null) {
            holder = new GridHolder();
            convertView = inflater.from(context).inflate(R.layout.stock_left_item, null);
            holder.image = (MyImageView) convertView.findViewById(R.id.vd_stock_fragment_item);
            holder.title = (TextView) convertView.findViewById(R.id.stock_title);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        // A null item skips binding, so a recycled cell keeps the last item's cover and title.
        if (data != null) {
            holder.image.setImage(data.getCover(), getLazyLoadImage(), getIndex());
            holder.title.setText(data.getTitle());
        }
        // Resizing runs on every bind, for null items too.
        resizeItem(holder.image);
        return convertView;
    }

    /**
     * 根据屏幕像素转换适应海报的比例
     */
    public void resizeItem(View vgItemView) {

        // total width
        int totalWidth = AppUtils2.getScreenWidth(context);
        // item margin
        int margin = AppUtils2.dip2px(context, 8.0f * 2);
        // gridview padding
        int padding = AppUtils2.dip2px(context, 6.0f) * 2;
        // image padding between two items
        int margin2 = 9 * 2;

        ViewGroup.LayoutParams lp = vgItemView.getLayoutParams();
        // If dip2px scales by 3 on a 1080 px screen: padding is 36, margin is 48 and margin2 is
        // 18. Width is (1080 - 36 - 48 - 18) / 3 = 326, and height is 326 * 110 / 140 = 256.
        int width = (totalWidth - padding - margin - margin2) / 3;
        int height = width * 110 / 140;
        lp.width = width;
        lp.height = height;
        vgItemView.setLayoutParams(lp);
    }

    class GridHolder {
        MyImageView image;
        TextView title;
    }
}
