/*
 * Feeds a Gallery with full-screen guide pages. The images come from three bundled drawables, or
 * from the drawables list when useDrawables is true. Each call builds a new ImageView and ignores
 * convertView. When the drawables list is used and holds more than one page, each page gets a
 * two-second alpha animation: even positions fade out and odd positions fade in.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.ArrayList;

public class GuideGalleryAdapter extends BaseAdapter {

	private Integer[] guideImages = new Integer[]{
			R.drawable.guide1 ,R.drawable.guide2, R.drawable.guide3,
	};
	private Context context ;
	private ArrayList<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Chooses the image source for getCount and getView, so both read from the same collection.
	 */
	private boolean useDrawables = false;
	
	public GuideGalleryAdapter(Context c){
		context = c ;
	}
	
	@Override
	public int getCount() {
		return useDrawables?drawables.size():guideImages.length;
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself rather than an image or resource id.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ImageView imgView = new ImageView(context);
		if(useDrawables){
			imgView.setImageDrawable(drawables.get(pos));
		}else{
			imgView.setImageResource(guideImages[pos]) ;
		}

		int screenHeight = AppUtils2.getScreenHeight(context) ;
		// Screens at least 800 px tall crop to fill; shorter screens use FIT_XY, which stretches
		// the image to the view's exact bounds.
		if(screenHeight >= 800){
			imgView.setScaleType(ScaleType.CENTER_CROP) ;
		}else{
			imgView.setScaleType(ScaleType.FIT_XY) ;
		}
		// Gallery.LayoutParams because the returned view is placed directly in a Gallery.
		imgView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) ;
		
		if(useDrawables && getCount() > 1){
			AlphaAnimation animation = null;

			// Position 0 fades from 1.0 to 0.3 and position 1 from 0.3 to 1.0, so neighbouring
			// pages fade in opposite directions.
			if(pos % 2 == 0){
				animation = new AlphaAnimation(1.0f, 0.3f);
			}
			else{
				animation = new AlphaAnimation(0.3f, 1.0f);
			}

			animation.setDuration(2000);
			// setAnimation hands the animation to the view, which runs it when the view is drawn,
			// not at this call.
			imgView.setAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation anim) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation anim) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation anim) {
					
				}
			});
		}
		
		return imgView;
	}
}
