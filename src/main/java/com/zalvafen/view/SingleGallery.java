package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that a fling moves by one page only.
 */
@SuppressWarnings("deprecation")
public class SingleGallery extends Gallery {

	public SingleGallery(Context context) {
		super(context);
	}

	public SingleGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the left shows the next page, to the right the previous one.
		int key = velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		onKeyDown(key, null);
		return true;
	}
}
