/*
 * Inflates a refresh footer stamped with the time it was created, and hands taps anywhere on the
 * footer to a CompletionCallback's onComplete.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.callback.CompletionCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FooterFragment extends Fragment {
	public static String TAG = FooterFragment.class.getSimpleName();
	
	private View rootView;
	private TextView updatedText;
	private CompletionCallback listener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.refresh_footer, null, false);
		
		updatedText = (TextView) rootView.findViewById(R.id.pull_to_load_updated_at);
		// The time is formatted once, as yyyy/MM/dd HH:mm in the default time zone, and is not
		// updated afterwards.
		updatedText.setText(getActivity().getString(R.string.refresh_at)
				+ new SimpleDateFormat("yyyy/MM/dd HH:mm")
						.format(new Date(System.currentTimeMillis())));
		
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs onComplete on the callback held in listener, which starts as null.
				listener.onComplete();
			}
		});
		
		return rootView;
	}
	
	/**
	 * Returns null until onCreateView has run.
	 */
	public View getRootView(){
		return rootView;
	}
}
