package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout that tells its listener each time its size changes, such as when the soft keyboard
 * shows or hides.
 */
public class ResizeLayout extends LinearLayout {

	private OnResizeListener listener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void onResize(int w, int h, int oldw, int oldh);
	}
}
