/*
 * Hosts two child activities in one screen and lets the user swipe between them. onCreate creates
 * a LocalActivityManager and starts PushActivity and PushVideoRecomendActivity through it, passing
 * each the extras this activity was launched with. Their decor views become the fixed pages of a
 * ViewPager. The lifecycle overrides forward create, resume, pause and destroy to the manager, and
 * the back button finishes the activity.
 */
package com.zalvafen.tyikan;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zalvafen.tyikan.dlna.DlnaController;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人推送消息，与推荐列表
 *
 */
public class PushAndRecomendActivity extends com.zalvafen.tyikan.BaseActivity implements View.OnClickListener {

	private Context context;

	private LocalActivityManager activityManager = null;
	
	private ViewPager viewPager = null;

	private Button backButton;
	public static ImageView titleStatusView;
	private Bundle extras;
	@Override
	protected void setBaseValues() {
		TAG = PushAndRecomendActivity.class.getSimpleName();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_recomment_layout);
		context = this;
		// The second argument turns on single mode, in which the manager keeps at most one hosted
		// activity resumed at a time.
		activityManager = new LocalActivityManager(this, true);
		// This must run before initPager starts any child through the manager; the saved state is
		// passed on so the hosted activities can restore theirs.
		activityManager.dispatchCreate(savedInstanceState);
		// Extras can be null when the activity is launched without any, so initPager checks before
		// copying them into the child intents.
		extras = getIntent().getExtras();

		initViews();

		initPager();
		DlnaController.getInstance().dismissRenderPicker();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the hosted activities each time this one resumes, matching the pause and destroy
		// forwarding below.
		activityManager.dispatchResume();
	}

	// The hosted tab activities follow this activity's pause and destroy.
	@Override
	protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	/**
	 * 初始化常规控件
	 */
	private void initViews() {
		titleStatusView = (ImageView) findViewById(R.id.ib_title_statu);
		backButton = (Button) findViewById(R.id.btn_push_back);
		backButton.setOnClickListener(this);
	}

	/**
	 * 初始化Pager选界面
	 */
	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.push_viewPager);
		// Order in this list is the pager's position order: index 0 holds the push list and index
		// 1 the recommended videos.
		final ArrayList<View> list = new ArrayList<View>();
		Intent intentA = new Intent(context, PushActivity.class);
		if (extras != null) {
			intentA.putExtras(extras);
		}
		// "A" and "B" are the ids under which the manager keeps the two children.
		list.add(startTab("A", intentA));
		Intent intentB = new Intent(context, PushVideoRecomendActivity.class);
		
		if (extras != null) {
			intentB.putExtras(extras);
		}
		list.add(startTab("B", intentB));
		viewPager.setAdapter(new MyPagerAdapter(list));
		// Opens on the push page, position 0.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	/** PagerAdapter */
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * The adapter keeps the very list it is given and never adds or removes entries, so the
		 * page count stays at the two tabs built in initPager.
		 */
		List<View> views = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Adds the prebuilt page view and returns the view itself as the page key;
		 * isViewFromObject then matches pages by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View arg0) {}
	}

	/**
	 * Starts a child activity in the LocalActivityManager and returns its decor view.
	 * 
	 * @param id
	 *            id of the child activity
	 * @param intent
	 *            intent of the child activity
	 */
	private View startTab(String id, Intent intent) {
		// startActivity returns the child's Window, and its decor view, which holds the child's
		// whole UI, is used directly as a pager page.
		return activityManager.startActivity(id, intent).getDecorView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_push_back:
			finish();
			break;
		}
	}

}
