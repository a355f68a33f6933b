/*
 * Builds the right-hand column of player action buttons and keeps their enabled state in line with
 * PlayerState. showAt refreshes the lock and favorite state before the panel is displayed. While
 * locked, updateLockState leaves only the lock button usable. The download button sends different
 * events depending on whether PlayerState holds an episode list.
 */
package com.zalvafen.mediaplayer.overlay;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.R;

/**
 * 右侧操作列：锁屏(11)、退出(12)、收藏(27)、分享(26)、推送到电视(18)、下载(剧集 5，单片 19)、设置(13)、
 * 音量(6)、画面(4)
 */
public class ActionPanel extends OverlayPanel {

	private final Button lockButton;
	private final Button favoriteButton;
	/**
	 * The lock button is left out of this array, so it stays enabled while locked and can still
	 * unlock.
	 */
	private final Button[] others;

	public ActionPanel(Context context) {
		super(context, LinearLayout.VERTICAL, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lockButton = addButton(R.string.video_lock_screen, 11);
		Button exit = addButton(R.string.player_exit, 12);
		favoriteButton = addButton(R.string.player_favorite, 27);
		Button share = addButton(R.string.player_share, 26);
		Button push = addButton(R.string.player_push, 18);
		Button download = addButton(R.string.title_download, 5);
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerState state = PlayerState.getInstance();
				// With an episode list it sends event 5 with no data. Otherwise it sends event 19
				// with a Bundle of four PlayerState values.
				if (state.getEpisodes() != null) {
					PlayerOverlayManager.getInstance().sendEvent(5, null);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("contentId", state.getPlayUrl());
					bundle.putString("productId", state.getCoverUrl());
					bundle.putString("title", state.getSessionId());
					bundle.putString("ptype", state.getTitle());
					PlayerOverlayManager.getInstance().sendEvent(19, bundle);
				}
			}
		});
		Button settings = addButton(R.string.player_settings, 13);
		Button volume = addButton(R.string.player_volume, 6);
		Button orientation = addButton(R.string.player_orientation, 4);
		others = new Button[] { exit, favoriteButton, share, push, download, settings, volume, orientation };
	}

	@Override
	public void showAt(int x, int y) {
		updateLockState();
		// Once PlayerState marks the title as a favorite, the button stays disabled each time the
		// panel is shown.
		favoriteButton.setEnabled(favoriteButton.isEnabled() && !PlayerState.getInstance().isFavorite());
		super.showAt(x, y);
	}

	public void markFavorited() {
		favoriteButton.setText(R.string.player_favorited);
		favoriteButton.setEnabled(false);
	}

	/**
	 * 锁屏时只留解锁按钮可点
	 */
	public void updateLockState() {
		// The lock flag is read from getAutoPlay. Even when unlocked, favorite stays disabled
		// while PlayerState already marks it favorite.
		boolean locked = PlayerState.getInstance().getAutoPlay();
		lockButton.setText(locked ? R.string.video_unlock_screen : R.string.video_lock_screen);
		for (Button button : others) {
			button.setEnabled(!locked && (button != favoriteButton || !PlayerState.getInstance().isFavorite()));
		}
	}
}
