/*
 * Exercises MessageDialog on a plain Activity, logging every listener callback into calls so each
 * test can compare the callbacks, in order, as one string. Two-button and one-button dialogs close
 * when a button is pressed, while the update dialog stays open through both its cancel and install
 * buttons. The exit prompt passes its checkbox to onConfirm and sets the static
 * downloadSecurityApp flag, which the test checks after each confirm.
 */
package com.zalvafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalvafen.tyikan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric supplies a real Activity, so MessageDialog can build and show its Dialog window.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

	/**
	 * Rebuilt in setUp, so no dialog carries over from one test to the next.
	 */
	private MessageDialog messageDialog;
	/**
	 * JUnit makes a new test instance for each test method, so every test starts with an empty
	 * list.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Each callback appends its own name, so the expected strings show which listener method each
	 * button reached.
	 */
	private final MessageDialog.DialogButtonListener listener = new MessageDialog.DialogButtonListener() {
		public void btnLeftClickListener(View v) {
			calls.add("left");
		}

		public void btnRightClickListener(View v) {
			calls.add("right");
		}

		public void btnNeutralClickListener(View v) {
			calls.add("neutral");
		}

		public void btnCloseClickListener(View v) {
			calls.add("close");
		}
	};

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		messageDialog = new MessageDialog(activity);
	}

	/**
	 * Clicks the button inside the current dialog's view tree, so the click goes through the
	 * handler MessageDialog set on it.
	 */
	private void click(int id) {
		messageDialog.getDialog().findViewById(id).performClick();
	}

	@Test
	public void buttonsCloseTheDialogAndTellTheListener() {
		messageDialog.showTwoButtonDialog("t", "m", "ok", "cancel", listener);
		assertTrue(messageDialog.isShowing());
		click(R.id.dialog_factory_bt_ok);
		assertFalse(messageDialog.isShowing());

		messageDialog.showTwoButtonDialog("t", "m", "ok", "cancel", listener);
		click(R.id.dialog_factory_bt_cancle);
		// With null as the button text, the one-button dialog hides cancel, and close still
		// reaches btnCloseClickListener.
		messageDialog.showOneButtonDialog("t", "m", null, listener);
		assertEquals(View.GONE, messageDialog.getDialog().findViewById(R.id.dialog_factory_bt_cancle).getVisibility());
		click(R.id.dialog_factory_bt_close);
		assertFalse(messageDialog.isShowing());
		// ok maps to left, cancel to right and close to close.
		assertEquals("[left, right, close]", calls.toString());
	}

	@Test
	public void updateKeepsTheDialogOpenForItsProgress() {
		messageDialog.showUpdateDialog("2.0", true, "news", listener);
		assertEquals(View.GONE, messageDialog.getDialog().findViewById(R.id.dialog_factory_bt_ok).getVisibility());
		// In the update dialog cancel still reports right and install reports neutral, yet neither
		// press closes it.
		click(R.id.dialog_factory_bt_cancle);
		assertTrue(messageDialog.isShowing());
		click(R.id.dialog_factory_bt_install);
		assertTrue(messageDialog.isShowing());
		assertEquals("[right, neutral]", calls.toString());
	}

	@Test
	public void exitPromptReportsTheDownloadBox() {
		final List<View> confirmed = new ArrayList<View>();
		MessageDialog.DialogListener exit = new MessageDialog.DialogListener() {
			public void onConfirm(View checkbox) {
				confirmed.add(checkbox);
			}

			public void onCancel(View v) {
			}
		};
		messageDialog.showExitDialogWithSecurityPrompt(false, exit);
		click(R.id.dialog_factory_bt_ok);
		// Passing false lets confirm set the static flag to true.
		assertTrue(MessageDialog.downloadSecurityApp);

		messageDialog.showExitDialogWithSecurityPrompt(true, exit);
		CheckBox box = (CheckBox) messageDialog.getDialog().findViewById(R.id.dialog_factory_checkbox);
		// Passing true disables the checkbox, and confirm then leaves the flag false.
		assertFalse(box.isEnabled());
		click(R.id.dialog_factory_bt_ok);
		assertFalse(MessageDialog.downloadSecurityApp);

		// The plain exit dialog also leaves the flag false, and all three confirms reach
		// onConfirm.
		messageDialog.showExitDialog(exit);
		click(R.id.dialog_factory_bt_ok);
		assertFalse(MessageDialog.downloadSecurityApp);
		assertEquals(3, confirmed.size());
	}
}
