/*
 * Shows RecommendData items in a ViewPager with a row of dots that tracks the current page. The
 * constructor inflates the layout once through initView. setList stores the type and items, then
 * builds the dots, the adapter and the page listener. selectDot moves the highlight and logs a
 * tracking event. The scroll and tap callbacks are read only when an event happens, so either can
 * be registered at any time.
 */
package com.zalvafen.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.ActionListener;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.view.adapter.ImageAdapter1;

import java.util.List;

/** 图库view */
public class ImageGallery extends LinearLayout
{

	public static final String TAG = ImageGallery.class.getSimpleName();

	private List<RecommendData> items; // 数据源
	private ActionListener pageScrollListener; // 翻动gallery事件回调函数
	private TypeClickListener clickTypeListener; // 点击gallery条目事件回调函数

	public ImageGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// context must be set before initView, which inflates through it.
		this.context = context;
		this.items = null;
		initView();
	}

	public void setOnPageScrolledListener(ActionListener pageScrollListener)
	{
		this.pageScrollListener = pageScrollListener;
	}

	public void setOnClickTypeListener(TypeClickListener clickTypeListener)
	{
		this.clickTypeListener = clickTypeListener;
	}

	private int type = -1; // 图片展示模板
	private Context context;

	public void initView()
	{
		// The layout is inflated without a parent and then added as this view's only child, so the
		// pager, dot row and caption are looked up in it first.
		View view = LayoutInflater.from(context).inflate(R.layout.image_gallery, null);
		viewPager = (ViewPager) view.findViewById(R.id.vp_main);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		viewPager.setLayoutParams(lp);
		dotContainer = (LinearLayout) view.findViewById(R.id.ll_fling_desc_image);
		descText = (TextView) view.findViewById(R.id.tv_fling_desc);
		descText.setVisibility(View.GONE);
		addView(view);
	}

	/** 设置gallery数据源 */
	public void setList(int type, List<RecommendData> items)
	{
		this.type = type;
		this.items = items;
		setList();
	}

	/**
	 * 设置gallery数据源
	 */
	public void setList()
	{
		// Nothing is built for a null or empty list, or for one whose first item is null.
		if ((null != items) && !items.isEmpty() && (null != items.get(0)))
		{
			// Types 1, 2 and 3 mean that many images per page. Any other type gives -1, so
			// pageCount is not positive and the method returns.
			int pageSize = 1 == type ? 1 : (2 == type ? 2 : (3 == type ? 3 : -1));
			/* 按照 细单位 展示 pageSize 个图片， 或者 总条数 */
			int pageCount = items.size() / pageSize;
			if (pageCount > 0)
			{
				// Dots are rebuilt from scratch on each call; with one page the row is hidden and
				// left empty.
				dotContainer.removeAllViews();
				if (1 == pageCount)
				{
					dotContainer.setVisibility(View.GONE);
				} else if (1 < pageCount)
				{
					dotContainer.setVisibility(View.VISIBLE);
					for (int i = 0; i < pageCount; i++)
					{
						ImageView point = new ImageView(context);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
						lp.setMargins(3, 0, 3, 0);
						dotContainer.addView(point, lp);
						if (0 == i)
						{
							// dot01 marks the selected page and dot02 marks the others.
							point.setBackgroundResource(R.drawable.dot01);
						} else
						{
							point.setBackgroundResource(R.drawable.dot02);
						}
					}
				}
			} else
			{
				return;
			}
			ImageAdapter1 adapter = null;
			if (1 == type)
			{
				adapter = new ImageAdapter1(context, items);
				// Taps go to the listener given by setOnClickTypeListener, also when it comes later.
				adapter.setListener(new TypeClickListener()
				{
					@Override
					public void onClickType(Bundle args)
					{
						if (null != clickTypeListener)
						{
							clickTypeListener.onClickType(args);
						}
					}
				});
				viewPager.setAdapter(adapter);
				// The start index is a multiple of items.size(), so index % size is 0 and the
				// first item lines up with the first dot: with 4 items the pager opens at page
				// 400.
				int pos = items.size() * 100;// 循环滚动
				viewPager.setCurrentItem(pos);
			}

			// This listener is attached for every type, including when no adapter was set here.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{

				@Override
				public void onPageSelected(int index)
				{
					Logger.debug(TAG, "onPageSelected arg0 = " + index);
					// Pager indexes run past the list, so they are wrapped: page 402 with 4 items
					// selects dot 2.
					selectDot(index % items.size());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2)
				{
					if (null != pageScrollListener)
					{
						// Fires on every scroll progress callback, not once per page change.
						pageScrollListener.onAction();
					}

				}

				@Override
				public void onPageScrollStateChanged(int arg0)
				{
				}
			});
		}
	}

	private ViewPager viewPager;
	private LinearLayout dotContainer; // 指示器容器
	private TextView descText;

	public void selectDot(int pos)
	{
		// All dots are first reset to dot02 so that only pos ends up highlighted; pos must be a
		// valid index into both the dot row and items.
		for (int i = 0, count = dotContainer.getChildCount(); i < count; i++)
		{
			View view = dotContainer.getChildAt(i);
			view.setBackgroundResource(R.drawable.dot02);
		}
		View child = dotContainer.getChildAt(pos);
		child.setBackgroundResource(R.drawable.dot01);
		// The tracking label is the item's title, or "" when the item at pos is null.
		AppUtils2.trackEvent(20001, pos, items.get(pos) == null ? "" : items.get(pos).getTitle());
	}

}
