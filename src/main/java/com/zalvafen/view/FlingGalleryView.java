/*
 * Builds a paged image gallery inside a frame. setList turns a list into a row of page-indicator
 * dots, a circular FlingGallery and a caption, and updateIndicator re-syncs the dots and caption
 * each time a slide animation ends. The dot container, caption and gallery are shared fields that
 * both methods use. Touches on the gallery container are routed through onTouch to the gallery.
 */
package com.zalvafen.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.view.adapter.FlingGalleryAdapter;

import java.util.List;

//FlingGallery画廊view
public class FlingGalleryView extends FrameLayout implements View.OnTouchListener
{
	public static final String TAG = FlingGalleryView.class.getSimpleName();

	protected FlingGalleryView(Context context)
	{
		super(context);
		this.context = context;
	}

	private int galleryType; // 图片展示模板

	private Context context;

	private TextView descText;
	private LinearLayout pointContainer; // 指示器容器
	private LinearLayout galleryContainer; // gallery容器
	private FlingGallery gallery; // 画廊

	/** 设置gallery数据源 */
	public void setList(final List resp)
	{
		if ((null != resp))
		{
			// galleryType 1, 2 and 3 mean that many images per page. Any other value gives -1,
			// which makes pageCount zero or negative, so the method returns at the else branch.
			int pageSize = 1 == galleryType ? 1 : (2 == galleryType ? 2 : (3 == galleryType ? 3 : -1));
			/* 按照 细单位 展示 pageSize 个图片， 或者 总条数 */
			int pageCount = resp.size() / pageSize;
			// Only whole pages count: 5 items at two per page give 5 / 2 = 2 pages, and the fifth
			// item gets no dot.
			if (pageCount > 0)
			{
				// Old dots are cleared first, so repeated calls do not stack indicators.
				pointContainer.removeAllViews();
				if (1 == pageCount)
				{
					// A single page needs no indicator, so the dot row is hidden and the first
					// item's text becomes the caption.
					pointContainer.setVisibility(View.GONE);
					descText.setText(resp.get(0).toString());
				} else if (1 < pageCount)
				{
					pointContainer.setVisibility(View.VISIBLE);
					for (int i = 0; i < pageCount; i++)
					{
						ImageView point = new ImageView(context);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
						lp.setMargins(5, 0, 5, 0);
						pointContainer.addView(point, lp);
						// The first dot starts focused to match the gallery's starting item, and
						// the caption shows item 0.
						if (0 == i)
						{
							point.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.fling_point_focsed));
							descText.setText(resp.get(0).toString());
						} else
						{
							point.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.fling_point_unfocsed));
						}
					}
				}
			} else
			{
				return;
			}

			// A new FlingGallery is created on every call and added to galleryContainer, and only
			// type 1 attaches an adapter.
			gallery = new FlingGallery(context);
			if (1 == galleryType)
			{
				gallery.setAdapter(new FlingGalleryAdapter(context, resp));
			} else if (2 == galleryType)
			{

			} else if (3 == galleryType)
			{

			}
			gallery.setIsGalleryCircular(true);
			gallery.setAnimationListener(new Animation.AnimationListener()
			{

				public void onAnimationStart(Animation arg0)
				{

				}

				public void onAnimationRepeat(Animation arg0)
				{

				}

				public void onAnimationEnd(Animation arg0)
				{

					// Re-syncs the dots and caption once each slide animation has ended.
					updateIndicator(resp);
				}
			});
			// The height keeps a 640:350 ratio to the screen width: a 1080 px wide screen gives
			// 1080 / 640.0 * 350 = 590.625, which is cast down to 590 px.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (AppUtils2.getScreenWidth(context) / 640.0 * 350));
			galleryContainer.addView(gallery, lp);
			galleryContainer.setOnTouchListener(this);

		}

	}

	/** 更新指示器 */
	public void updateIndicator(List resp)
	{
		// Walks every dot, focusing the one whose index equals the gallery's current position and
		// showing that item's text; the rest are set unfocused. resp must hold at least as many
		// items as there are dots.
		int pointCount = pointContainer.getChildCount();
		for (int i = 0; i < pointCount; i++)
		{
			ImageView _point = (ImageView) pointContainer.getChildAt(i);
			if (i == gallery.getCurrentPosition())
			{
				_point.setBackgroundResource(R.drawable.fling_point_focsed);
				descText.setText(resp.get(i).toString());
			} else
			{
				_point.setBackgroundResource(R.drawable.fling_point_unfocsed);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (v.getId())
		{
		case R.id.ll_fling_view:
			// Only events from the view with id ll_fling_view go to the gallery's own touch
			// handling; all others fall back to this frame's onTouchEvent.
			return gallery.onGalleryTouchEvent(event);
		default:
			return super.onTouchEvent(event);
		}
	}

}
