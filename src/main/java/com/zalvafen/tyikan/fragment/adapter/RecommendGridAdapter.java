/*
 * Shows RecommendData items as rows made of a cover image, a title and a subscript button, sizing
 * each cover to the screen width. getView inflates or reuses a row through RecommendViewHolder and
 * starts the lazy image load via the LazyImageAdapter base. It also wires two click handlers that
 * turn the item into a Bundle for RecommendViewUtil.dealWithClickType.
 */
package com.zalvafen.tyikan.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendGridAdapter extends LazyImageAdapter {
    private List<RecommendData> items = new ArrayList<RecommendData>();
    private Context context;

    /**
     * The listener argument is not kept; clicks go straight to RecommendViewUtil.
     */
    public RecommendGridAdapter(Context context, List<RecommendData> items, TypeClickListener listener) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the data item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecommendData data = items.get(position);
        RecommendViewHolder holder;
        if (convertView == null) {
            holder = new RecommendViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_4g_item, null);
            holder.cover = (MyImageView) convertView
                    .findViewById(R.id.miv_4G);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.number = (TextView) convertView.findViewById(R.id.tv_num);
            holder.typeButton = (Button) convertView.findViewById(R.id.btn_type);
            convertView.setTag(holder);
        }else {
            holder = (RecommendViewHolder) convertView.getTag();
        }
        //设置图片
        holder.cover.setImage(data.getCover(), getLazyLoadImage(),
                getIndex());

        // The context must be an Activity, since the display comes from its window manager.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams linearParams = holder.cover.getLayoutParams(); //取图片控件当前的布局参数
        linearParams.width = display.getWidth(); // 控件的宽设成屏幕宽度
        int dividerWidth = AppUtils2.dip2px(context, 16.0F);
        // The height is the screen width less 16dp, scaled by 230/450 in integer arithmetic that
        // multiplies before dividing. On a 1080-pixel-wide screen where 16dp is 48 pixels, this
        // gives (1080 − 48) × 230 / 450 = 527 pixels, while the width stays the full 1080.
        linearParams.height = (display.getWidth() - dividerWidth) * 230/450; // 控件的高按230:450的比例计算

        holder.cover.setLayoutParams(linearParams);
        //设置图片的点击事件
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In series mode the whole list travels with the click, so items must be an
                // ArrayList for the cast to succeed. The position is stored as series_id, and
                // AppUtils2.toClickBundle adds the clicked item's fields.
                if (AppUtils2.isProgramSeries(context)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("series_id", position);
                    ArrayList<RecommendData> datas = (ArrayList<RecommendData>) items;
                    bundle.putParcelableArrayList("series_list", datas);
                    bundle.putString("series_click_type", getIsSeries());
                    bundle = AppUtils2.toClickBundle(datas.get(position), bundle);
                    RecommendViewUtil.dealWithClickType(context, bundle);
                } else {
                    Bundle bundle = AppUtils2.toClickBundle(items.get(position));
                    RecommendViewUtil.dealWithClickType(context, bundle);
                }

            }
        });
        holder.name.setText(data.getTitle());
        holder.typeButton.setText(data.getSubscript());
        //设置小按钮的点击事件
        holder.typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscript button sends the item's own sub click type and parameter rather
                // than the main click data.
                Bundle bundle = new Bundle();
                bundle.putInt("clickType", data.getSubClickType());
                bundle.putString("clickParam", data.getSubClickParam());
                RecommendViewUtil.dealWithClickType(context, bundle);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's views so lookups happen only when the row is first inflated.
     */
    class RecommendViewHolder {
        MyImageView cover;
        Button typeButton;
        TextView name;
        TextView number;
    }
}
