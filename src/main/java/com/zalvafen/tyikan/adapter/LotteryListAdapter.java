/*
 * Lists lottery winners under prize-level header rows, using one row layout for both kinds.
 * Whether an item is a header depends on whether it appears in groupHeaders, which is set apart
 * from the items. getView and isEnabled both run that test, so a header shows only its group name
 * and cannot be selected.
 */
package com.zalvafen.tyikan.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.LotteryListItem;

/**
 * 中奖名单：分组标题行（奖级）显示 groupName，其余行显示中奖者的手机号与奖品。
 */
public class LotteryListAdapter extends BaseAdapter {

	private List<LotteryListItem> items;
	/**
	 * It starts empty, so until setGroupHeaders is called every item renders as a winner row;
	 * matching relies on LotteryListItem equality through contains.
	 */
	private List<LotteryListItem> groupHeaders = new ArrayList<LotteryListItem>();
	private Context context;

	public LotteryListAdapter(List<LotteryListItem> items, Context context) {
		this.items = items;
		this.context = context;
	}

	public void setGroupHeaders(List<LotteryListItem> groupHeaders) {
		this.groupHeaders = groupHeaders;
	}

	@Override
	public int getCount() {
		// A null item list shows as zero rows.
		return items == null ? 0 : items.size();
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
	public boolean isEnabled(int position) {
		return !groupHeaders.contains(items.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lottery_list_item, parent, false);
		}
		TextView groupView = (TextView) convertView.findViewById(R.id.tv_lottery_group);
		View winnerRow = convertView.findViewById(R.id.ll_lottery_winner);
		LotteryListItem item = items.get(position);
		// Both branches set the visibility of both parts, because a recycled view still carries
		// the state of the row it last showed.
		if (groupHeaders.contains(item)) {
			groupView.setVisibility(View.VISIBLE);
			groupView.setText(item.getGroupName());
			winnerRow.setVisibility(View.GONE);
		} else {
			groupView.setVisibility(View.GONE);
			winnerRow.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.tv_lottery_mobile)).setText(item.getMobile());
			((TextView) convertView.findViewById(R.id.tv_lottery_prize)).setText(item.getPrizeName());
		}
		return convertView;
	}
}
