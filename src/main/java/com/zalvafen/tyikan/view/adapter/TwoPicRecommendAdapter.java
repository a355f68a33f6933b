/*
 * Lays out recommendation items two to a row. The constructor pairs the flat list into
 * TwoRecommendData, and getView fills the left and right cells with a cover and a title. Each
 * filled cell stores its click bundle as its container's tag. A click reads the bundle back,
 * reports it with the adapter's source id, source name and title, and hands it to
 * RecommendViewUtil.dealWithClickType. The right cell is hidden when a pair has only one item.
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
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两张图Adapter
 * 
 * 
 */
public class TwoPicRecommendAdapter extends BaseAdapter {

	private List<TwoRecommendData> items = new ArrayList<TwoRecommendData>();
	private Context context;
	/**
	 * The source name and the source id below go into every click report.
	 */
	private String sourceName;
	private int sourceId;

	public TwoPicRecommendAdapter(Context context,List<RecommendData> datas, String sourceName, int sourceId) {
		super();
		this.context = context;
		this.items = pairRecommendData(datas);
		this.sourceName = sourceName;
		this.sourceId = sourceId;
	}
	
	/**
	 * Pairs the items at indices 0 and 1, 2 and 3, and so on. With an odd count such as five, the
	 * third pair holds only item 5 and its data2 is left unset. An empty list gives no rows.
	 */
	private List<TwoRecommendData> pairRecommendData(List<RecommendData> recommendDatas) {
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
		TwoPicViewHolder holder = null;
		View row = null;

		// A fresh row is inflated and its six views are cached on a holder stored as the row's
		// tag; a reused row gets that holder back.
		if (convertView == null) {
			
			row = LayoutInflater.from(context).inflate(R.layout.pic_two_view_item, null);

			holder = new TwoPicViewHolder();
			holder.leftContainer = (RelativeLayout) row.findViewById(R.id.two_pic_view_item_rl1);
			holder.rightContainer = (RelativeLayout) row.findViewById(R.id.two_pic_view_item_rl2);
			
			holder.leftImage = (MyImageView) row.findViewById(R.id.two_pic_view_item_img1);
			holder.rightImage = (MyImageView) row.findViewById(R.id.two_pic_view_item_img2);
			holder.leftTitle = (TextView) row.findViewById(R.id.two_pic_view_item_name1);
			holder.rightTitle = (TextView) row.findViewById(R.id.two_pic_view_item_name2);
			row.setTag(holder);
			
		} else {
			row = convertView;
			holder = (TwoPicViewHolder) row.getTag();
		}
		
		TwoRecommendData data = items.get(position);

		// data1 is always set by the pairing, so the left cell is filled without a null check.
		holder.leftImage.setImage(data.getData1().getCover());
		holder.leftTitle.setText(data.getData1().getTitle());
		Bundle args1 = AppUtils2.toClickBundle(data.getData1());
		// The bundle rides on the container and is read back from the clicked view, so a recycled
		// cell always reports and opens its current item.
		holder.leftContainer.setTag(args1);
		holder.leftContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args = (Bundle) v.getTag();
				AppUtils2.reportClick(sourceId,sourceName,args.getString("title"));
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
					AppUtils2.reportClick(sourceId,sourceName,args.getString("title"));
					RecommendViewUtil.dealWithClickType(context, args);
				}
			});
			// Made visible again in case this recycled row last showed a one-item pair.
			holder.rightContainer.setVisibility(View.VISIBLE);
		}else {
			// A one-item pair hides the right cell with INVISIBLE, so the left cell keeps its
			// place.
			holder.rightContainer.setVisibility(View.INVISIBLE);
		}

		return row;
	}

	/**
	 * Caches the left and right containers, images and titles of one row.
	 */
	class TwoPicViewHolder{
		public RelativeLayout leftContainer;
		public RelativeLayout rightContainer;
		public MyImageView leftImage;
		public MyImageView rightImage;
		public TextView leftTitle;
		public TextView rightTitle;
	}
}
