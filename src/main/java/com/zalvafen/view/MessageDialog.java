package com.zalvafen.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.AuthProductEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages and dialogs shown to the user. Every dialog has the same layout: a title, a message, a
 * close button, a left (confirm) and a right (cancel) button. A button closes the dialog and then
 * tells the listener; the right button of the update dialog keeps it open for the download
 * progress.
 */
public class MessageDialog {

	/** Set when the exit dialog is confirmed: the user asked to download the security app. */
	public static boolean downloadSecurityApp;

	/** The security app is already installed, so the download box is disabled. */
	public static boolean securityAppInstalled;

	private static final String ORDER_ACTIVITY = "com.zalvafen.tyikan.MyOrderActivity";

	private Context context;

	private Dialog dialog;

	public MessageDialog(Context context) {
		this.context = context;
	}

	/**
	 * Shows the text as a toast; duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG.
	 */
	public void showToast(String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public Dialog getDialog() {
		return dialog;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * One button; a null button text shows "OK". The dialog cannot be cancelled with back.
	 */
	public void showOneButtonDialog(String title, String message, String buttonText, DialogButtonListener listener) {
		showOneButtonDialog(title, message, buttonText, listener, false);
	}

	public void showOneButtonDialog(String title, String message, String buttonText, DialogButtonListener listener,
			boolean cancelable) {
		create(title, message, cancelable);
		setButtons(buttonText == null ? context.getString(R.string.ok) : buttonText, null, listener, true);
		dialog.show();
	}

	public void showTwoButtonDialog(String title, String message, String okText, String cancelText,
			DialogButtonListener listener) {
		showTwoButtonDialog(title, message, okText, cancelText, listener, false);
	}

	public void showTwoButtonDialog(String title, String message, String okText, String cancelText,
			DialogButtonListener listener, boolean cancelable) {
		create(title, message, cancelable);
		setButtons(okText == null ? context.getString(R.string.ok) : okText,
				cancelText == null ? context.getString(R.string.cancel) : cancelText, listener, true);
		dialog.show();
	}

	/**
	 * Asks to confirm the order of one product; fee is in fen.
	 */
	public void showOrderConfirm(String title, String productName, String fee, DialogButtonListener listener) {
		showTwoButtonDialog(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_title) : title,
				context.getString(R.string.dialog_order_confirm, productName, formatFee(fee)),
				context.getString(R.string.dialog_order), context.getString(R.string.cancel), listener);
	}

	/**
	 * Lets the user choose among the products: opens the order screen with the auth arguments.
	 */
	public void showProductChooser(Bundle authArgs, List<AuthProductEntity.AuthProductInfo> products, int secondConfirm) {
		Bundle extras = authArgs == null ? new Bundle() : new Bundle(authArgs);
		extras.putParcelableArrayList("AuthProductList", new ArrayList<AuthProductEntity.AuthProductInfo>(products));
		extras.putInt("secondConfirm", secondConfirm);
		Intent intent = new Intent().setClassName(context, ORDER_ACTIVITY).putExtras(extras);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Offers one product; the listener gets index 0.
	 */
	public void showProductDialog(AuthProductEntity.AuthProductInfo product, OnProductSelectListener listener) {
		List<AuthProductEntity.AuthProductInfo> products = new ArrayList<AuthProductEntity.AuthProductInfo>();
		products.add(product);
		showProducts(context.getString(R.string.dialog_order_confirm, product.getProductName(),
				formatFee(product.getFee())), products, listener);
	}

	/**
	 * Offers the products as a single-choice list, the first one chosen; the listener gets the
	 * chosen index.
	 */
	public void showProductListDialog(List<AuthProductEntity.AuthProductInfo> products, OnProductSelectListener listener) {
		showProducts(context.getString(R.string.dialog_product_choose), products, listener);
	}

	private void showProducts(String message, List<AuthProductEntity.AuthProductInfo> products,
			final OnProductSelectListener listener) {
		create(context.getString(R.string.dialog_title), message, false);
		final ListView list = (ListView) dialog.findViewById(R.id.dialog_factory_list);
		if (products.size() > 1) {
			List<String> rows = new ArrayList<String>();
			for (AuthProductEntity.AuthProductInfo product : products) {
				rows.add(product.getProductName() + " " + formatFee(product.getFee()));
			}
			list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, rows));
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			list.setItemChecked(0, true);
			list.setVisibility(View.VISIBLE);
		}
		final Dialog shown = dialog;
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shown.dismiss();
				int index = Math.max(list.getCheckedItemPosition(), 0);
				if (listener == null) {
					return;
				}
				if (v.getId() == R.id.dialog_factory_bt_ok) {
					listener.onConfirm(v, shown, index);
				} else {
					listener.onCancel(v, shown, index);
				}
			}
		};
		Button ok = (Button) dialog.findViewById(R.id.dialog_factory_bt_ok);
		ok.setText(R.string.dialog_order);
		ok.setOnClickListener(click);
		Button cancel = (Button) dialog.findViewById(R.id.dialog_factory_bt_cancle);
		cancel.setText(R.string.cancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(click);
		dialog.findViewById(R.id.dialog_factory_bt_close).setOnClickListener(click);
		dialog.show();
	}

	/**
	 * Asks to exit the app, with a box to download the security app; the box is disabled when it
	 * is installed. On confirm downloadSecurityApp tells whether the box was checked.
	 */
	public void showExitDialogWithSecurityPrompt(boolean installed, DialogListener listener) {
		securityAppInstalled = installed;
		downloadSecurityApp = false;
		showExit(listener, true);
	}

	public void showExitDialog(DialogListener listener) {
		showExit(listener, false);
	}

	private void showExit(final DialogListener listener, boolean securityPrompt) {
		create(context.getString(R.string.dialog_title), context.getString(R.string.dialog_exit_message), true);
		final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.dialog_factory_checkbox);
		if (securityPrompt) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(!securityAppInstalled);
			checkBox.setEnabled(!securityAppInstalled);
		}
		setButtons(context.getString(R.string.ok), context.getString(R.string.cancel), new DialogButtonListener() {
			@Override
			public void btnLeftClickListener(View v) {
				downloadSecurityApp = checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
				if (listener != null) {
					listener.onConfirm(checkBox);
				}
			}

			@Override
			public void btnRightClickListener(View v) {
				if (listener != null) {
					listener.onCancel(checkBox);
				}
			}

			@Override
			public void btnNeutralClickListener(View v) {
			}

			@Override
			public void btnCloseClickListener(View v) {
				btnRightClickListener(v);
			}
		}, true);
		dialog.show();
	}

	/**
	 * Warns that the mobile network is in use: left goes on, right and close stop.
	 */
	public void showNetworkTipDialog(DialogButtonListener listener) {
		showTwoButtonDialog(context.getString(R.string.dialog_title), context.getString(R.string.dialog_network_tip),
				context.getString(R.string.dialog_continue), context.getString(R.string.cancel), listener);
	}

	/**
	 * Asks for the permissions the app uses: left agrees, right and close refuse.
	 */
	public void showPermissionDialog(DialogButtonListener listener) {
		showTwoButtonDialog(context.getString(R.string.dialog_title), context.getString(R.string.dialog_permission_message),
				context.getString(R.string.dialog_agree), context.getString(R.string.dialog_refuse), listener);
	}

	public void showUpdateDialog(String version, boolean force, String description, DialogButtonListener listener) {
		showUpdateDialog(version, force, description, listener, false);
	}

	/**
	 * Offers a new version. The right button updates and keeps the dialog open, so that the
	 * caller can show the download progress in it (dialog_progress_layout) and the install button
	 * (neutral). A forced update has no "later" button and its close button is the caller's way
	 * out.
	 */
	public void showUpdateDialog(String version, boolean force, String description, DialogButtonListener listener,
			boolean cancelable) {
		create(context.getString(R.string.dialog_update_title, version), description, cancelable && !force);
		setButtons(context.getString(R.string.dialog_update_later), context.getString(R.string.dialog_update_now),
				listener, false);
		if (force) {
			dialog.findViewById(R.id.dialog_factory_bt_ok).setVisibility(View.GONE);
		} else {
			dialog.findViewById(R.id.dialog_factory_bt_close).setVisibility(View.GONE);
		}
		dialog.show();
	}

	private void create(String title, String message, boolean cancelable) {
		dismissDialog();
		dialog = new Dialog(context, R.style.MessageDialogTheme);
		dialog.setContentView(R.layout.dialog_factory);
		dialog.setCancelable(cancelable);
		if (!(context instanceof Activity)) {
			// Services and the application context have no window of their own.
			dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		TextView titleView = (TextView) dialog.findViewById(R.id.dialog_factory_title);
		titleView.setText(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_title) : title);
		((TextView) dialog.findViewById(R.id.dialog_factory_message)).setText(message);
	}

	/**
	 * A null right text hides the right button. With closeOnRight false the right button leaves
	 * the dialog open.
	 */
	private void setButtons(String leftText, String rightText, final DialogButtonListener listener,
			final boolean closeOnRight) {
		final Dialog shown = dialog;
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id != R.id.dialog_factory_bt_install && (closeOnRight || id != R.id.dialog_factory_bt_cancle)) {
					shown.dismiss();
				}
				if (listener == null) {
					return;
				}
				if (id == R.id.dialog_factory_bt_ok) {
					listener.btnLeftClickListener(v);
				} else if (id == R.id.dialog_factory_bt_cancle) {
					listener.btnRightClickListener(v);
				} else if (id == R.id.dialog_factory_bt_install) {
					listener.btnNeutralClickListener(v);
				} else {
					listener.btnCloseClickListener(v);
				}
			}
		};
		Button left = (Button) dialog.findViewById(R.id.dialog_factory_bt_ok);
		left.setText(leftText);
		left.setOnClickListener(click);
		Button right = (Button) dialog.findViewById(R.id.dialog_factory_bt_cancle);
		right.setVisibility(rightText == null ? View.GONE : View.VISIBLE);
		right.setText(rightText);
		right.setOnClickListener(click);
		dialog.findViewById(R.id.dialog_factory_bt_install).setOnClickListener(click);
		dialog.findViewById(R.id.dialog_factory_bt_close).setOnClickListener(click);
	}

	/**
	 * Fen as yuan, e.g. "1500" gives "15元/月"; a fee that is not a number is shown as it is.
	 */
	private String formatFee(String fee) {
		try {
			return Integer.parseInt(fee) / 100 + context.getString(R.string.per_month);
		} catch (NumberFormatException e) {
			return fee;
		}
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

	public interface OnProductSelectListener {
		void onConfirm(View view, Dialog dialog, int productIndex);

		void onCancel(View view, Dialog dialog, int productIndex);
	}
}
