/*
 * Shared size values for laying out the player view. STATUSBARHEIGHT is the only mutable entry and
 * is assigned at runtime.
 */
package com.zalvafen.mediaplayer.common;

import android.view.ViewGroup;

/**
 * 播放器尺寸常量（像素；MATCH_PARENT 表示占满父布局）
 */
public class Constants {

	/** 竖屏小窗口的基准尺寸，高度为它乘以播放比例 */
	public static final int SMALL_BASE_SIZE = 720;

	public static final int SMALL_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;

	public static final int FULL_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;

	public static final int FULL_HEIGHT = ViewGroup.LayoutParams.MATCH_PARENT;

	/** 状态栏高度，由播放页面测得 */
	public static int STATUSBARHEIGHT = 0;
}
