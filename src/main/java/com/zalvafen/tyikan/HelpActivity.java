/*
 * Shows help as four web pages in a swipeable ViewPager with a tab indicator. setupPages loads
 * each page's URL, taken from string resources, into its own MyWebView. It then pairs the page
 * list with an equally long list of tab names in ViewPagerAdapter. The static showing flag is true
 * from onCreate until the first onPause. MyPagerAdapter is a separate view-list PagerAdapter
 * nested in this class.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.view.adapter.ViewPagerAdapter;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	
	private Context context;

	private String featureUrl;
	private String introUrl;
	private String guideUrl;
	private String faqUrl;
	
	private List<View> pageViews;
	LayoutInflater inflater;

	private ViewPager viewPager;
	
	private TextView backButton;
	private TextView titleView;

	ViewPagerAdapter pagerAdapter;
	
	/**
	 * Static, so it belongs to the class rather than one activity instance and outlives each
	 * instance. Only onCreate and onPause write it.
	 */
	public static boolean showing = false;

	@Override
	protected void setBaseValues() {
		TAG = HelpActivity.class.getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_layout);
		context = this;
		this.featureUrl = this.context.getString(R.string.help_tsgn);
		this.introUrl = this.context.getString(R.string.help_cpjs);
		this.guideUrl = this.context.getString(R.string.help_syzd);
		this.faqUrl = this.context.getString(R.string.help_cjwt);

		setupPages();
		showing = true;
	}
	
	private void setupPages(){
		this.inflater = getLayoutInflater();
		this.pageViews = new ArrayList<View>();
		
		// Each page inflates its own copy of the same layout, so each has a separate MyWebView.
		// Built-in zoom controls are turned off before loading.
		View view1 = inflater.inflate(R.layout.help_webview, null);
		
		MyWebView webView1 = (MyWebView) view1.findViewById(R.id.help_mywebview);
		webView1.getSettings().setBuiltInZoomControls(Boolean.FALSE);
		webView1.loadUrl(featureUrl);
		
		View view2 = inflater.inflate(R.layout.help_webview, null);
		MyWebView webView2 = (MyWebView) view2.findViewById(R.id.help_mywebview);
		webView2.getSettings().setBuiltInZoomControls(Boolean.FALSE);
		webView2.loadUrl(introUrl);
		
		View view3 = inflater.inflate(R.layout.help_webview, null);
		MyWebView webView3 = (MyWebView) view3.findViewById(R.id.help_mywebview);
		webView3.getSettings().setBuiltInZoomControls(Boolean.FALSE);
		webView3.loadUrl(guideUrl);
		
		View view4 = inflater.inflate(R.layout.help_webview, null);
		MyWebView webView4 = (MyWebView) view4.findViewById(R.id.help_mywebview);
		webView4.getSettings().setBuiltInZoomControls(Boolean.FALSE);
		webView4.loadUrl(faqUrl);
		
		//添加视图
		this.pageViews.add(view1);
		this.pageViews.add(view2);
		this.pageViews.add(view3);
		this.pageViews.add(view4);
		
		//给titles的数组添值
				LiveInteractTab item1 = new LiveInteractTab();
				item1.setName("特色功能");
				LiveInteractTab item2 = new LiveInteractTab();
				item2.setName("产品介绍");
				LiveInteractTab item3 = new LiveInteractTab();
				item3.setName("使用指导");
				LiveInteractTab item4 = new LiveInteractTab();
				item4.setName("常见问题");
				// Tabs and pages are matched by index, so tab i labels page i. Adding or
				// reordering a page needs the same change in both lists.
				List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
				tabs.add(item1);
				tabs.add(item2);
				tabs.add(item3);
				tabs.add(item4);

		// 设置适配器
		pagerAdapter = new ViewPagerAdapter(tabs, pageViews);
		viewPager = (ViewPager) this.findViewById(R.id.help_myviewpage);
		viewPager.setAdapter(pagerAdapter);
		
		TabPageIndicator titleIndicator = (TabPageIndicator) this.findViewById(R.id.indicator);
		titleIndicator.setViewPager(viewPager);
		
		this.backButton = (TextView) findViewById(R.id.title_back_btn);
		this.titleView = (TextView) findViewById(R.id.ty_title_tv);
		this.titleView.setText(getResources().getString(R.string.title_help));
		this.backButton.setOnClickListener(this);
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (showing) {
			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on every pause and not set again by onResume, so after the screen is left once
		// the flag stays false for the rest of this instance.
		showing = false;
	}
	
	/** 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_btn:
				finish();
				break;
		}
	}

	/**
	 * 以视图列表为页面的 PagerAdapter
	 */
	public class MyPagerAdapter extends PagerAdapter {

		/** 装要显示视图的容器 */
		public List<View> views;

		/** 总的页数就是当前view一共有多少个 */
		@Override
		public int getCount() {
			// Pages come from the public views field, which must be assigned before the pager uses
			// this adapter.
			return views.size();
		}

		/** 判断页面视图与对象是否相同 */
		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Identity comparison is enough because instantiateItem hands back the page view
			// itself as the key.
			return view == o;
		}

		/** 从容器中删除 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/** 该函数用来提供显示的view 返回的是view而不是list 向viewpage中添加 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			// The page is added at child index 0. The same view is returned as the key that the
			// pager later passes to isViewFromObject and destroyItem.
			return views.get(position);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState correspondingly does nothing.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public void startUpdate(View container) {

		}
	}
}
