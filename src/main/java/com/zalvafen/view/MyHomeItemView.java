/*
 * FrameLayout subclass that only forwards the three standard view constructors and adds no
 * behaviour of its own.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyHomeItemView extends FrameLayout {

	public MyHomeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHomeItemView(Context context) {
		super(context);
	}

	public MyHomeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
