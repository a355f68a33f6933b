package com.zalvafen.tyikan.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter whose image views may load lazily: with lazyLoadImage set they only register with
 * RequestManager under this adapter's index, and the list loads the positions it shows.
 */
public abstract class LazyImageAdapter extends BaseAdapter {

	private int index;

	private boolean lazyLoadImage;

	/**
	 * The click type of the series the items belong to, handed on with a click.
	 */
	private String isSeries;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean getLazyLoadImage() {
		return lazyLoadImage;
	}

	public void setLazyLoadImage(boolean lazyLoadImage) {
		this.lazyLoadImage = lazyLoadImage;
	}

	public String getIsSeries() {
		return isSeries;
	}

	public void setIsSeries(String isSeries) {
		this.isSeries = isSeries;
	}

	/**
	 * Subclasses that keep no item objects answer null.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
