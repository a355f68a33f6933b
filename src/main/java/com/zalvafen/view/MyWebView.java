package com.zalvafen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view: pages run JavaScript and links open in the same view, with the loading
 * dialog and error page of TelecomWebViewClient.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		init(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new TelecomWebViewClient(context));
	}
}
