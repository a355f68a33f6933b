/*
 * Shows recommendation items two to a row using the pic_four_item layout. The constructor pairs
 * the flat list into TwoRecommendData, and getView fills a left and a right cell with a cover and
 * a title. Each filled cell keeps its click bundle as its container's tag. On click the bundle is
 * read back, reported with the source id, source name and title, and passed to
 * RecommendViewUtil.dealWithClickType. When the list has an odd count, the last row's right cell
 * is hidden.
 */
package com.zalvafen.tyikan.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.TwoRecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两张图Adapter
 */
public class TwoPicSimpleAdapter extends BaseAdapter {

	private List<TwoRecommendData> items = new ArrayList<TwoRecommendData>();
	private Context context;
	private TypeClickListener listener;
	/**
	 * The source name and the source id below are passed to AppUtils2.reportClick on each click.
	 */
	private String sourceName;
	private int sourceId;

	public void setListener(TypeClickListener listener) {
		this.listener = listener;
	}
	
	public TwoPicSimpleAdapter(Context context, List<RecommendData> datas, String sourceName, int sourceId) {
		super();
		this.context = context;
		this.items = groupTwoRecommendData(datas);
		this.sourceName = sourceName;
		this.sourceId = sourceId;
	}
	
	/**
	 * Groups items two at a time: indices 0 and 1 form the first pair, 2 and 3 the next. Example:
	 * three items give two pairs, and the second has no data2. An empty list gives no rows and
	 * getCount returns 0.
	 */
	private List<TwoRecommendData> groupTwoRecommendData(List<RecommendData> recommendDatas) {
		List<TwoRecommendData> items = new ArrayList<TwoRecommendData>();
		for (int i=0; i<recommendDatas.size(); i=i+2) {
			TwoRecommendData data = new TwoRecommendData();
			data.setData1(recommendDatas.get(i));
			if (i+1<recommendDatas.size()) {
				data.setData2(recommendDatas.get(i+1));
			}
			items.add(data);
		}
		return items;
	}



	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TwoPicSimpleViewHolder holder = null;
		View row = null;

		// Only a fresh row is inflated and has its views looked up; the holder is then stored as
		// the tag so reused rows skip this.
		if (convertView == null) {
			
			row = LayoutInflater.from(context).inflate(R.layout.pic_four_item, null);

			holder = new TwoPicSimpleViewHolder();
			holder.leftContainer = (RelativeLayout) row.findViewById(R.id.two_pic_view_item_rl1);
			holder.rightContainer = (RelativeLayout) row.findViewById(R.id.two_pic_view_item_rl2);
			
			holder.leftImage = (MyImageView) row.findViewById(R.id.two_pic_view_item_img1);
			holder.rightImage = (MyImageView) row.findViewById(R.id.two_pic_view_item_img2);
			holder.leftTitle = (TextView) row.findViewById(R.id.two_pic_view_item_name1);
			holder.rightTitle = (TextView) row.findViewById(R.id.two_pic_view_item_name2);
			row.setTag(holder);
			
		} else {
			row = convertView;
			holder = (TwoPicSimpleViewHolder) row.getTag();
		}
		
		// Each row's pair always has data1, so the left cell never needs a null check.
		TwoRecommendData data = items.get(position);

		holder.leftImage.setImage(data.getData1().getCover());
		holder.leftTitle.setText(data.getData1().getTitle());
		Bundle args1 = AppUtils2.toClickBundle(data.getData1());
		// Storing the bundle on the view and reading it back in onClick ties each click to the
		// item the recycled cell shows now.
		holder.leftContainer.setTag(args1);
		holder.leftContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args = (Bundle) v.getTag();
				AppUtils2.reportClick(sourceId, sourceName, args.getString("title"));
				RecommendViewUtil.dealWithClickType(context, args);
			}
		});
		
		if (data.getData2()!=null) {
			holder.rightImage.setImage(data.getData2().getCover());
			holder.rightTitle.setText(data.getData2().getTitle());
			Bundle args2 = AppUtils2.toClickBundle(data.getData2());
			holder.rightContainer.setTag(args2);
			holder.rightContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle args = (Bundle) v.getTag();
					AppUtils2.reportClick(sourceId, sourceName, args.getString("title"));
					RecommendViewUtil.dealWithClickType(context, args);
				}
			});
			// Restored to visible because a reused row may have hidden it for a one-item pair.
			holder.rightContainer.setVisibility(View.VISIBLE);
		}else {
			// With no second item, the right cell is hidden but keeps its space.
			holder.rightContainer.setVisibility(View.INVISIBLE);
		}

		return row;
	}

	/**
	 * Holds one row's left and right containers, images and titles.
	 */
	class TwoPicSimpleViewHolder{
		public RelativeLayout leftContainer;
		public RelativeLayout rightContainer;
		public MyImageView leftImage;
		public MyImageView rightImage;
		public TextView leftTitle;
		public TextView rightTitle;
	}
}
