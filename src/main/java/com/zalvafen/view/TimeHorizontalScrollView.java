/*
 * A HorizontalScrollView that refuses every touch: dispatchTouchEvent returns false without
 * passing the event on, so neither it nor its children react and touch cannot scroll it.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class TimeHorizontalScrollView extends HorizontalScrollView {

	public TimeHorizontalScrollView(Context context) {
		super(context);
	}

	public TimeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimeHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}
	
}
