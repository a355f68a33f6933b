/*
 * Lays out recommendation items three to a row. The constructor groups the flat list into
 * ThreeRecommendData, and getView fills each cell with a cover and a title. Each filled cell
 * stores its click bundle as its container's tag. On click the bundle is read back, reported with
 * the adapter's source id, source name and title, and then routed through
 * RecommendViewUtil.dealWithClickType with the adapter's context. Cells that the final group lacks
 * are hidden but keep their space.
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
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.ThreeRecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class ThreePicRecommendAdapter extends LazyImageAdapter {

	private List<ThreeRecommendData> items = new ArrayList<ThreeRecommendData>();
	private Context context;
	private TypeClickListener listener;
	/**
	 * The source name and the source id below are passed to AppUtils2.reportClick on every cell
	 * click.
	 */
	private String sourceName;
	private int sourceId;

	public void setListener(TypeClickListener listener) {
		this.listener = listener;
	}
	
	public ThreePicRecommendAdapter(Context context, List<RecommendData> datas, String sourceName, int sourceId) {
		super();
		this.context = context;
		this.items = groupThreeRecommendData(datas);
		this.sourceName = sourceName;
		this.sourceId = sourceId;
	}
	
	/**
	 * Steps through the list three at a time. data1 is always set, and data2 and data3 are set
	 * only when their index is in range. Example: seven items give three groups, and the last
	 * holds only item 7. An empty list yields no rows.
	 */
	private List<ThreeRecommendData> groupThreeRecommendData(List<RecommendData> recommendDatas) {
		List<ThreeRecommendData> items = new ArrayList<ThreeRecommendData>();
		for (int i=0; i<recommendDatas.size(); i=i+3) {
			ThreeRecommendData data = new ThreeRecommendData();
			data.setData1(recommendDatas.get(i));
			if (i+1<recommendDatas.size()) {
				data.setData2(recommendDatas.get(i+1));
			}
			if (i+2<recommendDatas.size()) {
				data.setData3(recommendDatas.get(i+2));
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
		ThreePicViewHolder holder = null;
		View row = null;

		// A fresh row is inflated and its nine views are cached on the holder, which is stored as
		// the row's tag for reuse.
		if (convertView == null) {
			
			row = LayoutInflater.from(context).inflate(R.layout.pic_three_view_item, null);

			holder = new ThreePicViewHolder();
			holder.firstContainer = (RelativeLayout) row.findViewById(R.id.three_pic_view_item_rl1);
			holder.secondContainer = (RelativeLayout) row.findViewById(R.id.three_pic_view_item_rl2);
			holder.thirdContainer = (RelativeLayout) row.findViewById(R.id.three_pic_view_item_rl3);
			
			holder.firstImage = (MyImageView) row.findViewById(R.id.three_pic_view_item_img1);
			holder.secondImage = (MyImageView) row.findViewById(R.id.three_pic_view_item_img2);
			holder.thirdImage = (MyImageView) row.findViewById(R.id.three_pic_view_item_img3);
			
			holder.firstTitle = (TextView) row.findViewById(R.id.three_pic_view_item_name1);
			holder.secondTitle = (TextView) row.findViewById(R.id.three_pic_view_item_name2);
			holder.thirdTitle = (TextView) row.findViewById(R.id.three_pic_view_item_name3);
			row.setTag(holder);
			
		} else {
			row = convertView;
			holder = (ThreePicViewHolder) row.getTag();
		}
		
		// The grouping always fills data1, so only the second and third cells need null checks.
		ThreeRecommendData data = items.get(position);
		
		// 三张图分别点击跳转三个不同的视频
		holder.firstImage.setImage(data.getData1().getCover(), getLazyLoadImage(), getIndex());
		holder.firstTitle.setText(data.getData1().getTitle());
		Bundle args1 = AppUtils2.toClickBundle(data.getData1());
		// Because the bundle is kept on the view and read back in onClick, a recycled container
		// acts for the item it now shows.
		holder.firstContainer.setTag(args1);
		holder.firstContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args = (Bundle) v.getTag();
				AppUtils2.reportClick(sourceId,sourceName,args.getString("title"));
				RecommendViewUtil.dealWithClickType(context, args);
			}
		});
		
		if (data.getData2()!=null) {
			holder.secondImage.setImage(data.getData2().getCover(), getLazyLoadImage(), getIndex());
			holder.secondTitle.setText(data.getData2().getTitle());
			Bundle args2 = AppUtils2.toClickBundle(data.getData2());
			holder.secondContainer.setTag(args2);
			holder.secondContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle args = (Bundle) v.getTag();
					AppUtils2.reportClick(sourceId,sourceName,args.getString("title"));
					RecommendViewUtil.dealWithClickType(context, args);
				}
			});
			// Shown again because a recycled row may have hidden this container for a shorter
			// group.
			holder.secondContainer.setVisibility(View.VISIBLE);
		}else {
			// Missing item: INVISIBLE hides the cell while the slot still takes its space in the
			// layout.
			holder.secondContainer.setVisibility(View.INVISIBLE);
		}
		
		if (data.getData3()!=null) {
			holder.thirdImage.setImage(data.getData3().getCover(), getLazyLoadImage(), getIndex());
			holder.thirdTitle.setText(data.getData3().getTitle());
			Bundle args3 = AppUtils2.toClickBundle(data.getData3());
			holder.thirdContainer.setTag(args3);
			holder.thirdContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle args = (Bundle) v.getTag();
					AppUtils2.reportClick(sourceId,sourceName,args.getString("title"));
					RecommendViewUtil.dealWithClickType(context, args);
				}
			});
			holder.thirdContainer.setVisibility(View.VISIBLE);
		}else {
			// Same as the second cell: hidden but still taking its space when the group has fewer
			// than three items.
			holder.thirdContainer.setVisibility(View.INVISIBLE);
		}

		return row;
	}

	/**
	 * Caches one row's three containers, images and titles so reused rows skip findViewById.
	 */
	class ThreePicViewHolder{
		public RelativeLayout firstContainer;
		public RelativeLayout secondContainer;
		public RelativeLayout thirdContainer;
		public MyImageView firstImage;
		public MyImageView secondImage;
		public MyImageView thirdImage;
		public TextView firstTitle;
		public TextView secondTitle;
		public TextView thirdTitle;
	}
}
