/*
 * Grid adapter for gold-zone tiles, drawn from the images array of drawable resource ids. Each
 * tile's image is half the screen width with a 220:130 width-to-height ratio. The holder caches
 * the tile's views on the recycled row view.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

/**
 * 金币专区条目
 */
public class GoldZoneAdapter extends BaseAdapter {

	private Context context ;
	/**
	 * The row count comes from this array's length, so an empty array gives a grid with no tiles.
	 */
	private int[] images = new int[]{};

	public GoldZoneAdapter(Context c) {
		context = c;
	}

	@Override
	public int getCount() {

		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		GoldZoneHolder goldZoneHolder =null ;
		if (null == view) {
			goldZoneHolder = new GoldZoneHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.gold_zone_gridlist_item, null);

			goldZoneHolder.image = (MyImageView) view
					.findViewById(R.id.img_gold_zone_title);
			goldZoneHolder.nameView = (TextView) view
					.findViewById(R.id.tv_name);
			goldZoneHolder.leftView = (TextView) view
					.findViewById(R.id.tv_left);
			goldZoneHolder.exchangedView= (TextView) view
					.findViewById(R.id.tv_already_exchanged);
			view.setTag(goldZoneHolder) ;
		} else {
			goldZoneHolder = (GoldZoneHolder) view.getTag() ;
		}
		LayoutParams lp = (LayoutParams) goldZoneHolder.image.getLayoutParams();
		lp.width = AppUtils2.getScreenWidth(context) / 2;
		// On a 720 px wide screen the width is 360 and the height is 360*130/220 = 212 after
		// integer division.
		lp.height = lp.width *130/220;
		goldZoneHolder.image.setLayoutParams(lp);

		goldZoneHolder.image.setImageResource(images[position]);

		return view;
	}

	static class GoldZoneHolder{
		MyImageView image ;
		TextView nameView ;
		TextView leftView ;
		TextView exchangedView ;
	}
}
