/*
 * Hosts three tabs in a RadioGroup, each backed by a fragment that is created on first selection
 * with its own AppConfig path and afterwards only hidden and shown. onCreate checks the home tab,
 * which fires onCheckedChanged and adds the home fragment. Back on another tab returns to home;
 * back on home asks to exit.
 */
package com.zalvafen.tyikan;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.update.ScrollLoadFragment;
import com.zalvafen.tyikan.fragment.update.ViewPagerFragment;

/**
 * 主程序Activity
 *
 */
public class HomeActivity extends NewBaseActivity
        implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabGroup;
	private BaseFragment homeFragment;
	private BaseFragment channelFragment;
	private BaseFragment liveFragment;
	/**
	 * The fragment now showing, hidden at the start of the next tab change.
	 */
	private BaseFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout);
		// No loading images here: the home views show at once (LoadingNewActivity shows them
		// after its images).
		findViewById(R.id.load_image_container).setVisibility(View.GONE);
		setViews(findViewById(R.id.home_container), findViewById(R.id.tab));
		showViews();
		tabGroup = (RadioGroup) findViewById(R.id.tab);
		// The listener is set before the home tab is checked, so that check runs onCheckedChanged
		// and fills the empty container.
		tabGroup.setOnCheckedChangeListener(this);
		tabGroup.check(R.id.tab_home);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			// Hiding rather than removing keeps each fragment's views and loaded state for the
			// next visit.
			fragmentTransaction.hide(currentFragment);
		}
		switch (checkedId) {
			case R.id.tab_home:
				if (homeFragment != null) {
					fragmentTransaction.show(homeFragment);
				} else {
					homeFragment = new ScrollLoadFragment();
					homeFragment.setPathParam(AppConfig.syIndexUrl);
					fragmentTransaction.add(R.id.home_container, homeFragment);
				}
				currentFragment = homeFragment;
				break;
			case R.id.tab_channel:
				// 内容页（频道）
				if (channelFragment != null) {
					fragmentTransaction.show(channelFragment);
				} else {
					channelFragment = new ViewPagerFragment();
					channelFragment.setPathParam(AppConfig.pdIndexUrl);
					fragmentTransaction.add(R.id.home_container, channelFragment);
				}
				currentFragment = channelFragment;
				break;
			case R.id.tab_live:
				if (liveFragment != null) {
					fragmentTransaction.show(liveFragment);
				} else {
					liveFragment = new ViewPagerFragment();
					liveFragment.setPathParam(AppConfig.zbIndexUrl);
					fragmentTransaction.add(R.id.home_container, liveFragment);
				}
				currentFragment = liveFragment;
				break;
			default:
				// An unknown id leaves the previous fragment hidden while currentFragment still
				// points to it.
				break;
		}
		fragmentTransaction.addToBackStack(null);
		// commitAllowingStateLoss lets the switch commit even after instance state has been saved,
		// at the cost of that state possibly being lost.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (tabGroup.getCheckedRadioButtonId() != R.id.tab_home) {
					tabGroup.check(R.id.tab_home);
				} else {
					showExitDialog();
				}
				// Returning true consumes the back key so the default handling does not close the
				// activity.
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
