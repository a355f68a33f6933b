/*
 * Hosts an AreacodeSwitchTabFragment in the channel layout, gives it the channel index URL from
 * AppConfig.pdIndexUrl, and forwards image reload requests to it. onCreate sets the layout and
 * then calls initUi. initUi reuses a fragment the fragment manager already holds in that
 * container, or adds a new one.
 */
package com.zalvafen.tyikan;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zalvafen.tyikan.fragment.AreacodeSwitchTabFragment;
import com.zalvafen.tyikan.config.AppConfig;

public class ChannelNewActivity extends BaseActivity {
	/**
	 * Null until initUi runs. loadRecycleImages dereferences it without a check, so it may only be
	 * called after onCreate.
	 */
	AreacodeSwitchTabFragment switchTabFragment = null;

	@Override
	protected void setBaseValues() {
		TAG = ChannelNewActivity.class.getSimpleName();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_new_activity);
		initDefaults();
		initUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initDefaults() {
	}

	private void initUi() {
		// Looking the fragment up by its container id finds an instance the fragment manager has
		// restored after recreation. Reusing it avoids adding a second fragment on top of the
		// first.
		switchTabFragment = (AreacodeSwitchTabFragment) getSupportFragmentManager()
				.findFragmentById(R.id.channel_fragment_layout);
		if (switchTabFragment == null) {
			addSwitchTabFragment();
		} else {
			// The URL is set again on the found instance, just as on the path that adds a new
			// fragment.
			switchTabFragment.setIndexUrl(AppConfig.pdIndexUrl);
		}
	}

	private void addSwitchTabFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switchTabFragment = new AreacodeSwitchTabFragment();
		// The URL is set before the fragment is added, so the fragment already has it when it is
		// attached.
		switchTabFragment.setIndexUrl(AppConfig.pdIndexUrl);
		ft.add(R.id.channel_fragment_layout, switchTabFragment);
		// The fragment is on the back stack, but the Back key does not pop it: BaseActivity.onKeyDown
		// takes Back on this tab and selects the recommended tab.
		ft.addToBackStack(null);
		// Unlike commit(), this does not throw if the activity's state is already saved, but the
		// transaction can then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void loadRecycleImages() {
		switchTabFragment.loadRecycleImages();
	}
}
