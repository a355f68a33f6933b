/*
 * Frame that shows one adapter view at a time. Touches handed to onGalleryTouchEvent go to a
 * GestureDetector, and its horizontal flings call move, which swaps the only child and slides the
 * new one in. currentPosition is the state that setAdapter, move and getCurrentPosition share.
 */
package com.zalvafen.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one adapter view at a time; a horizontal fling slides in the next or previous one.
 */
public class FlingGallery extends FrameLayout {

	private Adapter adapter;
	private boolean circular;
	private Animation.AnimationListener animationListener;
	private int currentPosition;
	private final GestureDetector detector;

	public FlingGallery(Context context) {
		super(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only flings that are more horizontal than vertical count, and a leftward
				// (negative) velocity steps to the next view. The fling is consumed only when move
				// actually changes the view.
				return Math.abs(velocityX) > Math.abs(velocityY) && move(velocityX < 0 ? 1 : -1);
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		currentPosition = 0;
		removeAllViews();
		if (adapter.getCount() > 0) {
			addView(adapter.getView(0, null, this));
		}
	}

	public void setIsGalleryCircular(boolean circular) {
		this.circular = circular;
	}

	public void setAnimationListener(Animation.AnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public boolean onGalleryTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	/**
	 * Steps +1 (next) or -1 (previous); past either end it wraps when circular, else stays.
	 */
	private boolean move(int step) {
		int count = adapter == null ? 0 : adapter.getCount();
		int next = currentPosition + step;
		if (count == 0 || (!circular && (next < 0 || next >= count))) {
			return false;
		}
		// Adding count before the modulo wraps below zero: with count 5, position 0 and step -1,
		// (-1+5)%5 = 4; going past the end gives (5+5)%5 = 0.
		currentPosition = (next + count) % count;
		View view = adapter.getView(currentPosition, null, this);
		removeAllViews();
		addView(view);
		// For step 1 the view starts one own width to the right, and for -1 one width to the left,
		// then slides to 0 over 300 ms.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, step, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		animation.setAnimationListener(animationListener);
		view.startAnimation(animation);
		return true;
	}
}
