package com.zalvafen.tyikan.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.TitleItemBeans;

import java.util.List;

/**
 * Rows of navigation items for MyDragListView: the name and a drag handle.
 */
public class DragListAdapter extends ArrayAdapter<TitleItemBeans> {

	public DragListAdapter(Context context, List<TitleItemBeans> items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.draglist_item, parent, false);
		((TextView) row.findViewById(R.id.draglist_item_text)).setText(getItem(position).getName());
		return row;
	}

	/**
	 * Called when a dragged row is dropped: the rows are drawn again in their new order.
	 */
	public void onDragFinished() {
		notifyDataSetChanged();
	}
}
