/*
 * Drives a WebView's page loads. Each page start shows a shared loading dialog, blocks network
 * images and starts a 12-second timer thread. Each page finish closes the dialog and unblocks
 * images. Links to rtsp URLs, or URLs containing ':8210', are handed to another app through
 * ACTION_VIEW, and other links load in the same WebView. slowNetwork and pendingLoads are shared
 * with the timer threads under the instance lock.
 */
package com.zalvafen.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.util.Logger;

public class TelecomWebViewClient extends WebViewClient {
	private final static String TAG = TelecomWebViewClient.class.getSimpleName();
	private LoadingDialog loadingDialog;

	private long pageStartTime = 0;
	private Context context;

	private boolean slowNetwork = false;
	/**
	 * Counts page starts whose 12-second timer has not yet run out, not pages that are still
	 * loading.
	 */
	private int pendingLoads = 0;

	public TelecomWebViewClient(Context c) {
		this.context = c;
	}

	public synchronized void beginLoad() {
		pendingLoads++;
	}

	public synchronized void endLoad() {
		pendingLoads--;
	}

	public synchronized void setSlowNetwork(boolean slowNetwork) {
		this.slowNetwork = slowNetwork;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.info(TAG, "onReceivedError");
		view.stopLoading();
		view.loadUrl("file:///android_asset/404.html");
	}

	@Override
	public void onLoadResource(WebView view, String url) {

		Logger.info(TAG, "onLoadResource " + url);

		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.info(TAG, "onPageFinished " + url + " " + (System.currentTimeMillis() - pageStartTime) + " ms");
		super.onPageFinished(view, url);
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
		if (url.toLowerCase().startsWith("rtsp://") || url.contains(":8210")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			view.getContext().startActivity(intent);
		}
		view.getSettings().setBlockNetworkImage(false);
		setSlowNetwork(false);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		Logger.info(TAG, "onPageStarted " + url);

		// The dialog is built once and reused. show() is still needed because LoadingDialog.show
		// only configures it.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.show(context, context.getString(R.string.loading_webview));
		}
		loadingDialog.show();
		pageStartTime = System.currentTimeMillis();

		view.getSettings().setBlockNetworkImage(true);

		super.onPageStarted(view, url, favicon);

		beginLoad();
		setSlowNetwork(true);

		// 12秒后页面仍未加载完成则提示网络较差
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Thread.sleep(12 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				boolean warn;
				synchronized (TelecomWebViewClient.this) {
					// A warning needs two things: no page has finished since, and this is the only
					// timer still pending. Example: page one starts at 0 s and page two at 5 s. At
					// 12 s the count is 2, so there is no warning. At 17 s page one's timer has
					// ended and the count is 1, so a warning appears if page two is unfinished.
					warn = slowNetwork && 1 == pendingLoads;
				}
				if (warn) {
					// The message is shown on the main thread, so this thread goes on to endLoad().
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							new MessageDialog(context).showToast(context.getString(R.string.webview_toast_network_poor), Toast.LENGTH_SHORT);
						}
					});
				}

				endLoad();

			}
		}).start();

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Logger.info(TAG, "shouldOverrideUrlLoading url-00>:"+url);

		if (url.toLowerCase().startsWith("rtsp://") || url.contains(":8210")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.info(TAG, "no app to open " + url);
			}
		} else {
			view.stopLoading();
			view.loadUrl(url);
		}

		return true;
	}

}
