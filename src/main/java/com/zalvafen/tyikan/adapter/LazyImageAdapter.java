package com.zalvafen.tyikan.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter whose image views may load lazily: with lazyLoadImage set they only register with
 * RequestManager under this adapter's index, and the list loads the positions it shows.
 */
public abstract class LazyImageAdapter extends BaseAdapter {

	private int index;

	private boolean lazyLoadImage;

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
}
