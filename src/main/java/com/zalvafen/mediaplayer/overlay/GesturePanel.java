/*
 * Volume overlay tied to the system media stream. The bar's maximum is the stream's maximum level,
 * and setValue writes the level to AudioManager before updating the bar and the label.
 */
package com.zalvafen.mediaplayer.overlay;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.util.AppUtils2;

/**
 * 音量面板：值是媒体音量的级数，setValue 同时改系统媒体音量
 */
public class GesturePanel extends OverlayPanel {

	private final AudioManager audioManager;
	private final ProgressBar bar;
	private final TextView label;

	public GesturePanel(Context context) {
		super(context, LinearLayout.VERTICAL, Gravity.CENTER);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		label = new TextView(context);
		label.setTextColor(context.getResources().getColor(R.color.white));
		content.addView(label);
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		content.addView(bar, new LinearLayout.LayoutParams(AppUtils2.dip2px(context, 200), LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public int getValue() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 超出 0..最大音量 的值取边界
	 */
	public void setValue(int value) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		value = Math.max(0, Math.min(value, max));
		// Flags 0 changes the level without showing the system volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
		bar.setProgress(value);
		// With a maximum of 15, setValue(20) stores 15 and shows 100%, while 7 shows 46% because
		// of integer division. A zero maximum shows 0% instead of dividing by zero.
		label.setText(context.getString(R.string.player_volume) + " " + (max > 0 ? value * 100 / max : 0) + "%");
	}
}
