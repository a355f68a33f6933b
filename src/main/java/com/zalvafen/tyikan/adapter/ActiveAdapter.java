/*
 * Binds interactive-activity beans into list rows that show a cover, a title, a started or
 * upcoming badge and the join count. setItems swaps the list and asks for a redraw. getView
 * inflates each row once, keeps its views in a holder stored as the row's tag, and on every call
 * rebinds that holder to the bean at the requested position. Tapping the cover opens
 * InteractiveDetailActivity with the bound bean's click param, click type and title.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.InteractiveDetailActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.InteractiveEntity;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class ActiveAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setItems is called. getCount then reports 0, so getView is not asked for rows
	 * even though it reads the list without a null check.
	 */
	private List<InteractiveEntity.InteractiveBean> items;
	
	public ActiveAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<InteractiveEntity.InteractiveBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActiveViewHolder holder;
		if (null == convertView) {
			holder = new ActiveViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.active_item, null);
			holder.cover = (MyImageView) convertView.findViewById(R.id.active_item_cover);
			holder.title = (TextView) convertView.findViewById(R.id.active_item_title);
			holder.playing = (TextView) convertView.findViewById(R.id.active_item_playing);
			holder.joinNumber = (TextView) convertView.findViewById(R.id.active_item_join_number);
			// Keeps the badge's background from the layout. A row that showed the upcoming
			// drawable can then restore it when it flips back to the started state.
			holder.playingBackground = holder.playing.getBackground();
			
			// The holder keeps the bean of the current bind, so a recycled row reports its
			// current item.
			final ActiveViewHolder viewHolder = holder;
			
			// The cover's width is half of the screen width left after subtracting three 6dp gaps,
			// and its height keeps a 220:130 ratio. For example, a 1080px screen with dip2px(6) =
			// 18 gives (1080 - 54) / 2 = 513 wide and 513 * 130 / 220 = 303 high after integer
			// division. The cast needs the cover's parent in active_item to be a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams();
			params.width = (AppUtils2.getScreenWidth(context) - AppUtils2.dip2px(6) * 3) / 2;
			params.height = params.width * 130 / 220;
			holder.cover.setLayoutParams(params);
			holder.cover.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, InteractiveDetailActivity.class);
					intent.putExtra("url", (String)v.getTag());
					intent.putExtra("clickType", viewHolder.bean.getClickType());
					intent.putExtra("title", viewHolder.bean.getTitle());
					context.startActivity(intent);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ActiveViewHolder) convertView.getTag();
		}
		InteractiveEntity.InteractiveBean bean = items.get(position);
		holder.bean = bean;
		holder.cover.setImage(bean.getCover());
		holder.title.setText(bean.getTitle());
		//是否显示进行中
		if (AppUtils2.isTimePassed(bean.getStartTime())) {
			holder.playing.setText(R.string.interactive_is_playing);
			holder.playing.setBackgroundDrawable(holder.playingBackground);
		} else {
			holder.playing.setText(R.string.interactive_will_play);
			holder.playing.setBackgroundResource(R.drawable.home_recommend_btn_04);
		}
		holder.joinNumber.setText(bean.getActivityjoin());
		
		// This tag is set on every bind, not only at inflation, so a recycled row's click listener
		// sends the url of the item the row now shows.
		holder.cover.setTag(bean.getClickParam());
		
		return convertView;
	}

	private final class ActiveViewHolder {
		MyImageView cover;
		TextView title;
		TextView playing;
		TextView joinNumber;
		Drawable playingBackground;
		InteractiveEntity.InteractiveBean bean;
	}

}
