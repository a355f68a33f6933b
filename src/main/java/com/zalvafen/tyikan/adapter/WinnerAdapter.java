/*
 * Lists interactive beans as rows with a title, a status icon chosen by end time, the live name
 * and an action button. Each button's tag holds the bean from its latest bind. The button's
 * listener, created once per inflated row, reads that bean and opens InteractiveDetailActivity for
 * click type 2 or LotteryListInfoAcitivity for any other type.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.tyikan.InteractiveDetailActivity;
import com.zalvafen.tyikan.LotteryListInfoAcitivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.InteractiveEntity;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.util.List;

public class WinnerAdapter extends BaseAdapter {

	private final String tag = WinnerAdapter.class.getSimpleName();
	private Context context;
	private List<InteractiveEntity.InteractiveBean> winners;

	public WinnerAdapter(Context context) {
		this.context = context;
	}
	
	public void setWinners(List<InteractiveEntity.InteractiveBean> winners) {
		// Logs the new list's size, or null when the list is null.
		Logger.log(tag, "setWinnerListData() : " + (winners == null ? null : winners.size()));
		this.winners = winners;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return winners != null ? winners.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return winners == null ? null : winners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WinnerViewHolder holder;
		if (null == convertView) {
			holder = new WinnerViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.interactive_win_detail_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.interactive_win_item_title);
			holder.cover = (ImageView) convertView.findViewById(R.id.interactive_win_cover);
			holder.category = (TextView) convertView.findViewById(R.id.interactive_win_item_category);
			holder.actionButton = (Button) convertView.findViewById(R.id.interactive_win_item_action);
			// Created once per inflated row. The bean comes from the button's tag, which is set on
			// every bind, so a recycled row acts on the item it now shows.
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click type string is parsed as an int. A null or non-numeric value makes
					// parseInt throw NumberFormatException inside the click handler.
					int clickType=Integer.parseInt(((InteractiveEntity.InteractiveBean)v.getTag()).getClickType());
					if(2==clickType){
					Intent intent = new Intent(context, InteractiveDetailActivity.class);
					Bundle bundle =new Bundle();
					bundle.putString("url", ((InteractiveEntity.InteractiveBean)v.getTag()).getClickParam());
					bundle.putString("title", ((InteractiveEntity.InteractiveBean)v.getTag()).getTitle());
					bundle.putString("clickType", "2");
					intent.putExtras(bundle);
					context.startActivity(intent);
					}else{
						Intent intent = new Intent(context, LotteryListInfoAcitivity.class);
						Bundle bundle =new Bundle();
						bundle.putString("url", ((InteractiveEntity.InteractiveBean)v.getTag()).getClickParam());
						bundle.putString("title", ((InteractiveEntity.InteractiveBean)v.getTag()).getTitle());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (WinnerViewHolder) convertView.getTag();
		}
		InteractiveEntity.InteractiveBean bean = winners.get(position);
		Logger.log(tag, bean.toString());
		holder.title.setText(bean.getTitle());
		// Uses end_icon when AppUtils2.isTimePassed reports the end time as passed, otherwise
		// start_icon. The icon is set as the background, not as the image.
		holder.cover.setBackgroundResource(AppUtils2.isTimePassed(bean.getEndTime()) ? R.drawable.end_icon : R.drawable.start_icon);
		holder.category.setText(bean.getLiveName());
		holder.actionButton.setTag(bean);
		return convertView;
	}

	private final class WinnerViewHolder {
		TextView title;
		ImageView cover;
		TextView category;
		Button actionButton;
	}

}
