/*
 * Lists typed-ahead suggestions and reports the chosen one back through the supplied Handler. A
 * tap turns off the host SearchActivity's suggestEnabled and sends a message with what 4097, whose
 * data carries the text under selectContent. The context must be a SearchActivity.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.SearchActivity;

import java.util.List;

public class SearchInputAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	/**
	 * Public so that its owner can replace the contents. getCount reads its size on each call, so
	 * it must not be null.
	 */
	public List<String> items;

	public SearchInputAdapter(Context context, Handler handler, List<String> list) {
		this.context = context;
		this.handler = handler;
		this.items = list;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final InputViewHolder holder;

		if (convertView == null) {
			holder = new InputViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.search_input_listview_item, null);

			holder.contentView = (TextView) convertView.findViewById(R.id.tv_input_content);

			convertView.setTag(holder);
		} else {
			holder = (InputViewHolder) convertView.getTag();
		}

		holder.contentView.setText(items.get(position));

		holder.contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Message msg = new Message();
				msg.what = 4097;
				Bundle bundle = new Bundle();
				((SearchActivity) SearchInputAdapter.this.context).suggestEnabled = false;
				// The text is read from items at tap time, using the position captured when the
				// row was bound.
				bundle.putString("selectContent", items.get(position));
				msg.setData(bundle);
				
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	static class InputViewHolder {
		TextView contentView;
	}

}
