package com.zalvafen.tyikan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.beans.LiveScheduleInfo;

import java.util.ArrayList;

/**
 * One day of a channel's schedule in the live detail screen. Rows look like ScheduleAdapter's and
 * a forecast row's button adds or cancels its reminder. Other clicks go to the list, whose item
 * listener (LiveFragment) only highlights the row: this screen plays through its own play button.
 */
public class LiveScheduleAdapter extends ScheduleAdapter {

	/** 来源标示：频道的免流 id（本页的行不播放，只保存） */
	private String sourceTag;

	public LiveScheduleAdapter(Activity activity, LayoutInflater inflater,
			ArrayList<LiveScheduleInfo> scheduleList, LiveScheduleInfo current) {
		super(activity, scheduleList);
		// the channel name for reminders of programmes that carry none
		setChannelInfo(current.getLiveName(), null);
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public void setData(ArrayList<LiveScheduleInfo> list) {
		this.scheduleList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		ScheduleViewHolder holder = (ScheduleViewHolder) row.getTag();
		holder.getScheduleLayout().setOnClickListener(null);
		holder.getScheduleLayout().setClickable(false);
		if (!"forcast".equals(scheduleList.get(position).getProductTag())) {
			holder.getPlayButton().setOnClickListener(null);
			holder.getPlayButton().setClickable(false);
		}
		return row;
	}
}
