/*
 * Top bar showing the title, four quality buttons, a fill-screen checkbox and vote buttons. The
 * quality index 0..3 lines up across RATE_NAMES, the buttons, the PlayerState flags in present and
 * the PlayerState getters in urls. selectRate uses that index to restart PlayerCore on another
 * address. refresh rereads PlayerState each time the panel is shown, and refreshSupport disables
 * both vote buttons while a vote is pending.
 */
package com.zalvafen.mediaplayer.overlay;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.mediaplayer.PlayerCore;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.R;

/**
 * 顶部选项条：片名、清晰度 (0 流畅, 1 标清, 2 高清, 3 超清)、铺满屏幕开关、顶(38)/踩(39)
 */
public class OptionsPanel extends OverlayPanel {

	/** 与 VideoPlayerFragment 记下的档位名一致 */
	private static final String[] RATE_NAMES = { "smoothDefinition", "standardDefinition", "hd", "superDefinition" };

	private final TextView titleText;
	private final Button[] rateButtons = new Button[4];
	private final CheckBox optionBox;
	private final Button supportButton;
	private final Button unsupportButton;

	public OptionsPanel(Context context) {
		super(context, LinearLayout.HORIZONTAL, Gravity.TOP);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		titleText = new TextView(context);
		titleText.setTextColor(context.getResources().getColor(R.color.white));
		content.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		int[] labels = { R.string.resolution_ordinary, R.string.resolution_normal, R.string.resolution_high,
				R.string.resolution_ultra };
		for (int i = 0; i < 4; i++) {
			// Each quality button uses its index as its code, matching the 0..3 numbering in the
			// class comment.
			rateButtons[i] = addButton(labels[i], i);
		}
		optionBox = new CheckBox(context);
		optionBox.setText(R.string.player_fill_screen);
		optionBox.setTextColor(context.getResources().getColor(R.color.white));
		optionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Only a user press changes the screen mode, so setChecked calls from refresh or
				// setOptionChecked do not trigger a mode switch.
				if (button.isPressed()) {
					PlayerCore.getInstance().setScreenMode(checked ? PlayerCore.ScreenMode.FULL : PlayerCore.ScreenMode.ORIGINAL);
				}
			}
		});
		content.addView(optionBox);
		supportButton = addButton(R.string.player_support, 38);
		unsupportButton = addButton(R.string.player_unsupport, 39);
	}

	@Override
	public void showAt(int x, int y) {
		refresh();
		super.showAt(x, y);
	}

	public void refresh() {
		PlayerState state = PlayerState.getInstance();
		titleText.setText(state.getSessionId());
		// The flags follow RATE_NAMES order; a false flag disables that quality's button.
		boolean[] present = { state.getTrial(), state.getVip(), state.getLive(), state.getHasPrevious() };
		for (int i = 0; i < 4; i++) {
			rateButtons[i].setEnabled(present[i]);
			// The button whose name equals PlayerState's current source name is shown as selected.
			rateButtons[i].setSelected(RATE_NAMES[i].equals(state.getSourceName()));
		}
		optionBox.setChecked(PlayerCore.getInstance().getScreenMode() == PlayerCore.ScreenMode.FULL);
		refreshSupport();
	}

	/**
	 * 换到第 rate 档：从当前位置用该档地址重新起播；没有该档时不变
	 */
	public void selectRate(int rate) {
		PlayerState state = PlayerState.getInstance();
		String[] urls = { state.getSubtitleUrl(), state.getAudioTrack(), state.getResolution(), state.getDefinition() };
		boolean[] present = { state.getTrial(), state.getVip(), state.getLive(), state.getHasPrevious() };
		// An index out of range, an unavailable quality or the quality already playing leaves
		// playback untouched.
		if (rate < 0 || rate > 3 || !present[rate] || RATE_NAMES[rate].equals(state.getSourceName())) {
			return;
		}
		PlayerCore player = PlayerCore.getInstance();
		// Saves the position as the start offset for onPrepared. For example, at 95000 ms a switch
		// to quality 2 stores 95000, and the new source resumes there.
		state.setBufferedTime(player.getCurrentPosition());
		state.setSourceId(urls[rate]);
		state.setSourceName(RATE_NAMES[rate]);
		// resume releases the current player and prepares the new address; refresh then moves the
		// selection.
		player.resume();
		refresh();
	}

	public void setOptionChecked(boolean checked) {
		optionBox.setChecked(checked);
	}

	public void setOptionEnabled(boolean enabled) {
		optionBox.setEnabled(enabled);
	}

	/**
	 * 本地先记下顶/踩，等服务端确认
	 */
	public void markSupport(boolean support) {
		// Sets the pending flag in PlayerState and redraws the vote buttons.
		PlayerState.getInstance().setSupportChanged(true);
		refreshSupport();
	}

	/**
	 * 选中已顶或已踩的按钮；等服务端确认时两个按钮都不可点
	 */
	public void refreshSupport() {
		final PlayerState.SupportState support = PlayerState.getInstance().getSupportState();
		final boolean pending = PlayerState.getInstance().isSupportChanged();
		// Both values are read now, and the button updates are posted to the content view's queue
		// so they run on the UI thread.
		content.post(new Runnable() {
			@Override
			public void run() {
				supportButton.setSelected(support == PlayerState.SupportState.SUPPORT);
				unsupportButton.setSelected(support == PlayerState.SupportState.UNSUPPORT);
				supportButton.setEnabled(!pending);
				unsupportButton.setEnabled(!pending);
			}
		});
	}
}
