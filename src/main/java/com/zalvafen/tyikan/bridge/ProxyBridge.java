/*
 * Keeps a final reference to the Activity it was created with, fixed at construction.
 */
package com.zalvafen.tyikan.bridge;

import android.app.Activity;

/**
 * 互动网页的 JavaScript 接口对象（页面中名为 "ClientProxy"），持有打开网页的界面。
 */
public class ProxyBridge {

	private final Activity activity;

	public ProxyBridge(Activity activity) {
		this.activity = activity;
	}
}
