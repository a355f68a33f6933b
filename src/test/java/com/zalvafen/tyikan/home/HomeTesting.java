package com.zalvafen.tyikan.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.zalvafen.stub.AppTesting;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.concurrent.TimeUnit;

/** The home and channel tests' own steps (beside AppTesting's): the guide seen, delayed work, the view that takes a tap. */
final class HomeTesting {

	private HomeTesting() {
	}

	/** AppTesting.start(), with the first-launch guide seen, as LoadingActivity leaves it. */
	static Context start() throws Exception {
		AppTesting.start();
		AppUtils2.setFirstLaunch(AppTesting.context(), false);
		return AppTesting.context();
	}

	/** Lets the main looper's clock run on, for work posted with a delay. */
	static void after(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** The view that takes the taps on v: v or its nearest ancestor with a click listener. */
	static View clickable(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}
}
