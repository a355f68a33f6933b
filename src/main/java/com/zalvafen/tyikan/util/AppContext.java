package com.zalvafen.tyikan.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 全局 Context 与屏幕尺寸，由 BaseApplication 初始化
 */
public class AppContext {

	private static final AppContext instance = new AppContext();

	private Context context;

	private AppContext() {
	}

	public static AppContext getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public int getScreenWidth() {
		return metrics().widthPixels;
	}

	public int getScreenHeight() {
		return metrics().heightPixels;
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}
}
