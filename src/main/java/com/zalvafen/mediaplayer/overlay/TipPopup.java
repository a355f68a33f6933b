/*
 * Centered text popup for volume, seek, rate and plain tips, chosen by type. Volume and seek tips
 * are shown with display and retyped with setValue during a drag. They stay up until update
 * applies the final value and schedules dismissal after SHOW_TIME. Other tips dismiss themselves
 * after showTime. All timing goes through one dismisser runnable, which is removed before each
 * repost.
 */
package com.zalvafen.mediaplayer.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.mediaplayer.PlayerCore;
import com.zalvafen.tyikan.R;

/**
 * 屏幕中间的提示。类型："volumChange"（音量百分比）、"videoSeek"（目标位置毫秒）、
 * "videoRateChange"（建议降低清晰度，显示 value 毫秒）、"Normal"（图标加文字）
 */
public class TipPopup extends OverlayPanel {

	/** 提示自动消失前的时间 */
	private static final int SHOW_TIME = 2000;

	private final String type;
	private final TextView text;
	private int value;
	/**
	 * Auto-dismiss delay for tip types other than volume and seek. The icon-and-value constructor
	 * replaces it.
	 */
	private int showTime = SHOW_TIME;
	private final Handler handler = new Handler();
	private final Runnable dismisser = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public TipPopup(Context context, String type, int value) {
		// Starts with an empty message, then setValue writes the text for volume and seek types.
		this(context, type, (Drawable) null, "");
		setValue(value);
	}

	public TipPopup(Context context, String type, Drawable icon, int value) {
		this(context, type, icon, context.getString(R.string.player_rate_tip));
		// Here value is the display time in ms. It is not shown as text.
		showTime = value;
	}

	public TipPopup(Context context, String type, Drawable icon, String message) {
		super(context, LinearLayout.VERTICAL, Gravity.CENTER);
		this.type = type;
		text = new TextView(context);
		text.setTextColor(context.getResources().getColor(R.color.white));
		text.setGravity(Gravity.CENTER);
		text.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		text.setText(message);
		content.addView(text);
	}

	public String getType() {
		return type;
	}

	public void setValue(int value) {
		this.value = value;
		// Other types keep the message set at construction.
		if ("volumChange".equals(type)) {
			text.setText(context.getString(R.string.player_volume) + " " + value + "%");
		} else if ("videoSeek".equals(type)) {
			text.setText(ProgressPanel.formatTime(value) + "/" + ProgressPanel.formatTime(PlayerCore.getInstance().getDuration()));
		}
	}

	/**
	 * 拖动结束：按最终值调音量或跳转，然后提示稍后消失
	 */
	public void update(String action, int value) {
		setValue(value);
		if ("volumChange".equals(action)) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Converts percent to stream steps with integer division. For example, 50% of a max of
			// 15 gives 750/100 = 7.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value * max / 100, 0);
		} else if ("videoSeek".equals(action)) {
			PlayerCore.getInstance().seekTo(value);
		}
		// Runs for every type, so update also ends volume and seek tips, which display leaves
		// open.
		handler.removeCallbacks(dismisser);
		handler.postDelayed(dismisser, SHOW_TIME);
	}

	/**
	 * 拖动中的提示一直显示，其余的过一会儿自动消失
	 */
	public void display() {
		showAt(0, 0);
		handler.removeCallbacks(dismisser);
		// Volume and seek tips wait for update to schedule their end.
		if (!"volumChange".equals(type) && !"videoSeek".equals(type)) {
			handler.postDelayed(dismisser, showTime);
		}
	}

	@Override
	public void dismiss() {
		// Stops a pending dismiss from firing after a manual one.
		handler.removeCallbacks(dismisser);
		if (isShowing()) {
			super.dismiss();
		}
	}
}
