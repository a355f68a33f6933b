/*
 * Lists TransactionDetailsBean rows from trans_listview_single_item, reusing each row through its
 * TradRecordHolder tag. Each non-null bean fills the id, formatted creation time, name and bean
 * count, and the state view is hidden on every bind.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.TradRecordBean.TransactionDetailsBean;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class TradRecordAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with its argument. A null argument makes getCount
	 * throw, since it calls size() directly.
	 */
	private List<TransactionDetailsBean> items = new ArrayList<>();

	private Context context;

	public TradRecordAdapter(Context context,
			List<TransactionDetailsBean> items) {
		this.context = context;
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
		// The id is the row position, not the bean's id.
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		TradRecordHolder holder = null;

		TransactionDetailsBean transactionDetailsBean = items.get(index);

		if (convertView == null) {
			holder = new TradRecordHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.trans_listview_single_item, null);
			holder.pidText = (TextView) convertView.findViewById(R.id.tv_trans_pid);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_trans_time);
			holder.valueText = (TextView) convertView.findViewById(R.id.tv_trans_value);
			holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money_value);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state_value);
			convertView.setTag(holder);
		} else {
			holder = (TradRecordHolder) convertView.getTag();
		}

		// A null bean skips binding, so a recycled row keeps its previous text.
		if (transactionDetailsBean != null) {
			// String.valueOf turns the number into text. An int passed straight to setText would
			// be read as a string resource id.
			holder.pidText.setText(String.valueOf(transactionDetailsBean.getId()));
			// A formatting failure is printed and clears the time text. The other fields
			// still bind.
			try {
				holder.timeText.setText(AppUtils2.formatTime(transactionDetailsBean.getCreateTime()));
			} catch (Exception e) {
				e.printStackTrace();
				holder.timeText.setText("");
			}
			holder.valueText.setText(transactionDetailsBean.getName());
			// String.valueOf here too, for the same reason as the id above.
			holder.moneyText.setText(String.valueOf(transactionDetailsBean.getBeanCount()));	
			
			// Hidden on every bind, so this view never shows.
			holder.stateText.setVisibility(View.GONE);
			
		}
		return convertView;
	}

	static class TradRecordHolder {
		TextView pidText;
		TextView timeText;
		TextView valueText;
		TextView moneyText;
		TextView stateText;
	}
}
