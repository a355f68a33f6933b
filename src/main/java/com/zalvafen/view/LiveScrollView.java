/*
 * ScrollView that calls a listener when scrolling reaches the bottom or the top of its content,
 * checking after every scroll change.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class LiveScrollView extends ScrollView {

	private View firstChild;
	private OnBorderListener borderListener;
	
	public LiveScrollView(Context context) {
		super(context);
	}

	public LiveScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LiveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkBorder();
	}
	
	/**
	 * The content child is cached the first time a non-null listener is set, so the child must
	 * already be added; otherwise no bottom is reported until a later call caches it.
	 */
	public void setOnBorderListener(OnBorderListener listener) {
		borderListener = listener;
		if (listener == null) {
			return;
		}
		
		if (firstChild == null) {
			firstChild = this.getChildAt(0);
		}
	}
	
	private void checkBorder() {
		
		// Bottom means the content height fits within the scrolled window: content 2000, view 800
		// and scrollY 1200 give 2000 <= 2000. Top is tested only when not at the bottom, and
		// either callback repeats on every scroll change while at the border.
		if (firstChild != null && firstChild.getMeasuredHeight() <= getScrollY() + getHeight()) {
			if (borderListener != null) {
				borderListener.onReachBottom();
			}
		} else if (getScrollY() == 0) {
			if (borderListener != null) {
				borderListener.onReachTop();
			}
		}
	
	}
	
	public interface OnBorderListener {
		public void onReachTop();
		public void onReachBottom();
	}
	
}
