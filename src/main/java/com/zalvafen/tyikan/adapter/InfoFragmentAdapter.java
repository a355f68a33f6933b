/*
 * Supplies a state-saving pager with one InfoFragment per InfoEntity in the given list, choosing
 * each fragment's kind from the entity's page type. getItem looks in an index-keyed fragment map
 * before building a new fragment. releaseFragments removes the map's fragments through the
 * transaction opened in the constructor, commits it, clears the map and pops the fragment
 * manager's back stack.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.zalvafen.tyikan.beans.InfoEntity;
import com.zalvafen.tyikan.fragment.InfoFragment;
import com.zalvafen.tyikan.util.Logger;

import java.util.HashMap;
import java.util.List;

public class InfoFragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * Keyed by pager index; getItem reads it, and releaseFragments walks keys 0 up to its size
	 * minus one.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
	private List<InfoEntity> infoList;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	
	public InfoFragmentAdapter(FragmentManager fm,List<InfoEntity> list) {
		super(fm);
		fragmentManager = fm;
		// The transaction is opened once here and committed only in releaseFragments.
		transaction = fm.beginTransaction();
		this.infoList = list;
	}

	@Override
	public Fragment getItem(int index) {
		Logger.debug("memory","getItem -- total:"+Runtime.getRuntime().totalMemory()+"freeMomory:"+Runtime.getRuntime().freeMemory());
		InfoFragment fragment =null;
		// A null or empty list makes getItem return null; getCount reports 0 in both cases.
		if(infoList!=null && infoList.size() > 0){
			fragment = (InfoFragment) fragmentCache.get(index);
			if(fragment==null){
				// A fragment is built from the entity's page type and then handed the entity
				// itself.
				fragment = InfoFragment.newInstance(infoList.get(index).getPageType());
				fragment.setInfoEntity(infoList.get(index));
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return null==infoList?0:infoList.size();
	}

	public void releaseFragments(){
		for (int i = 0; i < fragmentCache.size(); i++) {
			transaction.remove(fragmentCache.get(i));
		}
		transaction.commit();
		fragmentCache.clear();
		fragmentManager.popBackStack();
		System.gc();
		Logger.debug("memory","InfoFragmentAdapter total:"+Runtime.getRuntime().totalMemory()+" freeMomory:"+Runtime.getRuntime().freeMemory());
	}
	
	
}
