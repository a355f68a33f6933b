/*
 * Shows three guide images in a ViewPager and reports taps to an OnGuideClickListener along with
 * the tapped page's position. On the first two pages a tap on the image is reported. On the last
 * page an enter button is made visible, and taps are reported through it instead. Each page is
 * inflated fresh in instantiateItem and removed in destroyItem.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zalvafen.tyikan.R;

public class NewGuideAdapter extends PagerAdapter {

	private Context context;
	private OnGuideClickListener listener;
	/**
	 * Array order is page order, and its length is the page count.
	 */
	private Integer[] guideImages = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3 };

	public NewGuideAdapter(Context context, OnGuideClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return guideImages.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is the inflated view that instantiateItem returns.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_guide_layout, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.guide_image);
		Button btnEnter = (Button) view.findViewById(R.id.btn_click_enter);
		imageView.setImageResource(guideImages[position]);
		// Only the last page shows the enter button; the others leave it in its layout state and
		// listen on the image.
		if (position == (guideImages.length - 1)) {
			btnEnter.setVisibility(View.VISIBLE);
			btnEnter.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					listener.onItemClick(position, v);
				}
			});
		} else {
			imageView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					listener.onItemClick(position, v);
				}
			});
		}
		container.addView(view, 0);
		return view;
	}

	/**
	 * This removes the view from the container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Receives the page position and the view tapped: the enter button on the last page, the image
	 * on the others.
	 */
	public interface OnGuideClickListener {
		void onItemClick(int position, View view);
	}

}
