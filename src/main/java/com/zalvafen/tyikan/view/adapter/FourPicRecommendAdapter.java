/*
 * Lays out recommendation items four to a row. The flat list given to the constructor is cut into
 * FourRecommendData groups, and getView fills each of the four cells with a cover image and a
 * title. Each filled cell stores the bundle from AppUtils2.toClickBundle as its container's tag. A
 * click reads that bundle back, reports it with code 10040, the source name and the title, then
 * passes it to the TypeClickListener. Slots that the final group lacks show a placeholder image
 * with the title hidden.
 */
package com.zalvafen.tyikan.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.beans.FourRecommendData;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 四张图Adapter
 * 
 * 
 */
public class FourPicRecommendAdapter extends LazyImageAdapter {

	private List<FourRecommendData> items = new ArrayList<FourRecommendData>();
	private Context context;
	/**
	 * Receives every cell click and is called without a null check, so setListener must run before
	 * the user can tap a cell.
	 */
	private TypeClickListener listener;
	/**
	 * Sent with each click report; the constructor overwrites this empty default.
	 */
	private String sourceName = "";

	public void setListener(TypeClickListener listener) {
		this.listener = listener;
	}
	
	public FourPicRecommendAdapter(Context context, List<RecommendData> datas, String sourceName) {
		super();
		this.context = context;
		this.items = groupFourRecommendData(datas);
		this.sourceName = sourceName;
	}
	
	/**
	 * Walks the list in steps of four. data1 is always filled, and data2 to data4 are filled only
	 * while their index is in range. Example: six items give two groups, and the second holds
	 * items 5 and 6 with data3 and data4 unset. An empty list gives no groups, so getCount returns
	 * 0.
	 */
	private List<FourRecommendData> groupFourRecommendData(List<RecommendData> recommendDatas) {
		List<FourRecommendData> items = new ArrayList<FourRecommendData>();
		for (int i=0; i<recommendDatas.size(); i=i+4) {
			FourRecommendData data = new FourRecommendData();
			data.setData1(recommendDatas.get(i));
			if (i+1<recommendDatas.size()) {
				data.setData2(recommendDatas.get(i+1));
			}
			if (i+2<recommendDatas.size()) {
				data.setData3(recommendDatas.get(i+2));
			}
			if (i+3<recommendDatas.size()) {
				data.setData4(recommendDatas.get(i+3));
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
		FourPicViewHolder holder = null;
		View row = null;

		// A fresh row is inflated and its twelve views are looked up once and kept on the holder;
		// a reused row gets the holder back from its tag.
		if (convertView == null) {
			
			row = LayoutInflater.from(context).inflate(R.layout.pic_four_view_item, null);

			holder = new FourPicViewHolder();
			holder.firstContainer = (RelativeLayout) row.findViewById(R.id.two_pic_view_item_rl1);
			holder.secondContainer = (RelativeLayout) row.findViewById(R.id.two_pic_view_item_rl2);
			holder.thirdContainer = (RelativeLayout) row.findViewById(R.id.two_pic_view_item_rl3);
			holder.fourthContainer = (RelativeLayout) row.findViewById(R.id.two_pic_view_item_rl4);
			
			holder.firstImage = (MyImageView) row.findViewById(R.id.two_pic_view_item_img1);
			holder.secondImage = (MyImageView) row.findViewById(R.id.two_pic_view_item_img2);
			holder.thirdImage = (MyImageView) row.findViewById(R.id.two_pic_view_item_img3);
			holder.fourthImage = (MyImageView) row.findViewById(R.id.two_pic_view_item_img4);
			
			holder.firstTitle = (TextView) row.findViewById(R.id.two_pic_view_item_name1);
			holder.secondTitle = (TextView) row.findViewById(R.id.two_pic_view_item_name2);
			holder.thirdTitle = (TextView) row.findViewById(R.id.two_pic_view_item_name3);
			holder.fourthTitle = (TextView) row.findViewById(R.id.two_pic_view_item_name4);
			row.setTag(holder);
			
		} else {
			row = convertView;
			holder = (FourPicViewHolder) row.getTag();
		}
		
		// The grouping always sets data1, so the first cell is filled without a null check.
		FourRecommendData data = items.get(position);
		holder.firstImage.setImage(data.getData1().getCover(), getLazyLoadImage(), getIndex());
		holder.firstTitle.setText(data.getData1().getTitle());
		Bundle args1 = AppUtils2.toClickBundle(data.getData1());
		// The bundle is stored on the container and read back from the clicked view, so a recycled
		// container always acts for the item bound to it last.
		holder.firstContainer.setTag(args1);
		holder.firstContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args = (Bundle) v.getTag();
				// Clicks from this adapter are reported with the fixed code 10040, not a
				// per-source id.
				AppUtils2.reportClick(10040, sourceName, args.getString("title"));
				listener.onClickType(args);
			}
		});
		
		// 第二个
		if (data.getData2()!=null) {
			holder.secondImage.setImage(data.getData2().getCover(), getLazyLoadImage(), getIndex());
			holder.secondTitle.setText(data.getData2().getTitle());
			Bundle args2 = AppUtils2.toClickBundle(data.getData2());
			holder.secondContainer.setTag(args2);
			holder.secondContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle args = (Bundle) v.getTag();
					AppUtils2.reportClick(10040, sourceName, args.getString("title"));
					listener.onClickType(args);
				}
			});
		}else {
			// No item for this slot: show the loading_pic placeholder and hide the title.
			// INVISIBLE keeps the title's space, so the other cells do not shift.
			holder.secondImage.setImageDrawable(context.getResources().getDrawable(R.drawable.loading_pic));
			holder.secondTitle.setVisibility(View.INVISIBLE);
		}
		
		// 第三个
		if (data.getData3()!=null) {
			holder.thirdImage.setImage(data.getData3().getCover(), getLazyLoadImage(), getIndex());
			holder.thirdTitle.setText(data.getData3().getTitle());
			Bundle args3 = AppUtils2.toClickBundle(data.getData3());
			holder.thirdContainer.setTag(args3);
			holder.thirdContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle args = (Bundle) v.getTag();
					AppUtils2.reportClick(10040, sourceName, args.getString("title"));
					listener.onClickType(args);
				}
			});
		}else {
			// Same placeholder handling as the second slot when the group has no third item.
			holder.thirdImage.setImageDrawable(context.getResources().getDrawable(R.drawable.loading_pic));
			holder.thirdTitle.setVisibility(View.INVISIBLE);
		}
		
		// 第四个
		if (data.getData4()!=null) {
			holder.fourthImage.setImage(data.getData4().getCover(), getLazyLoadImage(), getIndex());
			holder.fourthTitle.setText(data.getData4().getTitle());
			Bundle args4 = AppUtils2.toClickBundle(data.getData4());
			holder.fourthContainer.setTag(args4);
			holder.fourthContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle args = (Bundle) v.getTag();
					AppUtils2.reportClick(10040, sourceName, args.getString("title"));
					listener.onClickType(args);
				}
			});
		}else {
			// Same placeholder handling when the group has no fourth item, which happens whenever
			// the list length is not a multiple of four.
			holder.fourthImage.setImageDrawable(context.getResources().getDrawable(R.drawable.loading_pic));
			holder.fourthTitle.setVisibility(View.INVISIBLE);
		}

		return row;
	}

	/**
	 * Holds one row's four containers, images and titles; first to fourth match data1 to data4 of
	 * the group.
	 */
	class FourPicViewHolder{
		public RelativeLayout firstContainer;
		public RelativeLayout secondContainer;
		public RelativeLayout thirdContainer;
		public RelativeLayout fourthContainer;
		public MyImageView firstImage;
		public MyImageView secondImage;
		public MyImageView thirdImage;
		public MyImageView fourthImage;
		public TextView firstTitle;
		public TextView secondTitle;
		public TextView thirdTitle;
		public TextView fourthTitle;
	}
}
