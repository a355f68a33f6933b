/*
 * Inflates home_bottom_fragment into its container without attaching it, and keeps no state or
 * behaviour of its own.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;

public class HomeBottemFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_bottom_fragment, container,
				false);
		return view;
	}
}
