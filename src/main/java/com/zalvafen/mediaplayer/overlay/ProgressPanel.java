/*
 * Full-width bottom bar with a play/pause button, two skip buttons, a seek bar and a time label.
 * While the panel is showing, a one-second ticker copies PlayerCore's state into the bar, and the
 * ticker stops on its own once the panel is hidden. During a drag, the seeking flag stops the
 * ticker from updating the bar and label. Drag changes go out as event 41 and release as event 42.
 * finishSeek must be called afterwards, or the bar stays frozen.
 */
package com.zalvafen.mediaplayer.overlay;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.mediaplayer.PlayerCore;
import com.zalvafen.tyikan.R;

/**
 * 底部进度条：播放/暂停(7)、退 10 秒(8)、进 10 秒(9)、拖动进度(41 拖动中, 42 松手)
 */
public class ProgressPanel extends OverlayPanel {

	private final Button playButton;
	private final SeekBar seekBar;
	private final TextView timeLabel;
	/**
	 * True from touch start until finishSeek. Nothing in this class clears it.
	 */
	private boolean seeking;
	/**
	 * Bound to the Looper of the thread that builds the panel, so build it on the main thread.
	 */
	private final Handler handler = new Handler();

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				PlayerCore player = PlayerCore.getInstance();
				// 16 and 17 are the state codes that updateIcon expects.
				updateIcon(player.isPlaying() ? 16 : 17);
				if (!seeking) {
					// Max and progress are both in milliseconds from PlayerCore.
					seekBar.setMax(player.getDuration());
					seekBar.setProgress(player.getCurrentPosition());
					timeLabel.setText(formatTime(player.getCurrentPosition()) + "/" + formatTime(player.getDuration()));
				}
				// Reposted only inside the isShowing check, so hiding the panel ends the loop.
				handler.postDelayed(this, 1000);
			}
		}
	};

	public ProgressPanel(Context context) {
		super(context, LinearLayout.HORIZONTAL, Gravity.BOTTOM);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		playButton = addButton(R.string.player_pause, 7);
		addButton(R.string.player_backward, 8);
		addButton(R.string.player_forward, 9);
		seekBar = new SeekBar(context);
		content.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		timeLabel = new TextView(context);
		timeLabel.setTextColor(context.getResources().getColor(R.color.white));
		content.addView(timeLabel);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Skips the ticker's own setProgress calls, so only drags send event 41.
				if (fromUser) {
					PlayerOverlayManager.getInstance().sendEvent(41, Integer.valueOf(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				seeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				PlayerOverlayManager.getInstance().sendEvent(42, Integer.valueOf(bar.getProgress()));
			}
		});
	}

	/**
	 * Whole seconds as hh:mm:ss. For example, 3725000 ms becomes 3725 s, which prints as
	 * "01:02:05".
	 */
	static String formatTime(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	@Override
	public void showAt(int x, int y) {
		super.showAt(x, y);
		// Removing the pending ticker first keeps a single loop running when showAt is called
		// while the panel is already showing.
		handler.removeCallbacks(ticker);
		handler.post(ticker);
	}

	/**
	 * 拖动中：只改时间显示
	 */
	public void updateSeekPosition(int position) {
		seeking = true;
		// The total comes from the bar max that the last tick set.
		timeLabel.setText(formatTime(position) + "/" + formatTime(seekBar.getMax()));
	}

	public void finishSeek() {
		seeking = false;
	}

	/**
	 * 16 播放中（显示暂停），17 已暂停（显示播放）
	 */
	public void updateIcon(int state) {
		playButton.setText(state == 16 ? R.string.player_pause : R.string.player_play);
	}

	public void setIconVisible(boolean visible) {
		playButton.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
	}

	public void setLabelVisible(boolean visible) {
		timeLabel.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
	}
}
