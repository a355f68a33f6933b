package com.zalvafen.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup shown below its anchor, as wide as the screen. A subclass builds its content in onCreate
 * or initContent, which run once before the first show, and hands it to setPopupContent; onShow
 * runs before every show. A tap outside closes it.
 */
public class BasePopupWindow extends PopupWindow {

	protected View anchorView;

	private boolean created;

	public BasePopupWindow(View anchor) {
		super(anchor.getContext());
		anchorView = anchor;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Outside touches close a popup only when it has a background.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	protected void onCreate() {
	}

	protected void initContent() {
	}

	protected void onShow() {
	}

	public void setPopupContent(View content) {
		setContentView(content);
	}

	/**
	 * Shows the popup below the anchor, moved by x and y pixels.
	 */
	public void showPopup(int x, int y) {
		if (!created) {
			created = true;
			onCreate();
			initContent();
		}
		onShow();
		showAsDropDown(anchorView, x, y);
	}

	public void dismissPopup() {
		dismiss();
	}
}
