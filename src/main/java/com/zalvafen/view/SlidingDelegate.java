/*
 * Keeps the content view that an activity passes in and answers view lookups from it. The
 * lifecycle methods and the layout params do nothing.
 */
package com.zalvafen.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * SlidingActivityGourp 的助手：记住Activity设置的内容视图，在其中查找Activity自己找不到的视图。
 */
public class SlidingDelegate {

	private Activity activity;
	private View contentView;

	public SlidingDelegate(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onPostCreate(Bundle savedInstanceState) {
	}

	public View findViewById(int id) {
		// Returns null before setContentView is called.
		return contentView == null ? null : contentView.findViewById(id);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params are not kept.
		contentView = view;
	}
}
