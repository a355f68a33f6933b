/*
 * Builds a new LiveFragment for each schedule list in the outer list, handing it that list, the
 * shared LiveScheduleInfo and the current filter. Created fragments are recorded in a linked list
 * so refreshPage can push fresh schedule data into one that already exists. Each fragment reads
 * the adapter's selected position back through a callback.
 */
package com.zalvafen.tyikan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.fragment.LiveFragment;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;

public class LiveDetailFragmentAdapter extends FragmentPagerAdapter {
	private final String tag = LiveDetailFragmentAdapter.class.getSimpleName();
	private ArrayList<ArrayList<LiveScheduleInfo>> schedules;
	private int selectedPosition;
	private LiveFragment currentFragment;
	/**
	 * Filled by getItem; refreshPage assumes the entry at an index is that page's fragment.
	 */
	private LinkedList<LiveFragment> fragments = new LinkedList<LiveFragment>();
	private LiveScheduleInfo currentInfo;
	private String filter;

	public LiveDetailFragmentAdapter(FragmentManager fm,
			ArrayList<ArrayList<LiveScheduleInfo>> schedules,
			LiveScheduleInfo info) {
		super(fm);
		this.schedules = schedules;
		this.currentInfo = info;
	}

	@Override
	public Fragment getItem(int index) {
		Logger.info(tag, "getItem position =  " + index);

		ArrayList<LiveScheduleInfo> currentSchedule = schedules.get(index);
		currentFragment = new LiveFragment();
		currentFragment.setData(currentSchedule, currentInfo);
		currentFragment.setSourceTag(filter);
		// Appends when the list is shorter than index+1, otherwise inserts at index and shifts
		// later entries right; e.g. with 3 fragments, recreating page 1 puts the new one at slot 1
		// and moves the old slot-1 fragment to slot 2.
		if (fragments.size() < (index + 1)) {
			fragments.add(currentFragment);
		} else {
			fragments.add(index, currentFragment);
		}
		// fragment通过此接口取得当前选中位置
		currentFragment.setHeaderHeightProvider(new LiveFragment.HeaderHeightProvider() {
			@Override
			public int getHeaderHeight() {
				return LiveDetailFragmentAdapter.this.getSelectedPosition();
			}
		});
		return currentFragment;
	}

	@Override
	public int getCount() {
		return schedules.size();
	}

	public void refreshPage(int index) {
		// The pager is notified first; a fragment recorded at index is then given the current
		// schedule list for that index, while indices past the recorded fragments are only
		// notified.
		super.notifyDataSetChanged();
		if (fragments.size() > index) {
			fragments.get(index).refreshAdapter(index, schedules.get(index));
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Read by getItem, so it affects only fragments created after this call.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
}
