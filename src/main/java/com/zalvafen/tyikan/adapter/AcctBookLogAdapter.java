/*
 * Supplies list rows for a list of log beans. Each row shows the bean's streaming number, its
 * formatted timestamp and its money amount with a "元" suffix. Rows are reused through a holder
 * kept in the view tag, so the three text views are looked up once per inflated view.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.AcctBookLogBean;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class AcctBookLogAdapter extends BaseAdapter {
	static class AcctLogHolder {
		TextView pid, time, value;
	}

	private List<AcctBookLogBean> beans = new ArrayList<AcctBookLogBean>();

	private Context context;

	public AcctBookLogAdapter(Context context, List<AcctBookLogBean> beans) {
		this.context = context;
		// The list is kept by reference, so the caller's later changes to it show up after the
		// adapter is notified.
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AcctBookLogBean bean = beans.get(position);
		AcctLogHolder holder;
		// A null convertView means there is no recycled row to reuse. In that case the layout is
		// inflated and its text views are cached in a holder, and later binds read that holder
		// back from the tag.
		if (null == convertView) {
			holder = new AcctLogHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.record_listview_single_item, null);
			holder.pid = (TextView) convertView
					.findViewById(R.id.tv_charge_pid);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_charge_time);
			holder.value = (TextView) convertView
					.findViewById(R.id.tv_charge_value);
			convertView.setTag(holder);
		} else {
			holder = (AcctLogHolder) convertView.getTag();
		}
		// A null bean skips all three setText calls, so a recycled view keeps whatever text its
		// previous row had.
		if (bean != null) {
			holder.pid.setText(bean.getStreamingNo());
			// If formatting fails, the error is printed and the time field is cleared. The other
			// fields are still updated.
			try {
				holder.time.setText(AppUtils2.formatTime(bean.getTimestamp()));
			} catch (Exception e) {
				e.printStackTrace();
				holder.time.setText("");
			}
			holder.value.setText(bean.getMoney() + "元");
		}
		return convertView;
	}
}
