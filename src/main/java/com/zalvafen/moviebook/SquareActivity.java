/*
 * Shows a titled screen whose body is a ViewPagerFragment fed with two tabs, "newest" and
 * "hottest", built locally with types 66 and 67. onCreate must call initView before
 * createFragment, because createFragment hands mTabs to the fragment and mTabs is only filled in
 * initView. After recreation, a fragment restored into square_fragment_layout is reused instead of
 * a second one being stacked on it. The back button in the title bar closes the activity.
 */
package com.zalvafen.moviebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvafen.tyikan.BaseActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.fragment.update.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class SquareActivity extends BaseActivity implements
		View.OnClickListener {

	private FragmentTransaction mFragmentTransaction;
	private FragmentManager mFragmentManager;

	private TextView mBt_back;
	private TextView mTitle;
	private List<LiveInteractTab> mTabs;

	@Override
	protected void setBaseValues() {
		TAG = SquareActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; Android throws if a
		// window feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.square_layout);

		initView();
		createFragment();
	}

	/**
	 * Adds a new ViewPagerFragment into square_fragment_layout, or hands the tabs to the one
	 * already restored there.
	 */
	public void createFragment() {
		mFragmentManager = getSupportFragmentManager();
		Fragment existing = mFragmentManager.findFragmentById(R.id.square_fragment_layout);
		// A fragment restored by the system is a new instance, so it is given the freshly built
		// tab list; returning here keeps a duplicate pager from being added over it.
		if (existing instanceof ViewPagerFragment) {
			((ViewPagerFragment) existing).setTabs(mTabs);
			return;
		}
		mFragmentTransaction = mFragmentManager.beginTransaction();

		ViewPagerFragment pagerTabFragment = new ViewPagerFragment();
		pagerTabFragment.setTabs(mTabs);
		mFragmentTransaction.add(R.id.square_fragment_layout, pagerTabFragment);
		mFragmentTransaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mBt_back = (TextView) findViewById(R.id.title_back_btn);
		mBt_back.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.ty_title_tv);
		// The title is the two strings joined by two spaces.
		mTitle.setText(getResources().getString(R.string.tianyi_laboratory)+"  "+getResources().getString(R.string.interactive_tv));

		LiveInteractTab labTab = new LiveInteractTab();
		labTab.setType(66);
		labTab.setName(getResources().getString(R.string.newest));

		LiveInteractTab hotTab = new LiveInteractTab();
		hotTab.setType(67);
		hotTab.setName(getResources().getString(R.string.hottest));

		mTabs = new ArrayList<LiveInteractTab>();
		mTabs.add(labTab);
		mTabs.add(hotTab);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
