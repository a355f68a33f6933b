package com.zalvafen.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Messages and dialogs shown to the user.
 */
public class MessageDialog {

	private Context context;

	public MessageDialog(Context context) {
		this.context = context;
	}

	/**
	 * Shows the text as a toast; duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG.
	 */
	public void show(String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public void showMessage(String message, int duration) {
		show(message, duration);
	}

	public interface DialogButtonListener {
		void btnLeftClickListener(View v);

		void btnRightClickListener(View v);

		void btnNeutralClickListener(View v);

		void btnCloseClickListener(View v);
	}

	public interface DialogListener {
		void onConfirm(View checkbox);

		void onCancel(View v);
	}
}
