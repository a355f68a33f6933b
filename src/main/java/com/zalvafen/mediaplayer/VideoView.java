/*
 * FrameLayout holding the SurfaceView that PlayerCore draws on and an orientation toggle button.
 * The button starts hidden and is shown by PlayerCore.setControlsVisible; PlayerCore also attaches
 * its touch and click handling to this view.
 */
package com.zalvafen.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zalvafen.tyikan.R;

/**
 * 播放画面：一块 SurfaceView 加右下角的横竖屏切换按钮（播放控件）
 */
public class VideoView extends FrameLayout {

	private SurfaceView surfaceView;
	private Button orientationButton;

	public VideoView(Context context) {
		super(context);
		init(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		surfaceView = new SurfaceView(context);
		// Centered gravity keeps the surface in the middle when applyScreenMode shrinks it below
		// the view's size.
		addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
		orientationButton = new Button(context);
		orientationButton.setText(R.string.player_orientation);
		orientationButton.setVisibility(View.GONE);
		// The button sits in the bottom-right corner, over the surface, because it is added second
		// to the FrameLayout.
		addView(orientationButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public Button getOrientationButton() {
		return orientationButton;
	}
}
