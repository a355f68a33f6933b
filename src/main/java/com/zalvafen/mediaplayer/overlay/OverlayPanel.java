/*
 * Base PopupWindow for the player overlays. Its content is a wrap-content LinearLayout with the
 * panel background, shown over the activity's decor view at a gravity that each subclass fixes.
 * Subclasses add widgets to content. addButton makes buttons that forward an event code, with a
 * null payload, to PlayerOverlayManager.
 */
package com.zalvafen.mediaplayer.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalvafen.tyikan.R;

/**
 * 播放页面浮层面板的共同部分：挂在页面根视图上的 PopupWindow，按钮把事件交给 PlayerOverlayManager
 */
abstract class OverlayPanel extends PopupWindow {

	protected final Context context;
	protected final LinearLayout content;
	/**
	 * Passed to showAtLocation, with showAt's x and y as offsets from it.
	 */
	private final int gravity;

	OverlayPanel(Context context, int orientation, int gravity) {
		super(context);
		this.context = context;
		this.gravity = gravity;
		content = new LinearLayout(context);
		content.setOrientation(orientation);
		content.setBackgroundColor(context.getResources().getColor(R.color.player_panel_bg));
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(false);
	}

	public void showAt(int x, int y) {
		// Shows only when the panel is not already showing and the context is an Activity that is
		// not finishing, because that activity's decor view is the anchor.
		if (!isShowing() && context instanceof Activity && !((Activity) context).isFinishing()) {
			showAtLocation(((Activity) context).getWindow().getDecorView(), gravity, x, y);
		}
	}

	/**
	 * 一个发送 event 的按钮
	 */
	protected Button addButton(int textId, final int event) {
		Button button = new Button(context);
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerOverlayManager.getInstance().sendEvent(event, null);
			}
		});
		content.addView(button);
		return button;
	}
}
