/*
 * Extends the channel adapter and replaces each row's click handler after the parent builds the
 * row, so tapping an item sends its click bundle to RecommendViewUtil.
 */
package com.zalvafen.tyikan.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.adapter.RecommendChannelAdapter3;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.List;

/**
 * 频道网格（两列海报与标题），点击一项按其点击类型跳转
 */
public class RecommendDataAdapter extends RecommendChannelAdapter3 {

	private Context context;
	private List<RecommendData> items;

	public RecommendDataAdapter(Context context, List<RecommendData> items) {
		super(context, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds or recycles the row. The listener is set on every call because a
		// recycled row still holds the listener from its earlier position.
		View view = super.getView(position, convertView, parent);
		final RecommendData data = items.get(position);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecommendViewUtil.dealWithClickType(context, AppUtils2.toClickBundle(data));
			}
		});
		return view;
	}
}
