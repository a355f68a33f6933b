package com.zalvafen.stub;

import static org.robolectric.Shadows.shadowOf;

import com.zalvafen.tyikan.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The account and content tests' own steps (beside AppTesting's): the main screen that the user
 * centre lives in, and the server's SMS hooks.
 */
public final class UserAreaTesting {

	private UserAreaTesting() {
	}

	/** The main screen, which the user centre lives in; the screens that it opens are dropped. */
	public static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/** The SMS verification code that the server last sent to the phone. */
	public static String smsCode(String phone) {
		return AccountCalls.smsCode(phone);
	}

	/** The operator hands the server the one-key register SMS that the phone sent. */
	public static void deliverSms(String deviceCode, String phone) {
		AccountCalls.deliverSms(deviceCode, phone);
	}
}
