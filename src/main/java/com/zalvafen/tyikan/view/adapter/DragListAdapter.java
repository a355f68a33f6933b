package com.zalvafen.tyikan.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.TitleItemBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of navigation items for MyDragListView: the name and a drag handle. The group header rows
 * (setItems) show only their name.
 */
public class DragListAdapter extends ArrayAdapter<TitleItemBeans> {

	private List<TitleItemBeans> headers = new ArrayList<TitleItemBeans>();

	public DragListAdapter(Context context, List<TitleItemBeans> items) {
		super(context, 0, items);
	}

	/**
	 * The rows that are group headers, not items.
	 */
	public void setItems(List<TitleItemBeans> headers) {
		this.headers = headers;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.draglist_item, parent, false);
		TitleItemBeans item = getItem(position);
		((TextView) row.findViewById(R.id.draglist_item_text)).setText(item.getName());
		row.findViewById(R.id.draglist_item_image).setVisibility(headers.contains(item) ? View.INVISIBLE : View.VISIBLE);
		return row;
	}

	/**
	 * Called when a dragged row is dropped: the rows are drawn again in their new order.
	 */
	public void onDragFinished() {
		notifyDataSetChanged();
	}

	/**
	 * The items in their shown order, headers left out, each given the type of the group it is
	 * shown in (the index of the header above it); a pending item not shown yet comes last.
	 */
	public List<TitleItemBeans> getGroupItems(TitleItemBeans pendingItem) {
		List<TitleItemBeans> items = new ArrayList<TitleItemBeans>();
		int type = 0;
		for (int i = 0; i < getCount(); i++) {
			TitleItemBeans item = getItem(i);
			if (headers.contains(item)) {
				type = headers.indexOf(item);
			} else {
				item.setType(type);
				items.add(item);
			}
		}
		if (pendingItem != null && !items.contains(pendingItem)) {
			items.add(pendingItem);
		}
		return items;
	}
}
