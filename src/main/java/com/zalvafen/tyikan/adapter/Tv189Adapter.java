/*
 * Fills a three-across grid of RecommendData cells from tv_189_item, reusing each row through its
 * Tv189Holder tag. Each non-null item binds its cover, title and aspect text. The image is then
 * resized on every call to a third of the width left after padding and margins, at a taller
 * 180/140 ratio.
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

import java.util.ArrayList;
import java.util.List;

public class Tv189Adapter extends LazyImageAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor overwrites this empty list with its argument. A null argument makes getCount
     * throw.
     */
    private List<RecommendData> items = new ArrayList<RecommendData>();

    public Tv189Adapter(Context context, List<RecommendData> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
        Tv189Holder holder = null;

        RecommendData data = items.get(index);

        if (convertView == null) {
            holder = new Tv189Holder();
            convertView = inflater.from(context).inflate(R.layout.tv_189_item, null);
            holder.image = (MyImageView) convertView.findViewById(R.id.vd_tv_fragment_item);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_describe);
            convertView.setTag(holder);
        } else {
            holder = (Tv189Holder) convertView.getTag();
        }

        // A null item leaves a recycled cell's old cover, title and aspect text in place.
        if (data != null) {
            holder.image.setImage(data.getCover(), getLazyLoadImage(), getIndex());
            holder.title.setText(data.getTitle());
            holder.desc.setText(data.getAspect());
        }
        // Resizing runs on every bind, for null items too.
        resizeItem(holder.image);
        return convertView;
    }

    class Tv189Holder {
        MyImageView image;
        TextView title;
        TextView desc;
    }

    /**
     * 根据屏幕像素转换适应海报的比例
     */
    public void resizeItem(View vgItemView) {
        // total width
        int totalWidth = AppUtils2.getScreenWidth(context);
        // gridview padding
        int padding = AppUtils2.dip2px(context, 6.0f) * 2;
        // item margin
        int margin = AppUtils2.dip2px(context, 2.0f * 6.0f);
        // image padding between two items
        int margin2 = 9 * 2;

        ViewGroup.LayoutParams lp = vgItemView.getLayoutParams();
        // If dip2px scales by 3 on a 1080 px screen: padding is 36, margin is 36 and margin2 is
        // 18. Width is (1080 - 36 - 36 - 18) / 3 = 330, and height is 330 * 180 / 140 = 424.
        int width = (totalWidth - padding - margin - margin2) / 3;
        int height = width * 180 / 140;
        lp.width = width;
        lp.height = height;
        vgItemView.setLayoutParams(lp);
    }
}
