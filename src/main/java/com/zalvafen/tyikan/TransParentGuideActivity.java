/*
 * Full-screen guide overlay that closes on touch: a move or lift stores setFirstLaunch(false)
 * through saveGuideShown and finishes the activity.
 */
package com.zalvafen.tyikan;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zalvafen.tyikan.util.AppUtils2;

/**
 * 提示页面
 */
public class TransParentGuideActivity extends BaseActivity implements
		View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// As a touch listener it finishes without saving the flag, unlike onTouchEvent.
		finish();
		return false;
	}

	@Override
	protected void setBaseValues() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent_guide_layout);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A bare ACTION_DOWN goes to default handling, so the overlay stays until the finger moves
		// or lifts; those events are consumed by returning true.
		if(event.getAction()==MotionEvent.ACTION_MOVE||event.getAction()==MotionEvent.ACTION_UP){
			saveGuideShown();
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	private void saveGuideShown(){
		AppUtils2.setFirstLaunch(this, false);
	}
}
