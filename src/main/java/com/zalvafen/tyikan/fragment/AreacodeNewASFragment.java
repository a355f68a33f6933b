/*
 * Shows a deprecated auto-rotating banner carousel. setRecommendList has to run before the view is
 * created. After that, onCreateView sizes the banner from the first item's aspect ratio and builds
 * one page view per item. The adapter reports two extra pages, and the page-change listener jumps
 * between them without animation to give endless wrap-around. A one-thread scheduler posts a
 * message every 8 seconds, and the main-thread handler then moves the pager one page forward.
 * Touching a page pauses this timer and lifting the finger resumes it, while onDestroy shuts it
 * down.
 */
package com.zalvafen.tyikan.fragment;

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
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Deprecated
public class AreacodeNewASFragment extends BaseFragment {
    protected static String logTag = AreacodeNewASFragment.class.getSimpleName();
    private ViewPager viewPager;
    private List<RelativeLayout> pageViews;
    private KvPagerAdapter pagerAdapter;
    /**
     * Set to the selected index in onPageSelected, and set to 1 when that index is beyond the
     * number of page views.
     */
    private int realPosition = 0;
    /**
     * Holds the last selected page. The handler increments it before moving the pager, so
     * auto-scroll continues from wherever the user swiped.
     */
    private int position = 0;
    private List<RecommendData> recommendList;
    /**
     * Null until initViewPager runs. A shut-down executor cannot be restarted, so startAutoScroll
     * replaces it with a new one.
     */
    private ScheduledExecutorService scheduler = null;

    /**
     * The handler is bound to the looper of the thread that creates the fragment. setCurrentItem
     * therefore runs there and not on the scheduler's worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            position ++;
            viewPager.setCurrentItem(position);
        }
    };

    /**
     * Runs on the scheduler thread. It only posts message 0, and a touch-down removes that message
     * again if it is still queued.
     */
    Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };


    public AreacodeNewASFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stopAutoScroll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advertisement_viewpager, container, false);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rlkv_layout);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (recommendList != null) {
            int width = dm.widthPixels;
            int height = 0;
            // Reads item 0, so a non-null list must also be non-empty. With a 1080 px wide screen
            // and an item of width 0, the height is 1080*70/480 = 157. For a 640x200 item, the
            // height is 1080*200/640 = 337. Multiplying before dividing keeps integer precision.
            if (recommendList.get(0).getHeight()==0 || recommendList.get(0).getWidth() ==0 ) {
                height = width *70/ 480;
            }else {
                height = width * recommendList.get(0).getHeight() / recommendList.get(0).getWidth();
            }
            // The cast requires the banner's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams mlayoutLp = (LinearLayout.LayoutParams) rl.getLayoutParams();
            mlayoutLp.height = height;
            rl.setLayoutParams(mlayoutLp);

            initViewPager(view, inflater);
        }
        return view;
    }


    public void setRecommendList(List<RecommendData> recommendList) {
        this.recommendList = recommendList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 若自动轮播已停止则重新开启
        if (scheduler != null && scheduler.isShutdown()) {
            startAutoScroll();
        }
    }

    private void initViewPager(View view, LayoutInflater inflater) {
        viewPager = (ViewPager) view.findViewById(R.id.vpkvmanger);
        //若只有两张图片，则在首尾各添加一张（共四张图）
        if(recommendList.size() == 2){
            recommendList.add(2, recommendList.get(0));
            recommendList.add(0, recommendList.get(1));
        }
        pageViews = new ArrayList<RelativeLayout>();
        viewPager.setTag(recommendList);
        for (int i = 0; i < recommendList.size(); i++) {
            RelativeLayout rel = (RelativeLayout) inflater.inflate(R.layout.fragment_kv_item, null);
            MyImageView img = (MyImageView) rel.findViewById(R.id.fragment_kv_image);
            // A null item still gets a page, but that page has no image and no listeners.
            if (recommendList.get(i) != null) {
                img.setImage(recommendList.get(i).getCover().toString(), isLazyLoadImage(), getFragmentIndex());
                final Bundle bundle = AppUtils2.toClickBundle(recommendList.get(i));
                rel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecommendViewUtil.dealWithClickType(getActivity(), bundle);
                    }
                });
                rel.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View touchedView, MotionEvent event) {
                        try {
                            // Returning false lets the click listener still receive the tap. Up or
                            // cancel resumes the timer, and down removes any queued advance before
                            // it stops the timer, so the page does not move under a finger.
                            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                startAutoScroll();
                            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (handler.hasMessages(0)) {
                                    handler.removeMessages(0);
                                }
                                // 按下时停止计时
                                stopAutoScroll();
                            }
                        } catch (Exception e) {
                        }
                        return false;
                    }
                });
            }

            pageViews.add(rel);
        }
        pagerAdapter = new KvPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Shuts down any scheduler left from an earlier view before a new one replaces it.
        stopAutoScroll();

        // 开启定时器，定时切换viewpager图片
        scheduler = Executors.newScheduledThreadPool(1);
        // The first advance comes 8 seconds after setup, and later ones follow every 8 seconds at
        // a fixed rate.
        scheduler.scheduleAtFixedRate(scrollTask, 8000, 8000, TimeUnit.MILLISECONDS);
    }


    private void startAutoScroll() {
        // Does nothing while a scheduler is still running, so repeated touch-ups do not stack
        // schedules.
        if (scheduler.isShutdown()) {
            // 开启定时器，定时切换viewpager图片
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(scrollTask, 8000, 8000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopAutoScroll() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
        }
    }

    /**
     * 广告滑动监听类
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is the idle state. Take 4 page views: the count is 6 and maxValue is 4. Item
            // 0 jumps to 4 and item 5 jumps to 1, and each pair shows the same view, so the jump
            // is not seen.
            if (state == 0) {
                int currentItem = viewPager.getCurrentItem();
                int maxValue = viewPager.getAdapter().getCount() - 2;

                if (currentItem == 0) {
                    viewPager.setCurrentItem(maxValue, false);
                } else if (currentItem > maxValue) {
                    viewPager.setCurrentItem(1, false);
                }

                viewPager.getCurrentItem();
            }
        }

        @Override
        public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int selected) {
            // Keeps the handler's counter in line with manual swipes.
            position = selected;
            int currentPosition = selected;
            if (selected > pageViews.size())
                currentPosition = 1;
            realPosition = currentPosition;
        }
    }

    private class KvPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {

            if (pageViews != null) {
                // A single page gets no extra pages and does not wrap. Otherwise two extra
                // positions are added for the wrap-around jumps.
                return pageViews.size() == 1 ? pageViews.size() : pageViews.size() + 2;
            } else {
                return 0;
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position == 0) {
                position = pageViews.size();
            }
            // Each view backs more than one position. The view is detached and then reloaded and
            // re-added, so it stays in the container after one of its positions is destroyed.
            container.removeView(pageViews.get(position % pageViews.size()));
            if (pageViews.get(position % pageViews.size()).getParent() == null) {
                MyImageView imgTag = (MyImageView) pageViews.get(position % pageViews.size()).findViewById(R.id.fragment_kv_image);
                imgTag.reload();
                container.addView(pageViews.get(position % pageViews.size()));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                position = pageViews.size();
            }
            // Adds a view only while the container holds at most as many children as there are
            // page views. Removing the view first keeps it from being added while it already has a
            // parent.
            if (container.getChildCount() <= pageViews.size()) {
                if (container.getChildCount() != 0)
                    container.removeView(pageViews.get(position % pageViews.size()));
                MyImageView imgTag = (MyImageView) pageViews.get(position % pageViews.size()).findViewById(R.id.fragment_kv_image);
                imgTag.reload();

                container.addView(pageViews.get(position % pageViews.size()));
            }
            // Adapter positions map onto page views by modulo. For example, with 4 views, position
            // 5 returns view 1, and isViewFromObject matches it by identity.
            return pageViews.get(position % pageViews.size());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
