/*
 * Centered popup with two screen-mode buttons and a portrait button. The mode buttons change
 * PlayerCore's mode directly and then tell the overlay manager, while the portrait button only
 * sends event 10 through addButton. refresh keeps the selected state of the two mode buttons in
 * line with the current mode, and it runs before every showAt.
 */
package com.zalvafen.mediaplayer.overlay;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvafen.mediaplayer.PlayerCore;
import com.zalvafen.tyikan.R;

/**
 * 画面面板：原始比例 / 铺满屏幕，回到竖屏(10)
 */
public class OrientationPanel extends OverlayPanel {

	private final Button originalButton;
	private final Button fullButton;

	public OrientationPanel(Context context) {
		super(context, LinearLayout.VERTICAL, Gravity.CENTER);
		originalButton = addModeButton(R.string.player_original_size, PlayerCore.ScreenMode.ORIGINAL);
		fullButton = addModeButton(R.string.player_fill_screen, PlayerCore.ScreenMode.FULL);
		addButton(R.string.player_portrait, 10);
	}

	private Button addModeButton(int textId, final PlayerCore.ScreenMode mode) {
		Button button = new Button(context);
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerCore.getInstance().setScreenMode(mode);
				refresh();
				PlayerOverlayManager.getInstance().refreshOptions();
			}
		});
		content.addView(button);
		return button;
	}

	@Override
	public void showAt(int x, int y) {
		// The mode may have changed elsewhere since the panel was last open.
		refresh();
		super.showAt(x, y);
	}

	public void refresh() {
		// Any mode other than FULL selects the original-size button.
		boolean full = PlayerCore.getInstance().getScreenMode() == PlayerCore.ScreenMode.FULL;
		originalButton.setSelected(!full);
		fullButton.setSelected(full);
	}
}
