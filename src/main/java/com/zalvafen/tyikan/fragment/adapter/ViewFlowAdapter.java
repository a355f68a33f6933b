/*
 * Feeds an endlessly scrolling flow of RecommendData pages by reporting Integer.MAX_VALUE items
 * and mapping each position onto the list with a modulo. Each page shows a cover, title and
 * description. Its container carries a click Bundle from AppUtils2.toClickBundle in its tag. A tap
 * hands that Bundle to the TypeClickListener set through setOnTypeClickListener.
 */
package com.zalvafen.tyikan.fragment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;

public class ViewFlowAdapter extends LazyImageAdapter {
	private Context context;
	private ArrayList<RecommendData> items;
	private TypeClickListener clickListener;

	public ViewFlowAdapter(Context context, ArrayList<RecommendData> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnTypeClickListener(TypeClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public int getCount() {
		// With three items, position 7 maps to 7 % 3 = 1; the list must be non-empty, as a modulo
		// by zero throws ArithmeticException.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position % items.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlowItemHolder holder;
		if (convertView == null) {
			holder = new FlowItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.new_vision_view_flow_item, null);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.fragment_nv_vf_lay);
			holder.cover = (MyImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		} else {
			holder = (FlowItemHolder) convertView.getTag();
		}
		RecommendData item = items.get(position % items.size());
		if (item != null) {
			holder.cover.setImage(item.getCover(), getLazyLoadImage(), getIndex());
			holder.title.setText(item.getTitle());
			holder.detail.setText(item.getDescription());
			// The Bundle is stored in the container's tag, so the listener reads the one from the
			// latest binding of that view.
			Bundle bundle = AppUtils2.toClickBundle(item);
			holder.container.setTag(bundle);
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = (Bundle) v.getTag();
					// clickListener is read at click time, so it can be set after binding but must
					// be set before the first tap.
					clickListener.onClickType(bundle);
				}
			});
		}
		return convertView;
	}

	private class FlowItemHolder {
		private RelativeLayout container;
		private MyImageView cover;
		private TextView title;
		private TextView detail;
	}
}
