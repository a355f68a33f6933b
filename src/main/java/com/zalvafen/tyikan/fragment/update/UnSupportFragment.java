/*
 * Shows one text view filled from the unsupport string resource, formatted with the message given
 * to setMessage.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.StringUtils;

public class UnSupportFragment extends BaseFragment {

	protected static String TAG = "UnSupportFragment";

	/**
	 * Read only in onCreateView, so setMessage must come before the view is created; a later call
	 * does not change the text shown.
	 */
	private String message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_unsupport_layout, container, false);

		TextView textView = (TextView) layout.findViewById(R.id.unsupport_message);

		textView.setText(StringUtils.format(AppContext.getInstance().getContext().getString(R.string.unsupport), message));

		return layout;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
