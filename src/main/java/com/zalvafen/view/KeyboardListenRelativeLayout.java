package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that tells its listener when the soft keyboard shows (KEYBOARD_STATE_SHOW) or hides
 * (KEYBOARD_STATE_HIDE), judged by its height shrinking or growing back.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	/** A height change smaller than this is not the keyboard. */
	private static final int MIN_KEYBOARD_HEIGHT = 100;

	private OnKeyboardStateChangedListener listener;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old height 0) and width changes (rotation) are not the keyboard.
		if (listener == null || oldh == 0 || w != oldw) {
			return;
		}
		if (oldh - h > MIN_KEYBOARD_HEIGHT) {
			listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
		} else if (h - oldh > MIN_KEYBOARD_HEIGHT) {
			listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
		}
	}

	public interface OnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}
}
