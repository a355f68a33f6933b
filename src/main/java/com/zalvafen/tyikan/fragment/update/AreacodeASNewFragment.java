/*
 * Shows a banner carousel of recommended items that advances by itself every eight seconds.
 * setAdData must be called before the view is built. onCreateView sizes the banner from the first
 * item, and setupPager builds one page view per item and wires up the adapter, the page listener
 * and the timer. The adapter maps every position onto a page by modulo, and the page listener
 * jumps back from the extra edge positions once scrolling stops. A single-thread scheduler posts
 * to scrollHandler, which moves the pager; touching a page stops the scheduler and lifting the
 * finger starts a fresh one.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 轮播图
 */
public class AreacodeASNewFragment extends BaseFragment {
	protected static String TAG = AreacodeASNewFragment.class.getSimpleName();
	private DataStaticEntity<List<RecommendData>> adData;
	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * Written by onPageSelected with the selected position, except that positions past the last
	 * page are stored as 1.
	 */
	private int realIndex = 0;
	/**
	 * An adapter position, not an index into pageViews. The timer increments it, and
	 * onPageSelected overwrites it with wherever the pager settled, so the next automatic step
	 * follows on from a manual swipe.
	 */
	private int pageIndex = 0;
	/**
	 * Built once in setupPager with one view per item; the adapter hands out these same views for
	 * several positions instead of creating new ones.
	 */
	private List<RelativeLayout> pageViews; // 要轮播的页面
	/**
	 * Null until setupPager runs. A shut-down executor cannot be restarted, so restartAutoScroll
	 * replaces it with a new one.
	 */
	private ScheduledExecutorService scheduler = null;
	/**
	 * The handler is bound to the looper of the thread that created the fragment, so
	 * setCurrentItem runs there rather than on the scheduler thread.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pageIndex ++;
			viewPager.setCurrentItem(pageIndex);
		}
	};
	
	/**
	 * Runs on the scheduler thread and only posts message 0, which is also the message a
	 * touch-down removes.
	 */
	Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollHandler.sendEmptyMessage(0);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the periodic task so no scroll messages are posted after the fragment is
		// destroyed.
		stopAutoScroll();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView  = inflater.inflate(R.layout.fragment_advertisement_viewpager, container, false);
		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rlkv_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// adData must already be set. The banner height follows the first item's aspect ratio
		// scaled to the screen width: a 1080-pixel width and a 640x200 item give 1080*200/640 =
		// 337. If either dimension is 0, the height falls back to 70/480 of the width, which is
		// 157 for 1080. The list needs at least one item because get(0) is read.
		if(adData.getData()!=null){
			int height ;
			if(adData.getData().get(0).getHeight() != 0 && adData.getData().get(0).getWidth() != 0){
			   height = dm.widthPixels*adData.getData().get(0).getHeight()/adData.getData().get(0).getWidth();
			}else{
				height = dm.widthPixels*70/480;
			}

			// The cast requires the banner layout's parent to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layout.getLayoutParams();
			lp.height = height;
			layout.setLayoutParams(lp);
			setupPager(convertView, inflater);
		}
		return convertView;
	}

	public void setAdData(DataStaticEntity<List<RecommendData>> adData) {
		this.adData = adData;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a timer that was stopped, for example by a touch-down, is restarted here; a null
		// scheduler means the pager was never set up.
		if(scheduler != null && scheduler.isShutdown()) {
			restartAutoScroll();
		}
	}

	/**
	 * 轮播
	 */
	private void setupPager(View convertView, LayoutInflater inflater) {
		viewPager = (ViewPager) convertView.findViewById(R.id.vpkvmanger);
		
		// 如果轮播图数量为2个，则进行复制
		if (adData.getData().size() == 2) {
			adData.getData().add(2, adData.getData().get(0));
			adData.getData().add(0, adData.getData().get(1));
		}
		
		pageViews = new ArrayList<RelativeLayout>();
		// Stores the item list, padded if it had two entries, on the pager as its tag.
		viewPager.setTag(adData.getData());
		// create all of the View of ForeImgs
		for (int i = 0; i < adData.getData().size(); i++) {

			RelativeLayout convertView1 = (RelativeLayout) inflater.inflate(R.layout.fragment_kv_item, null);
			MyImageView imgPage = (MyImageView) convertView1.findViewById(R.id.fragment_kv_image);
			// A null item still gets a page view with no image and no listeners, so pageViews
			// stays aligned with the item list.
			if(adData.getData().get(i) != null) {
				
				imgPage.setImage(adData.getData().get(i).getCover().toString(), isLazyLoadImage(), getFragmentIndex());
				final Bundle bundle = AppUtils2.toClickBundle(adData.getData().get(i));
				convertView1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						RecommendViewUtil.dealWithClickType(AreacodeASNewFragment.this.getActivity(), bundle);
					}
				});
				// A touch-down drops any queued scroll message and stops the timer so the page
				// does not move under the finger. Up or cancel starts a new timer, whose first
				// step comes a full eight seconds later. Returning false leaves the event
				// unconsumed, so the click listener still fires.
				convertView1.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any exception thrown here is discarded, and the touch is still reported
						// as unconsumed.
						try {
							if (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL) {
								restartAutoScroll();
							} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

								if (scrollHandler.hasMessages(0)) {
									scrollHandler.removeMessages(0);
								}
								stopAutoScroll();
							}
						} catch (Exception e) {
						}

						return false;
					}
				});
			}
			// set the item View
			pageViews.add(convertView1);
		}
		pagerAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// The first automatic step comes after eight seconds, then one every eight seconds at a
		// fixed rate.
		scheduler = Executors.newScheduledThreadPool(1);
		scheduler.scheduleAtFixedRate(scrollTask, 8 * 1000, 8 * 1000, TimeUnit.MILLISECONDS);
	}
	
	private void restartAutoScroll() {
		// A running scheduler is left alone, so calling this while the timer runs adds no second
		// task.
		if(scheduler.isShutdown()) {
			scheduler = Executors.newScheduledThreadPool(1);
			scheduler.scheduleAtFixedRate(scrollTask, 8 * 1000, 8 * 1000, TimeUnit.MILLISECONDS);
		}
	}
	
	private void stopAutoScroll() {
		// shutdownNow also cancels the pending periodic task. The null check covers onDestroy when
		// the pager was never set up.
		if(null != scheduler && !scheduler.isShutdown()) {
			scheduler.shutdownNow();
		}
	}

// -----------------------------View Pager
// Listeners-----------------------------

	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * One page gives a count of 1 with no wrapping. With n pages the count is n+2, and
		 * position p shows page p % n, with 0 treated as n. For n=3, positions 0,1,2,3,4 show
		 * pages 0,1,2,0,1.
		 */
		public int getCount() {
			if (pageViews != null) {
				if (pageViews.size() == 1) {
					return pageViews.size();
				} else {
					return pageViews.size() + 2;
				}
			}

			return 0;

		}

		/**
		 * The page keys are the views themselves, so an identity comparison is enough.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {

			if (position == 0) {
				position = pageViews.size();
			}

			// Several positions share one view, so after it is removed it is attached again, once
			// it has no parent, with its image reloaded; the view therefore stays in the
			// container.
			container.removeView(pageViews.get(position
					% pageViews.size()));

			if (pageViews.get(position % pageViews.size()).getParent() == null) {
				MyImageView img = (MyImageView) pageViews.get(position
						% pageViews.size())
						.findViewById(R.id.fragment_kv_image);
				img.reload();
				container.addView(pageViews
						.get(position % pageViews.size()));
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			if (position == 0) {
				position = pageViews.size();
			}

			// A view is attached only while the container holds at most n children. When the
			// container has children, the mapped view is removed first, which is a no-op if it is
			// not among them, because a view can have only one parent. The returned key is the
			// shared view itself.
			if (container.getChildCount() <= pageViews.size()) {
				if (container.getChildCount() != 0) {
					container.removeView(pageViews.get(position
							% pageViews.size()));
				}

				MyImageView img = (MyImageView) pageViews.get(position
						% pageViews.size())
						.findViewById(R.id.fragment_kv_image);
				img.reload();

				container.addView(pageViews.get(position % pageViews.size()));
			}

			View convertView = pageViews.get(position % pageViews.size());

			return convertView;
		}

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		// 页面滚动完成后的回调函数
		public void onPageScrollStateChanged(int status) {
			// Status 0 is the idle scroll state. Once idle, the edge positions are swapped for
			// their twins without animation. With n=3 (count 5), position 0 jumps to 3 and
			// position 4 jumps to 1; each pair shows the same view.
			if (status == 0) {
				int currentItem = viewPager.getCurrentItem();
				int pageCount = viewPager.getAdapter().getCount() - 2;
				if (currentItem == 0) {
					viewPager.setCurrentItem(pageCount, false);
				} else if (currentItem > pageCount) {
					viewPager.setCurrentItem(1, false);
				}

				currentItem = viewPager.getCurrentItem();
			}
		}

		// 参数从左到右分别表示：当前页面，当前页面偏移的百分比，偏移的像素数
		public void onPageScrolled(int pageIndex, float arg1, int arg2) {
		}

		// 页面切换后调用 当前页面: 从0 开始算
		public void onPageSelected(int pageIndex) {
			// Keeps the timer's position in step with manual swipes and with the jumps made on
			// idle.
			AreacodeASNewFragment.this.pageIndex = pageIndex;
			int realPageIndex = pageIndex;
			// For n=3, position 4 is stored as 1, while positions 0 to 3 are stored as they are.
			if (pageIndex > pageViews.size()) {
				realPageIndex = 1;
			}
			realIndex = realPageIndex;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
