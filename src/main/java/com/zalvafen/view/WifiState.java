/*
 * An image view showing Wi-Fi signal strength as its background: while attached it listens for
 * signal and network-state broadcasts, maps the signal to one of four level icons, and clears the
 * icon when Wi-Fi disconnects or reports no usable signal. Attaching registers the receiver and
 * reads the current connection once; detaching unregisters it.
 */
package com.zalvafen.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalvafen.tyikan.R;

public class WifiState extends ImageView {

	private Context context;
	private IntentFilter filter = new IntentFilter();
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
				// A missing extra is read as -100 dBm, which calculateSignalLevel maps to the
				// lowest of the 4 levels.
				int level = intent.getIntExtra("newRssi", -100);
				int signalLevel = WifiManager.calculateSignalLevel(level, 4);
				updateLevel(signalLevel);
			}
			else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {

				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					if (isConnected) {
						refreshFromConnection();
					} else {
						setBackgroundResource(R.drawable.transparent_background);
						invalidate();
					}
				}

			}

		}
	};

	/**
	 * Ordered strongest first, so index 3 - level picks the icon: level 3 gives wifi_level3 and
	 * level 0 gives wifi_level0.
	 */
	private int[] levelIcons = { R.drawable.wifi_level3,
			R.drawable.wifi_level2, R.drawable.wifi_level1,
			R.drawable.wifi_level0 };

	public WifiState(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public WifiState(Context context) {
		super(context);
		this.context = context;
	}

	protected void updateLevel(int level) {

		setBackgroundResource(iconForLevel(level));
		invalidate();
	}

	// Returns an icon for the signal level. References the level icons array
	// for levels
	private int iconForLevel(int level) {
		// Levels outside 0..3 fall back to the weakest icon.
		return level == 3 ? levelIcons[0] : level == 2 ? levelIcons[1]
				: level == 1 ? levelIcons[2]
						: level == 0 ? levelIcons[3]
								: levelIcons[3];
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		context.registerReceiver(receiver, filter);

		refreshFromConnection();
	}

	private void refreshFromConnection() {
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = manager.getConnectionInfo();
		int rssi = wifiInfo.getRssi();
		// Readings below -100 dBm are treated as no signal and clear the icon instead of showing
		// level 0.
		if (rssi < -100) {
			setBackgroundResource(R.drawable.transparent_background);
			invalidate();
		} else {
			int level = WifiManager.calculateSignalLevel(rssi, 4);
			updateLevel(level);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in onAttachedToWindow; unregistering a receiver that is not
		// registered throws, so the two calls must stay balanced.
		context.unregisterReceiver(receiver);
	}
}
