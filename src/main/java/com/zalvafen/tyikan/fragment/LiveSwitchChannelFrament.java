/*
 * Shows live channels in a grid. onCreateView reads the channel list through LiveChannelsProvider
 * with the attached context and hands it, with the argument bundle, to ChannelListAdapter. The
 * inflated root view is cached, so later onCreateView calls return the same grid without querying
 * again. applyArguments forwards a new bundle to that adapter.
 */
package com.zalvafen.tyikan.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.ProgramEntity;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.view.adapter.ChannelListAdapter;

import java.util.ArrayList;

public class LiveSwitchChannelFrament extends Fragment {
	
	private static final String tag = LiveSwitchChannelFrament.class.getSimpleName();
	private Bundle arguments = null;
	private Context context;
	
	private LayoutInflater inflater;

	private GridView gridView;
	private View rootView;
	private ChannelListAdapter adapter;
	
	
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Kept for onCreateView to hand to the adapter; a bundle set after the first view creation
		// reaches the adapter only through applyArguments.
		arguments = args;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(tag, "--> onCreateView");
		inflater = layoutInflater;
		 // Reusing rootView keeps the grid and adapter when the view is recreated, so channels are
		 // read once per fragment instance.
		 if (rootView == null) {
			 rootView = layoutInflater.inflate(R.layout.live_interact_switch_channels_fragment, container, false);
			 gridView = (GridView) rootView.findViewById(R.id.switch_channel_new_grid);
			 ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> videos = LiveChannelsProvider.queryLiveChannels(context);
			 adapter = new ChannelListAdapter(context, videos, this.arguments);
			 gridView.setAdapter(adapter);
	        }
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug(tag, "--> onViewCreated");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Logger.debug(tag, "--> onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(tag, "--> onResume");
	}
	
	
	public void applyArguments(Bundle newArgs) {
		// Before the first onCreateView the adapter is null and the bundle is dropped; the
		// arguments field is not updated here either.
		if (adapter != null) {
			adapter.updateArgs(newArgs);
		}
	}
}
