/*
 * Shows recommendation focus items in a list. Each row has a title, a cover sized from the screen
 * width, an optional sequence number, and either a subscript tag with its description split across
 * two views or a plain description. Views are looked up again on every bind, and the row's tag
 * holds the item's click bundle rather than a holder. A click reports itself under the adapter's
 * categoryId and categoryName, then opens the item through RecommendViewUtil. In series mode the
 * full list and index are passed too.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class FocusAdapter extends LazyImageAdapter {

	private Context context;
	private List<RecommendData> items;
	/**
	 * Unboxed when a row is bound, so it must not be null.
	 */
	private Boolean showNumber;

	/**
	 * Passed straight to the image view's setImage for each cover.
	 */
	private Boolean lazyLoad;
	private int categoryId;
	private String categoryName;

	class ViewHolder {
		// 标题
		TextView titleView;
		// 描述文本
		TextView descView;
		// 有角标时的描述
		TextView subscriptView;
		// 角标描述
		TextView subscriptDescView;
		// 角标区域
		View tagLayout;
		TextView tagView;
		MyImageView imageView;
		// 分割线
		ImageView lineView;

		// 序号
		TextView numberView;
	}

	public FocusAdapter(Context context, List<RecommendData> items, Boolean showNumber, int categoryId,
			String categoryName, Boolean lazyLoad) {
		super();
		this.context = context;
		this.items = items;
		this.showNumber = showNumber;
		this.categoryId = categoryId;
		this.categoryName = categoryName;
        // 是否需要lazyLoad
		this.lazyLoad = lazyLoad;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArrayList<View> numberViewList = new ArrayList<View>();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_focus_item, null);
		}
		// A recycled row is bound again to this position's item.
		{
			// 焦点图
			ViewHolder holder = new ViewHolder();

			holder.titleView = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_title);

			holder.descView = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_desc);

			holder.subscriptView = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_desc1);
			holder.subscriptDescView = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_desc2);

			holder.tagLayout = convertView.findViewById(R.id.fragment_recommend_focus_item_tag_layout);
			holder.tagView = (TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_tag);

			holder.imageView = (MyImageView) convertView.findViewById(R.id.fragment_recommend_focus_item_pic);

			holder.lineView = (ImageView) convertView.findViewById(R.id.fragment_recommend_focus_item_line);

			holder.numberView = (TextView) convertView.findViewById(R.id.fragment_rd_item_number);
			// Numbering starts at 2, so the row at position 0 shows "2" and position 3 shows "5".
			holder.numberView.setText("" + (position + 2));
			holder.numberView.setVisibility(showNumber ? View.VISIBLE : View.GONE);

			RecommendData itemVal = items.get(position);

			holder.titleView.setText(itemVal.getTitle());
			// The click bundle is stored on the row so the listener can read the title to report
			// from the view it receives.
			convertView.setTag(AppUtils2.toClickBundle(items.get(position)));
			// The listener is replaced on every bind, so the final position it captures always
			// matches the item now in the row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = (Bundle) v.getTag();
					// 推荐-焦点
					AppUtils2.reportClick(categoryId, categoryName, bundle.getString("title"));

					if (AppUtils2.isProgramSeries(context)) {

						Bundle extSeries = new Bundle();
						extSeries.putInt("series_id", position);
						// Series mode needs items to be an ArrayList, or this cast throws.
						ArrayList<RecommendData> series_list = (ArrayList<RecommendData>) items;
						extSeries.putParcelableArrayList("series_list", series_list);
						extSeries.putString("series_click_type", getIsSeries());

						Bundle itemBundle = AppUtils2.toClickBundle(series_list.get(position), extSeries);

						// 从推荐页统一进入
						RecommendViewUtil.dealWithClickType(context, itemBundle);
					} else {
						// 从推荐页统一进入
						RecommendViewUtil.dealWithClickType(context, AppUtils2.toClickBundle(items.get(position)));
					}
				}

			});
			// 有角标
			if (itemVal.getSubscript() != null && itemVal.getSubscript().length() > 0) {
				holder.subscriptView.setVisibility(View.VISIBLE);
				holder.tagLayout.setVisibility(View.VISIBLE);
				holder.descView.setVisibility(View.GONE);

				holder.tagView.setText(itemVal.getSubscript());
				 RecommendViewUtil.splitTextIntoViews(context, holder.subscriptView,
				         holder.subscriptDescView, itemVal.getDescription());
			} else {
				holder.subscriptView.setVisibility(View.GONE);
				holder.tagLayout.setVisibility(View.GONE);
				holder.descView.setVisibility(View.VISIBLE);

				holder.descView.setText(itemVal.getDescription());
			}
			// 有图
			if (itemVal.getCover() != null && itemVal.getCover().length() > 0) {
				setImageSize(holder.imageView);
				holder.imageView.setImage(itemVal.getCover(), lazyLoad, getIndex());
			}
			// 线
			holder.lineView.setVisibility(View.GONE);

			numberViewList.add(holder.numberView);

		}
		return convertView;
	}

	/**
	 * Sets the view to a quarter of the screen width with a 200:150 aspect. On a 1080px screen
	 * that gives 270 wide and 270 * 150 / 200 = 202 high after integer division.
	 */
	public void setImageSize(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int screenWidth = AppUtils2.getScreenWidth(context);
		params.width = screenWidth * 2 / 8;
		params.height = params.width * 150 / 200;
		view.setLayoutParams(params);
	}
}
