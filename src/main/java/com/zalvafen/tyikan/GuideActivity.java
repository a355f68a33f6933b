/*
 * Shows the first-launch guide as a swipeable gallery of pages. Tapping a page moves to the next
 * one, and reaching the last page sends the first-login broadcast. A touch on the last page, once
 * it has settled, closes the guide and clears the first-launch flag. The hardware back key is
 * swallowed, so the only ways out are the guide_back button and that last-page touch.
 */
package com.zalvafen.tyikan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvafen.tyikan.adapter.GuideGalleryAdapter;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.SingleGallery;

@SuppressLint("HandlerLeak")
public class GuideActivity extends BaseActivity {

	private Button backButton;

	private RelativeLayout titleLayout;

	private SingleGallery gallery;
	private GuideGalleryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);

		gallery = (SingleGallery) findViewById(R.id.guide_gallery);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_guide_title);

		adapter = new GuideGalleryAdapter(this);

		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// On the last page a tap does nothing; leaving from there is handled by the touch
				// listener.
				if (position < adapter.getCount() - 1) {
					gallery.setSelection(position + 1);
				}
			}
		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Fires whenever the last item becomes selected, so the broadcast can be sent
				// again if the user swipes away and back.
				if (position == adapter.getCount() - 1) {
					Intent i = new Intent("com.zalvafen.tyikan.first_login_action");
					sendBroadcast(i);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView imageView = (ImageView) gallery.getSelectedView();

				int[] locations = new int[2];
				imageView.getLocationInWindow(locations);

				// locations[0] is the selected image's left edge in window coordinates, and 0
				// means the last page sits fully in place rather than mid-swipe. Returning true
				// consumes that touch; every other touch returns false so the gallery still
				// scrolls.
				if (gallery.getSelectedItemPosition() == adapter.getCount() - 1
						&& locations[0] == 0) {
					finish();
					AppUtils2.setFirstLaunch(GuideActivity.this, false);
					return true;
				}
				return false;
			}
		});

		backButton = (Button) findViewById(R.id.guide_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger.debug(TAG, "onCreateOptionsMenu");
		return true;
	}

	@Override
	protected void setBaseValues() {
		TAG = GuideActivity.class.getSimpleName();
	}

	/** 屏蔽返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(
				keyCode, event);
	}
}
