/*
 * Shows a banner carousel: a ViewPager of recommendation pages with a title line and a row of
 * dots, advancing on its own every five seconds. setRecommendData must be called before
 * onCreateView, and the first item's width and height set the banner height. The adapter reports
 * two extra positions and maps every position onto pageViews with modulo, and the page-change
 * listener jumps from those edge positions back into the real range without animation. A scheduler
 * thread only posts message 0 to the handler, which moves the pager; touching pauses the timer,
 * lifting the finger restarts it, and onDestroy stops it.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AreacodeKVFragment extends BaseFragment {
	protected static String logTag = AreacodeKVFragment.class.getSimpleName();
	private List<RecommendData> recommendData;
	private List<RelativeLayout> pageViews;
	private ViewPager viewPager;
	private TextView titleView;
	private ArrayList<View> dotViews;
	/**
	 * The dot that is highlighted now. onPageSelected resets it to the plain icon when another dot
	 * becomes selected.
	 */
	private int currentDot = 0;
	private KvPagerAdapter adapter;
	/**
	 * Copied from onPageSelected, so the next automatic step continues from the page the user
	 * left.
	 */
	private int currentPage = 0;
	private ScheduledExecutorService scheduler = null;
	/**
	 * Built from recommendData on the first click only, then reused by later clicks.
	 */
	private List<RecommendData> playList;

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopAutoScroll();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recomement_live_viewpager, container, false);
		RelativeLayout rlkvLayout = (RelativeLayout) rootView.findViewById(R.id.rlkv_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);// 拿到该手机屏幕像素宽度

		// A null list leaves the banner unbuilt and the scheduler null. A non-null list needs at
		// least one item, because item 0 is read.
		if (recommendData != null) {
			int kvLayoutHeight;
			int pxScreenWidth = dm.widthPixels;// 拿到该手机屏幕像素宽度
			// If width or height is missing, a 480:290 ratio is used. For example, a 1080 px
			// screen gives 1080*290/480 = 652 px. With a 640x360 item the same screen gives
			// 1080*360/640 = 607 px.
			if (recommendData.get(0).getHeight() == 0
					|| recommendData.get(0).getWidth() == 0) {
				kvLayoutHeight = pxScreenWidth * 290 / 480;

			} else {
				kvLayoutHeight = pxScreenWidth * recommendData.get(0).getHeight() / recommendData.get(0).getWidth();
				
			}
			// The cast requires the banner's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams rlkvParams = (LinearLayout.LayoutParams) rlkvLayout.getLayoutParams();
			rlkvParams.height = kvLayoutHeight;

			rlkvLayout.setLayoutParams(rlkvParams);
			initViews(rootView, inflater);
		}
		
		return rootView;
	}
	
	public void setRecommendData(List<RecommendData> recommendData) {
		this.recommendData = recommendData;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the timer only if one was created and has since been shut down, for example by
		// a touch that never got its up event.
		if (scheduler != null && scheduler.isShutdown()) {
			startAutoScroll();
		}
	}
	
	private void initViews(View rootView, LayoutInflater mInflater) {
		playList = new ArrayList<RecommendData>();
		viewPager = (ViewPager) rootView.findViewById(R.id.vpkvmanger);
		titleView = (TextView) rootView.findViewById(R.id.tvkvtitle);
		LinearLayout lldot = (LinearLayout) rootView.findViewById(R.id.lldot);
		dotViews = new ArrayList<View>();
		for (int i = 0; i < recommendData.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			// Each dot is 10x10 pixels with 3 pixels of margin on each side. Every item gets one
			// dot, counted before the two-item duplication below.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(3, 0, 3, 0);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.icon_yuan_selected);
			} else {
				dot.setBackgroundResource(R.drawable.icon_yuan);
			}
			lldot.addView(dot, params);
			dotViews.add(dot);
		}
		dotViews.get(0).setBackgroundResource(R.drawable.icon_yuan_selected);
		// Two items become four in the list passed in: [A,B] becomes [A,B,A], then [B,A,B,A].
		// There are still only two dots, so the page listeners fold indexes 2 and 3 back to dot 0.
		if (recommendData.size() == 2) {
			recommendData.add(2, recommendData.get(0));
			recommendData.add(0, recommendData.get(1));
		}
		// A single item hides the bottom strip. getCount then returns 1, so no wrap-around
		// positions exist.
		if (recommendData.size() == 1) {
			rootView.findViewById(R.id.rlkvbotton).setVisibility(View.GONE);
		}
		this.pageViews = new ArrayList<RelativeLayout>();
		viewPager.setTag(recommendData);
		for (int i = 0; i < recommendData.size(); i++) {
			RelativeLayout tab = (RelativeLayout) mInflater.inflate(R.layout.fragment_kv_item, null);
			final TextView livePlayTag = (TextView) tab.findViewById(R.id.fragment_kv_tag);
			final MyImageView imageView = (MyImageView) tab.findViewById(R.id.fragment_kv_image);
			
			
			if (recommendData.get(i) != null) {
				// Only the first non-null item fills the title here. After that, onPageSelected
				// keeps the title in step with the current page.
				if (titleView.getText().equals("")) {
					titleView.setText(recommendData.get(i).getTitle());
				}
				
				int type;
				// A non-empty subscript takes the place of the live-status tag.
				if (null != recommendData.get(i).getSubscript() && !"".equals(recommendData.get(i).getSubscript())) {
					livePlayTag.setText(recommendData.get(i).getSubscript());
					livePlayTag.setVisibility(View.VISIBLE);
				}else {
					// Status 1, 0 and 2 each get their own label, and 5 hides the tag. Any other
					// value leaves the tag as it was inflated.
					type = AppUtils2.getLiveStatus(recommendData.get(i).getStartTime(), recommendData.get(i).getEndTime());
					if (type == 1) {
						livePlayTag.setText("直播");
						livePlayTag.setVisibility(View.VISIBLE);
					} else if (type == 0) {
						livePlayTag.setText("回看");
						livePlayTag.setVisibility(View.VISIBLE);
					} else if (type == 2) {
						livePlayTag.setText("预告");
						livePlayTag.setVisibility(View.VISIBLE);
					} else if (type == 5) {
						livePlayTag.setVisibility(View.GONE);
					}
				}
				imageView.setImage(recommendData.get(i).getCover().toString(), isLazyLoadImage(), getFragmentIndex());
				// The fallback bundle, built from this page's own item. It is used when the
				// current page is not found in playList.
				final Bundle bundle = AppUtils2.toClickBundle(recommendData.get(i));
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isFind = false;
						int position = viewPager.getCurrentItem();
						int pos = 0;
						if (playList.size() ==0) {
							playList = AppUtils2.getPlayableList(recommendData);
						}
						// This position is the wrap-around page after the last real one, so it is
						// treated as item 0.
						if (viewPager.getCurrentItem() == recommendData.size()){
							position = 0;
						}
						if (playList.size() !=0) {
							// 取播放列表中最后一个内容相同的位置
							for (int i = 0; i < playList.size(); i++) {
								if (viewPager.getCurrentItem() == recommendData.size()){
									if (playList.get(i).getContentId().equals(recommendData.get(0).getContentId())) {
										isFind = true;
										pos = i;
									}
								}
								else if (playList.get(i).getContentId().equals(recommendData.get(viewPager.getCurrentItem()).getContentId())){
									isFind = true;
									pos = i;
								}
							}
						}
						if (isFind) {
							// Series mode sends the whole playable list and the found index
							// instead of the page's own bundle.
							if (AppUtils2.isProgramSeries(getActivity())) {
								Bundle bundle = new Bundle();
								bundle.putInt("series_id", pos);
								bundle.putParcelableArrayList("series_list", (ArrayList<? extends Parcelable>) playList);
								Bundle bundle2 = AppUtils2.toClickBundle(playList.get(pos),bundle);
								RecommendViewUtil.dealWithClickType(getActivity(), bundle2);
							}else {
								RecommendViewUtil.dealWithClickType(getActivity(), bundle);
							}
							
						}else {
							RecommendViewUtil.dealWithClickType(getActivity(), bundle);
						}
						
					}
				});
				tab.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try {
							// On the down event, any pending step is removed and the timer is
							// stopped. Up or cancel restart it. Returning false lets the click
							// listener still fire.
							if (event.getAction() != MotionEvent.ACTION_UP
									&& event.getAction() != MotionEvent.ACTION_CANCEL) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									if (handler.hasMessages(0)) {
										handler.removeMessages(0);
									}
									stopAutoScroll();
								}
							} else {
								startAutoScroll();
							}
						} catch (Exception e) {
						}
						return false;
					}
				});
			} else {
				livePlayTag.setVisibility(View.GONE);
				titleView.setText("");
			}
			pageViews.add(tab);
		}
		adapter = new KvPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new KvPageChangeListener());
		// The first automatic step comes five seconds after the pager is built.
		scheduler = Executors.newScheduledThreadPool(1);
		scheduler.scheduleAtFixedRate(autoScrollTask, 5, 5, TimeUnit.SECONDS);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// currentPage may go past the last position. ViewPager clamps it, and the idle
			// handling in KvPageChangeListener wraps back to 1.
			currentPage++;
			viewPager.setCurrentItem(currentPage);

		}
	};

	Runnable autoScrollTask = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};

	private void startAutoScroll() {
		// Expects the scheduler created in initViews. A running scheduler is left as it is, so
		// only one timer ever posts steps.
		if (scheduler.isShutdown()) {
			scheduler = Executors.newScheduledThreadPool(1);
			scheduler.scheduleAtFixedRate(autoScrollTask, 5, 5, TimeUnit.SECONDS);
		}
	}

	private void stopAutoScroll() {
		// shutdownNow does not remove a message that has already been posted. That is why the
		// touch handler also clears message 0.
		if (scheduler != null && !scheduler.isShutdown())
			scheduler.shutdownNow();
	}

	private class KvPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// With 3 pages the count is 5. Position 0 jumps to 3, and position 4 jumps to 1. Each
			// pair shows the same view (0 and 3 show page 0; 4 and 1 show page 1), so the jump is
			// not seen.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				int index = viewPager.getCurrentItem();
				int count = viewPager.getAdapter().getCount();
				if (index == 0) {
					viewPager.setCurrentItem(count - 2, false);
				} else if (index > count - 2) {
					viewPager.setCurrentItem(1, false);
				}
				int pos = viewPager.getCurrentItem();
				if (dotViews.size() == 2) {
					if (pos == 2) {
						pos = 0;
					}
					if (pos == 3) {
						pos = 0;
					}
				}
				// This highlights without clearing the previous dot. Clearing is done in
				// onPageSelected.
				dotViews.get(pos % pageViews.size()).setBackgroundResource(R.drawable.icon_yuan_selected);
			}

		}

		@Override
		public void onPageScrolled(int paramInt1, float paramFloat,
				int paramInt2) {

		}

		@Override
		public void onPageSelected(int paramInt) {
			currentPage = paramInt;
			int realIndex = paramInt;
			// Only the last extra position, size+1, is above size. For example, with 3 pages,
			// position 4 becomes 1, which matches the view that the adapter shows there (4%3).
			if (paramInt > pageViews.size()) {
				realIndex = 1;
			}
			RecommendData data = recommendData.get(realIndex % pageViews.size());
			if (data != null) {
				titleView.setText(data.getTitle());
			} else {
				titleView.setText("");
			}

			if (dotViews.size() == 2) {
				if (realIndex == 2) {
					realIndex = 0;
				}
				if (realIndex == 3) {
					realIndex = 0;
				}
			}
			dotViews.get(realIndex % pageViews.size()).setBackgroundResource(R.drawable.icon_yuan_selected);
			// Clears the previous dot only if the selection moved to a different one.
			if (realIndex != currentDot) {
				dotViews.get(currentDot % pageViews.size()).setBackgroundResource(R.drawable.icon_yuan);
			}
			currentDot = realIndex;

		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private class KvPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// No pages gives 0 and one page gives 1, with no wrap. Otherwise two edge positions
			// are added around the real pages.
			if (null == pageViews) {
				return 0;
			}
			if (pageViews.size() == 1) {
				return pageViews.size();
			}
			return pageViews.size() + 2;
		}

		@Override
		public boolean isViewFromObject(View paramView, Object paramObject) {
			return paramView == paramObject;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Position 0 shares its view with position size. The view is removed, and if that
			// leaves it without a parent, its image is reloaded and it is attached again, because
			// another position may still show the same view.
			if (position == 0) {
				position = pageViews.size();
			}
			container.removeView(pageViews.get(position % pageViews.size()));
			if (pageViews.get(position % pageViews.size()).getParent()== null) {
				((MyImageView) pageViews.get(position % pageViews.size()).findViewById(
			R.id.fragment_kv_image)).reload();
				container.addView(pageViews.get(position % pageViews.size()));

			}
			
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position == 0) {
				position = pageViews.size();

			}
			// A view can have only one parent, so the view is removed before it is added. Nothing
			// is attached once the container holds more children than there are pages.
			if (container.getChildCount() <= pageViews.size()) {
				if (container.getChildCount() != 0) {
					container.removeView(pageViews.get(position% pageViews.size()));
				}
				((MyImageView) pageViews.get(position % pageViews.size()).findViewById(
				R.id.fragment_kv_image)).reload();
				container.addView(pageViews.get(position % pageViews.size()));
			}
			
			// The page view itself is the key, which matches the identity check in
			// isViewFromObject.
			return pageViews.get(position % pageViews.size());
		}
	}
}
