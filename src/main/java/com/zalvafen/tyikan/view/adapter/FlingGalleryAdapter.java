/*
 * Gives a gallery one MyImageView per RecommendData, showing that item's cover; each item's id is
 * its position.
 */
package com.zalvafen.tyikan.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * One cover image per item.
 */
public class FlingGalleryAdapter extends BaseAdapter {

	private Context context;
	private List<RecommendData> items;

	public FlingGalleryAdapter(Context context, List<RecommendData> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list is kept by reference and read on every call, so it must not be null, and
		// changes to it show up after a refresh.
		return items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused only if it is already a MyImageView; otherwise a new
		// one is created. Either way setImage receives the cover for this position.
		MyImageView image = convertView instanceof MyImageView ? (MyImageView) convertView : new MyImageView(context);
		image.setImage(items.get(position).getCover());
		return image;
	}
}
