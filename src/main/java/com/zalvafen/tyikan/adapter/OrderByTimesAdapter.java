/*
 * Binds per-use orders into list rows that show the product name, the end time and whether that
 * time has passed. setOrders swaps the whole list and refreshes the view, and getView reuses an
 * OrderByTimesHolder whose views are looked up once per inflated layout.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.OrderBean;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class OrderByTimesAdapter extends BaseAdapter {
	public static final String TAG = OrderByTimesAdapter.class.getSimpleName();
	private Context context;
	private List<OrderBean> orders;

	public OrderByTimesAdapter(Context context) {
		this(context,null);
	}

	public OrderByTimesAdapter(Context context, List<OrderBean> orders) {
		this.context = context;
		this.orders = orders;
	}

	/**
	 * Replaces the list reference and redraws; passing null empties the list, because getCount
	 * returns 0 for null.
	 */
	public void setOrders(List<OrderBean> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderByTimesHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_by_times_item, null);
			mHolder = new OrderByTimesHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (OrderByTimesHolder) convertView.getTag();
		}
		OrderBean order = orders.get(position);
		mHolder.getTitleView().setText(order.getProductName());
		// setText resets the line before the appends below, so a recycled row does not collect
		// suffixes from earlier binds.
		mHolder.getOrderTimeView().setText("有效时间：" + order.getPendWithHourMin());
		
		// The current clock is compared with the end time in milliseconds; at exactly the end time
		// the order already counts as expired. The expired word is appended as colored text from
		// AppUtils2 between plain parentheses.
		if(System.currentTimeMillis() >= order.getPendLong()){
			mHolder.getOrderTimeView().append("(");
			mHolder.getOrderTimeView().append(AppUtils2.toColoredText("已过期", "red", ""));
			mHolder.getOrderTimeView().append(")");
		}else{
			mHolder.getOrderTimeView().append("(未过期)");
		}
		mHolder.getBelongsView().setText("产品包：" + order.getProductName());
		return convertView;
	}

	class OrderByTimesHolder {
		private View itemView;// 根布局
		private MyImageView screenshotView;// 子订单图片
		private TextView titleView; // 子订单名称
		private TextView orderTimeView;//订购时间
		private TextView belongsView;// 所属产品包
		private TextView lengthView;

		public OrderByTimesHolder(View itemView) {
			this.itemView = itemView;
			bindViews();
		}

		private void bindViews() {
			screenshotView = (MyImageView) itemView.findViewById(R.id.order_by_times_screenshot);
			titleView = (TextView) itemView.findViewById(R.id.order_by_times_title);
			orderTimeView = (TextView) itemView.findViewById(R.id.order_by_times_order_time);
			belongsView = (TextView) itemView.findViewById(R.id.order_by_times_belongs);
			lengthView = (TextView) itemView.findViewById(R.id.order_by_times_length);
		}

		public TextView getTitleView() {
			return titleView;
		}

		public TextView getOrderTimeView() {
			return orderTimeView;
		}

		public TextView getBelongsView() {
			return belongsView;
		}
	}
}
