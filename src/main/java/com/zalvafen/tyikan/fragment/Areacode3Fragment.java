/*
 * Builds a live-programme section. For each entry of area.getData() it appends one row to the root
 * LinearLayout, then, if area.getChannels() has entries, a bottom strip of channel tiles. setData
 * must come before onCreateView. Each row, button and tile holds a click bundle in its view tag. A
 * click reports event 10003 with the area label's name when a label exists, then forwards the
 * bundle to the TypeClickListener. onResume rebinds the existing rows from the current data
 * without inflating new ones. It expects exactly one child of the root to come before the rows.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Areacode3Fragment extends BaseFragment {

	protected static String TAG = Areacode3Fragment.class.getSimpleName();

	private RecommendArea area;
	private TypeClickListener clickListener;
	/**
	 * Kept so that onResume can find and rebind the rows built here.
	 */
	private View rootView;
	
	private ImageView icon;
	private TextView nameView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout's root must be a LinearLayout, because initView and onResume both cast it to
		// one.
		rootView = inflater.inflate(R.layout.fragment_recommend_live,
				container, false);
		initView(inflater, rootView);
		return rootView;
	}

	private void initView(LayoutInflater inflater, View containerView) {
		try {
			icon = (ImageView) containerView.findViewById(R.id.fragment_recommend_live_icon);
			nameView = (TextView) containerView.findViewById(R.id.fragment_recommend_live_name);
			
			List<RecommendData> pools = area.getData();
			if (pools != null && pools.size() > 0) {
				for (int i = 0; i < pools.size(); i++) {
					LinearLayout linearLayout = (LinearLayout) inflater.inflate(
							R.layout.fragment_recommend_live_item, null);
					// The index and the full list are passed so setContentItem can tell which row
					// is last.
					setContentItem(linearLayout, i, pools);
					
					((LinearLayout)containerView).addView(linearLayout);
				}
			}
			// The channel strip is appended after all programme rows, so it always comes last in
			// the root.
			List<RecommendData> channels = area.getChannels();
			if (channels != null && channels.size() > 0) {
				RelativeLayout relativeLayout = (RelativeLayout) inflater
						.inflate(R.layout.fragment_recommend_live_bottom, null);
				LinearLayout buttomContent = (LinearLayout) relativeLayout
						.findViewById(R.id.fragment_recommend_live_bottom_content);

				for (int i = 0; i < channels.size(); i++) {
					RecommendData pool = channels.get(i);
					// This marks each channel as live type 1 on the shared data object itself,
					// before its click bundle is built.
					pool.setLiveType(1);
					LinearLayout linearLayout = (LinearLayout) inflater.inflate(
							R.layout.fragment_recommend_live_bottom_item, null);
					
					Bundle bundle = AppUtils2.toClickBundle(pool);
					linearLayout.setTag(bundle);
					linearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle data = (Bundle) v.getTag();
							// A missing area or label only skips the report; the click is still
							// forwarded.
							if (area != null && area.getLabel() != null) {
								AppUtils2.reportClick(10003,
										area.getLabel().getName(),
										data.getString("liveName")); // 上报
							}
							clickListener.onClickType(data);
						}
					});
					// The image loads only for a non-empty cover; otherwise the tile keeps
					// whatever its layout shows.
					if (pool.getCover() != null
							&& pool.getCover().length() > 0) {
						MyImageView imageView = (MyImageView) linearLayout
								.findViewById(R.id.fragment_recommend_live_bottom_item_iv);
						imageView.setImage(pool.getCover(), isLazyLoadImage(), getFragmentIndex());
					}
					buttomContent.addView(linearLayout);
				}
				((LinearLayout)containerView).addView(relativeLayout);
			}

		} catch (Exception e) {
			Logger.debug(TAG, "initView exception: " + e.getMessage());
		}

	}

	/**
	 * Binds one row from pools.get(i). It is used both when rows are created and in onResume, so
	 * it sets the tag and listeners again on every call. Any exception, including a date that will
	 * not parse, is logged, and the row's remaining fields stay as they were.
	 */
	private void setContentItem(LinearLayout linearLayout, int i, List<RecommendData> pools) {
		try {
			ImageView iv = (ImageView) linearLayout.findViewById(R.id.fragment_recommend_live_item_iv);
			TextView time = (TextView) linearLayout.findViewById(R.id.fragment_recommend_live_item_time);
			TextView title = (TextView) linearLayout.findViewById(R.id.fragment_recommend_live_item_title);
			TextView desc = (TextView) linearLayout.findViewById(R.id.fragment_recommend_live_item_desc);
			TextView from = (TextView) linearLayout.findViewById(R.id.fragment_recommend_live_item_from);
			LinearLayout button = (LinearLayout) linearLayout.findViewById(R.id.fragment_recommend_live_item_btn);
			ImageView line = (ImageView) linearLayout.findViewById(R.id.fragment_recommend_live_item_line);

			final RecommendData pool = pools.get(i);
			Bundle bundle1 = AppUtils2.toClickBundle(pool);
			linearLayout.setTag(bundle1);
			linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle data = (Bundle) v.getTag();
					if (area != null && area.getLabel() != null) {
						AppUtils2.reportClick(10003,
								area.getLabel().getName(),
								data.getString("title")); // 上报
					}
					clickListener.onClickType(data);
				}
			});

			// A live type other than 0, 1 or 2 leaves the icon unchanged.
			switch (pool.getLiveType()) {
			case 0: // 回看
				iv.setImageResource(R.drawable.live_icon_back);
				break;

			case 1: // 直播
				iv.setImageResource(R.drawable.live_icon_now);
				break;

			case 2: // 预告
				iv.setImageResource(R.drawable.live_icon_future);
				break;
			}

			// The start time must match yyyy-MM-dd HH:mm:ss, and only the hour and minute are
			// shown; a value ending 19:05:30 shows 19:05. A parse failure skips the title,
			// description, source and button for this row.
			if (pool.getStartTime() != null && pool.getStartTime().length() > 0) {
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(pool.getStartTime());
				time.setText(new SimpleDateFormat("HH:mm").format(date));
			}

			title.setText(pool.getTitle());
			desc.setText(pool.getDescription());
			from.setText(pool.getLiveName());

			// Items of type 2 get no action button. All other types get a bundle built by hand,
			// not through toClickBundle.
			if (pool.getLiveType() == 2) {
				button.setVisibility(View.GONE);
			} else {
				// This bundle fixes clickType 0, clickParam "1" and a fixed name, and carries the
				// item's ids, times, path and cover.
				Bundle bundle = new Bundle();
				bundle.putInt("clickType", 0);
				bundle.putString("clickParam", "1");
				bundle.putString("contentId", pool.getContentId());
				bundle.putString("productId", pool.getProductId());
				bundle.putString("liveId", pool.getLiveId());
				bundle.putInt("liveType", pool.getLiveType());
				bundle.putString("title", pool.getTitle());
				bundle.putString("name", "边看边聊");
				bundle.putString("liveName", pool.getLiveName());
				bundle.putString("startTime", pool.getStartTime());
				bundle.putString("endTime", pool.getEndTime());
				bundle.putString("path", pool.getPath());
				bundle.putString("description", pool.getDescription());
				bundle.putString("cover", pool.getCover());

				button.setTag(bundle);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle data = (Bundle) v.getTag();
						if (area != null && area.getLabel() != null) {
							AppUtils2.reportClick(10003,
									area.getLabel().getName(),
									data.getString("title")); // 上报
						}
						clickListener.onClickType(data);
					}
				});
			}
			// Only the last row hides its divider; earlier rows never change its visibility here.
			if (i == pools.size() - 1)
				line.setVisibility(View.GONE);
		} catch (Exception e) {
			Logger.debug(TAG, "setContentItem exception: " + e.getMessage());
		}
	}

	/**
	 * 设置数据
	 */
	public void setData(RecommendArea area, TypeClickListener clickListener) {
		this.area = area;
		this.clickListener = clickListener;
	}
	
	/**
	 * Rebinds rows in place so that changes to the data, such as a new live type, show up when the
	 * fragment returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (rootView != null && area != null && area.getData() != null) {
			List<RecommendData> pools = area.getData();
			
			LinearLayout contanerView = (LinearLayout) rootView;
			// Child i maps to pools.get(i - 1). With three items, i runs 1 to 3 and binds items 0
			// to 2. The child-count check skips any item that has no row.
			for (int i = 1; i < pools.size() + 1; i++) {
				if (i < contanerView.getChildCount()) {
					LinearLayout linearLayout = (LinearLayout) contanerView.getChildAt(i);
					setContentItem(linearLayout, i-1, pools);
				}
			}
		}
	}

}
