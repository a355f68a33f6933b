/*
 * Robolectric tests of two small widgets. The first checks that SlipButton reports a toggle only
 * when a drag is released on the other end. The second checks that LoadingDialog's show factory
 * builds a dialog without showing it, and that showing it fills the message and runs the loading
 * animation.
 */
package com.zalvafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.tyikan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void slipButtonTogglesWhereTheDragIsReleased() {
		SlipButton button = new SlipButton(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.bgon, "@drawable/slip_bg_on")
				.addAttribute(R.attr.bgoff, "@drawable/slip_bg_off")
				.addAttribute(R.attr.slipbtn, "@drawable/slip_thumb").build());
		final List<Boolean> toggles = new ArrayList<Boolean>();
		button.setOnToggleListener(new SlipButton.OnToggleListener() {
			public void onToggle(boolean on) {
				toggles.add(on);
			}
		});
		// The width of the "on" background bitmap is used as the button's track width, so x 1 and
		// width-1 are its two ends.
		int width = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.slip_bg_on)).getBitmap().getWidth();

		// With this track, the first drag goes from the left end to the right end and toggles on.
		// The second moves only 1 px within the right end and changes nothing. The third goes back
		// to the left end and toggles off, which gives [true, false].
		drag(button, 1, width - 1);
		drag(button, width - 1, width - 2);
		drag(button, width - 1, 1);

		assertEquals("[true, false]", toggles.toString());
	}

	private static void drag(View view, float fromX, float toX) {
		// Each event has down time and event time 0 and y 1, and these events are not recycled.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 1, 0));
	}

	@Test
	public void loadingDialogIsBuiltThenShownWithItsMessage() {
		LoadingDialog dialog = LoadingDialog.show(activity, "", "Loading", true);
		// This show overload only builds the dialog, so it is not showing yet.
		assertFalse(dialog.isShowing());

		dialog.show();
		// The test calls onWindowFocusChanged(true) by hand and expects the animation to be
		// running after it.
		dialog.onWindowFocusChanged(true);

		assertTrue(dialog.isShowing());
		assertEquals("Loading", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		assertTrue(((AnimationDrawable) dialog.findViewById(R.id.loadingImageView).getBackground()).isRunning());
		// The one-argument show gives a dialog whose message view is GONE.
		assertEquals(View.GONE, LoadingDialog.show(activity).findViewById(R.id.tv_message).getVisibility());
	}
}
