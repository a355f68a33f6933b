/*
 * Abstract controller interface for the player page's panels and events. getInstance always hands
 * back PlayerOverlayManager's instance for the given context, so callers never choose a subclass.
 */
package com.zalvafen.mediaplayer.controller;

import android.content.Context;

import com.zalvafen.mediaplayer.overlay.PlayerOverlayManager;

/**
 * 播放页面的控制器：竖屏播放器用它的面板与事件，PlayerOverlayManager 实现它
 */
public abstract class CommonPlayer {

	public static CommonPlayer getInstance(Context context) {
		return PlayerOverlayManager.getInstance(context);
	}

	public abstract void initPanels(Context context);

	/**
	 * true 时退出按钮回到竖屏继续播放，false 时关闭播放页面
	 */
	public abstract void setKeepPlaying(boolean keepPlaying);

	public abstract void setActionListener(PlayerOverlayManager.ActionListener actionListener);

	public abstract void setPanelListener(PlayerOverlayManager.PanelListener panelListener);

	public abstract void showPanels();

	public abstract void resetPanels();

	public abstract void dismissTipPopup();

	public abstract boolean isProgressPanelShowing();

	/**
	 * Takes a numeric event code with an optional payload, the same form the overlay panels use
	 * when they call sendEvent.
	 */
	public abstract void sendEvent(int what, Object obj);

	public abstract void showRateTip(Context context, int rate);
}
