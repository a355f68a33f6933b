package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Scroll view of a page of image views: they can all drop their images to free memory
 * (recycleImages) and load them again (reloadImages).
 */
public class VerticalScrollView extends ScrollView {

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Stops a running fling where it is.
	 */
	public void stopScroll() {
		smoothScrollBy(0, 0);
	}

	/**
	 * Puts the placeholder in every image view and frees the images they showed.
	 */
	public void recycleImages() {
		recycleImages(this);
	}

	private static void recycleImages(View view) {
		if (view instanceof MyImageView) {
			((MyImageView) view).clearImage();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleImages(group.getChildAt(i));
			}
		}
	}

	/**
	 * Loads the image of every image view again.
	 */
	public void reloadImages() {
		reloadImages(this);
	}

	private static void reloadImages(View view) {
		if (view instanceof MyImageView) {
			((MyImageView) view).reload();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				reloadImages(group.getChildAt(i));
			}
		}
	}
}
