/*
 * Centered panel with one subtitle checkbox. display syncs the box from PlayerState before showing
 * it. Only user taps send event 40, carrying the new checked value.
 */
package com.zalvafen.mediaplayer.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.R;

/**
 * 设置面板：字幕开关(40)
 */
public class SettingsPanel extends OverlayPanel {

	private final CheckBox subtitleBox;

	public SettingsPanel(Context context) {
		super(context, LinearLayout.VERTICAL, Gravity.CENTER);
		subtitleBox = new CheckBox(context);
		subtitleBox.setText(R.string.player_subtitle);
		subtitleBox.setTextColor(context.getResources().getColor(R.color.white));
		subtitleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// setChecked from display or setSubtitleChecked also fires this listener. The
				// isPressed check keeps those calls from sending event 40.
				if (button.isPressed()) {
					PlayerOverlayManager.getInstance().sendEvent(40, Boolean.valueOf(checked));
				}
			}
		});
		content.addView(subtitleBox);
	}

	public void display() {
		// Synced before showing, so the box matches the stored state.
		subtitleBox.setChecked(PlayerState.getInstance().isSubtitleShown());
		showAt(0, 0);
	}

	public void setSubtitleChecked(boolean checked) {
		subtitleBox.setChecked(checked);
	}
}
