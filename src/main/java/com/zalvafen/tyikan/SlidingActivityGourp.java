/*
 * Hosts child activities as an ActivityGroup while passing lifecycle, saved-state and content-view
 * calls to a SlidingDelegate created in onCreate. Every other override uses that delegate, so
 * onCreate must run before them. Touch moves and releases stop at this activity.
 */
package com.zalvafen.tyikan;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.view.SlidingDelegate;

public class SlidingActivityGourp extends ActivityGroup {
	private com.zalvafen.view.SlidingDelegate slidingDelegate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate and before any forwarded call, because each later override
		// dereferences this field.
		slidingDelegate = new SlidingDelegate(this);
		slidingDelegate.onCreate(savedInstanceState);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		slidingDelegate.onPostCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		// Searches the activity's own window first and asks the delegate only when that lookup
		// returns null.
		View v = super.findViewById(id);
		if (v == null) {
			return slidingDelegate.findViewById(id);
		}
		return v;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		slidingDelegate.onSaveInstanceState(outState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent, so the view then takes the MATCH_PARENT params that the
		// one-argument overload supplies.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Both overloads above end here, so the delegate receives each content view the activity
		// sets.
		super.setContentView(view, params);
		slidingDelegate.setContentView(view, params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// move and up events are consumed here
		if (ev.getAction() == MotionEvent.ACTION_MOVE
				|| ev.getAction() == MotionEvent.ACTION_UP) {
			return true;
		} else {
			return super.onTouchEvent(ev);
		}
	}
}
