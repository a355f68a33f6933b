/*
 * Lists VideoEntity video entries as rows made of a cover image, a title and a description,
 * loading images lazily through the LazyImageAdapter base. getView inflates a row only when no
 * recycled view is given, and fixes the image size once from RecommendViewUtil.computeSize. It
 * then fills the cached VideoViewHolder views for the position.
 */
package com.zalvafen.tyikan.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.beans.SizeBean;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class VideoListAdapter extends LazyImageAdapter {
	private final Context context;
	private List<VideoEntity.VidoeInfo.VideoBean> videos ;

	@Override
    public Object getItem(int position) {
        // Both getItem and getItemId return the position itself, boxed by boxIndex, not the video
        // object.
        return boxIndex(position);
    }
    
	public VideoListAdapter(final Context context , List<VideoEntity.VidoeInfo.VideoBean> videos) {
		this.context = context ;
		this.videos = videos ;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

    public Integer boxIndex(int position) {
        return Integer.valueOf(position);
    }
    
	public long getItemId(int position) {
		return boxIndex(position).longValue();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder = null;
			
        if(convertView==null){
        	// Inflating against the parent without attaching lets the layout's own row parameters
        	// apply inside the list.
        	convertView=LayoutInflater.from(context).inflate(R.layout.freeviewmodel345_items,parent,false);
        	
        	MyImageView myImageView=(MyImageView)convertView.findViewById(R.id.freeview_item345_picture);
        	// The image size is set only on first inflation; recycled rows keep the size they were
        	// given then.
        	SizeBean sizeBean = RecommendViewUtil.computeSize(context, 95, 120);
        	RelativeLayout.LayoutParams Lp = new RelativeLayout.LayoutParams(sizeBean.getWidth(), sizeBean.getHeight());
            myImageView.setLayoutParams(Lp);
            holder=new VideoViewHolder();
            holder.image = myImageView;
            holder.title = (TextView)convertView.findViewById(R.id.freeview_item345_title);
            holder.text = (TextView)convertView.findViewById(R.id.freeview_item345_text);
            convertView.setTag(holder);
        }else{
        	holder=(VideoViewHolder) convertView.getTag();
        }
        if(videos == null ) {
        	holder.title.setText("Item " + position);
        } else {
        	holder.image.setImage(videos.get(position).getImgM7(),
					this.getLazyLoadImage(), this.getIndex() , 1 , position);
        	// Prefixing an empty string turns a null title or description into the text null
        	// instead of failing.
        	holder.title.setText(""+videos.get(position).getTitle());
        	holder.text.setText(""+videos.get(position).getDescription());
        }

		return convertView;
	}

	class VideoViewHolder {
		public MyImageView image;
		public TextView title;
		public TextView text;
	}

}
