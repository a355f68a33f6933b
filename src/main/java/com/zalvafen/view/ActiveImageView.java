/*
 * Compound view that inflates the activity cover layout into itself and keeps references to its
 * image and three text children. Each public setter writes straight into one of those children, so
 * the inflation that init does in every constructor must run before any setter is called.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;

/**
 * Cover of an activity with its title, the number of people who joined and whether it is on.
 */
public class ActiveImageView extends RelativeLayout {

	private MyImageView imageView;
	private TextView titleText;
	private TextView joinNumText;
	private TextView playStateText;

	public ActiveImageView(Context context) {
		super(context);
		init(context);
	}

	public ActiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Passing this with true makes the inflated views children of this layout, so the
		// findViewById calls below find them here. The casts expect this layout to hold a
		// MyImageView and TextViews under these ids.
		LayoutInflater.from(context).inflate(R.layout.active_image_view, this, true);
		imageView = (MyImageView) findViewById(R.id.active_image);
		titleText = (TextView) findViewById(R.id.active_title);
		joinNumText = (TextView) findViewById(R.id.active_join_num);
		playStateText = (TextView) findViewById(R.id.active_play_state);
	}

	public MyImageView getImageView() {
		return imageView;
	}

	public void setImage(String url) {
		imageView.setImage(url);
	}

	public void setActiveTitle(String title) {
		titleText.setText(title);
	}

	public void setActiveJoinNum(String joinNum) {
		// The count is passed to the string resource as a format argument, not shown on its own.
		joinNumText.setText(getContext().getString(R.string.active_join_num, joinNum));
	}

	public void setActivePlayState(int textRes) {
		playStateText.setText(textRes);
	}

	public void setActivePlayStateBackground(int drawableRes) {
		playStateText.setBackgroundResource(drawableRes);
	}
}
