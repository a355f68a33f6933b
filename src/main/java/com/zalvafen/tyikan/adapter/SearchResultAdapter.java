/*
 * Renders video search results with a title, a description and a lazily loaded thumbnail, and
 * opens the video that is tapped. getView derives a click type from the video's category id and
 * content type, then sizes the thumbnail from the screen width. It loads the image through the
 * LazyImageAdapter helpers. A tap builds a bundle of product id, content id, title and click type.
 * That bundle goes to the TypeClickListener when one was given; otherwise it starts
 * VideoDetailNewActivity.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class SearchResultAdapter extends LazyImageAdapter {
    Context context;
    List<VideoBean> videos;
    private int selectedPosition;
    private TypeClickListener clickListener;
    private LayoutInflater inflater;

    /**
     * Without a listener, every tap opens VideoDetailNewActivity.
     */
    public SearchResultAdapter(Context context, List<VideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    public SearchResultAdapter(Context context, List<VideoBean> videos,
                               TypeClickListener clickListener) {
        this.context = context;
        this.videos = videos;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 设置选中的item
     *
     * @param selectedPosition
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getCount() {
        return videos.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the VideoBean.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {

        // The click type is worked out on each bind: a null category id counts as 0, and a
        // non-numeric one makes Integer.parseInt throw.
        final VideoBean video = videos.get(position);

        // 根据视频CateId和contentType映射出点击跳转类型
        final int clickType = RecommendViewUtil.mapSourceType(video.getCategoryId() != null ? Integer.parseInt(video.getCategoryId()) : 0, video.getContentType());

        ResultViewHolder holder;
        if (convertView == null) {

            // View.inflate is used, so rows work with either constructor even though only the
            // three-argument one sets inflater.
            convertView = View.inflate(context, R.layout.search_result_item, null);
            holder = new ResultViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_search_result_item_title);
            holder.imageView = (MyImageView) convertView.findViewById(R.id.iv_search_result_item_img);
            holder.lengthView = (TextView) convertView.findViewById(R.id.tv_search_result_item_length);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_search_result_item_desc);

            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }
        // 设置标题
        holder.titleView.setText(video.getTitle());
        // 隐藏视频时长
        holder.lengthView.setVisibility(View.GONE);

        // 设置简介
        holder.descView.setText(video.getDescription());

        // 设置ImageView宽高
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        // Thumbnail width is a quarter of the screen width, and height keeps a 4:3 ratio. A 1080
        // px screen gives 270 by 202, because integer division drops the half pixel.
        int width = (AppUtils2.getScreenWidth(context)) * 2 / 8;
        int height = width * 150 / 200;
        params.width = width;
        params.height = height;
        // The params are written back so the new size applies to recycled rows too. The image then
        // comes from HimgM7 when that is non-empty, and from the cover otherwise.
        holder.imageView.setLayoutParams(params);

        // 设置ImageView图片
        holder.imageView
                .setImage(
                        TextUtils.isEmpty(video.getHimgM7()) ? video.getCover() : video.getHimgM7(),
                        getLazyLoadImage(),
                        getIndex(),
                        1, position);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("productId", video.getProductId());
                bundle.putString("contentId", video.getContentId());
                bundle.putString("title", video.getTitle());
                bundle.putString("clickParam", String.valueOf(clickType));
                bundle.putString("auth_action", "play_video");

                // A supplied listener takes over navigation entirely; otherwise the detail screen
                // is launched directly from the adapter's context.
                if (clickListener != null) {
                    clickListener.onClickType(bundle);
                } else {
                    Intent intent;
                    intent = new Intent(context, VideoDetailNewActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    public class ResultViewHolder {
        public TextView titleView;
        public MyImageView imageView;
        public TextView lengthView;
        public TextView descView;
    }
}
