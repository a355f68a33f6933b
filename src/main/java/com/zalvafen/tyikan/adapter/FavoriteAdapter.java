/*
 * Renders favorite entries with a lazily loaded square thumbnail, a title and a description, plus
 * a time range for live items; image loading comes from LazyImageAdapter. mode switches between
 * normal display and edit mode (1). In edit mode each row shows a checkbox tied to the bean's
 * isSelected flag, so callers read the selection from the beans themselves. setMode redraws at
 * once. The favorites list may be null; getCount and getItem handle that case.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.FavoriteEntity.FavoriteInfo.FavoriteBean;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * 收藏条目
 */
public class FavoriteAdapter extends LazyImageAdapter
{
	public static final String TAG = FavoriteAdapter.class.getSimpleName();
    private Context context;
    private List<FavoriteBean> favorites;
    /**
     * 0 is normal display; the only value tested is 1, which turns on edit mode.
     */
    private int mode = 0;
    public FavoriteAdapter(Context context, List<FavoriteBean> favorites)
    {
        this.context = context;
        this.favorites = favorites;
    }
    
    public void setMode(int mode)
    {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return null == favorites ? 0 : favorites.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null instead of throwing when the list is null or the position is outside
        // 0..size-1.
        return (null == favorites) || (position < 0) || (favorites.size() - 1 < position) 
            ? null : favorites.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View collectionView, ViewGroup parent)
    {
    	FavoriteHolder holder;
    	if (null == collectionView) {
    	    holder = new FavoriteHolder();
    	    collectionView = LayoutInflater.from(context).inflate(R.layout.collection_watch_item_new, null);
    	    holder.checkBox = (CheckBox) collectionView.findViewById(R.id.checkBox);
			holder.image = (MyImageView) collectionView.findViewById(R.id.myImageView);
			holder.titleView = (TextView) collectionView.findViewById(R.id.tv_title);
			holder.timeView = (TextView) collectionView.findViewById(R.id.tv_watched_time);
			holder.divider = collectionView.findViewById(R.id.view_line);
			holder.briefView=(TextView)collectionView.findViewById(R.id.tv_watch_brief);
			collectionView.setTag(holder);
		}else{
			holder=(FavoriteHolder) collectionView.getTag();
		}
    	
    	LayoutParams lp = (LayoutParams) holder.image.getLayoutParams();
		// The multiply and divide are integer steps before the 0.8 factor: on a 1080 px wide
		// screen, 1080*2/8 = 270 and 270*0.8 = 216.
		lp.width = (int) (AppUtils2.getScreenWidth(context) * 2 / 8 * 0.8);
		// Multiplying by 150/150 keeps the height equal to the width, so the thumbnail is square.
		lp.height = lp.width *150/150;
		holder.image.setLayoutParams(lp);
    	
		final FavoriteBean favorite = favorites.get(position);
		// Compared on every bind, because a recycled row may earlier have been the last one with
		// its divider hidden.
		if (position == favorites.size() - 1) {//隐藏列表的最后一条的横线
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		// Live items show the time line and use the category id as their brief text; other items
		// show the description and hide the time line.
		if (favorite.isLiveType()) {//判断该收藏的内容类型是直播
			
			holder.timeView.setVisibility(View.VISIBLE);
			holder.image.setImage(favorite.getHimgM7(), getLazyLoadImage(), getIndex(),1,position);
			holder.titleView.setText(favorite.getTitle());
			String categoryId = favorite.getCategoryId();
			if (categoryId!=null) {
				holder.briefView.setText(categoryId);
			} else {
				holder.briefView.setText("");
			}
			// A range is shown only when both start and end are non-empty; otherwise the text is
			// blanked so a recycled row keeps no old value.
			if (!TextUtils.isEmpty(favorite.getStartTime()) && !TextUtils.isEmpty(favorite.getEndTime()) ) {
				String liveTime=AppUtils2.formatTimeRange(favorite.getStartTime(), favorite.getEndTime());
				holder.timeView.setText(liveTime);
			} else {
				holder.timeView.setText("");
			}
		}else{
			holder.timeView.setVisibility(View.GONE);
			holder.image.setImage(favorite.getHimgM7(), getLazyLoadImage(), getIndex(),1,position);
			holder.titleView.setText(favorite.getTitle());
			holder.briefView.setText(favorite.getDescription());
		}
		
				
		if(1 == mode){//如果是编辑模式，显示checkbox供用户选择
			holder.checkBox.setVisibility(View.VISIBLE);
		    // The new listener replaces the recycled checkbox's old one before setChecked runs, so
		    // the setChecked call below updates this row's bean and not the bean the view showed
		    // before.
		    holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    favorite.isSelected = isChecked;
                }
            });
		    holder.checkBox.setChecked(favorite.isSelected);
		}else{//如果不是编辑模式，就正常
			// Outside edit mode the box is unchecked and hidden on every bind.
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.GONE);
		}
		
		return collectionView;
    }
    
    /**
     * Static so that holders keep no reference to an adapter instance.
     */
    static class FavoriteHolder{
		MyImageView image;
		TextView titleView;
    	TextView timeView;
    	View divider;
		TextView briefView;
		CheckBox checkBox;
	}
    
}
