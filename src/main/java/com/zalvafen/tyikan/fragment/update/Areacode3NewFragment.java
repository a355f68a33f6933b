/*
 * Builds a live-programme recommendation block from the entity passed to setEntity before the view
 * is created. Each entry of getData() becomes one inflated row appended to the root LinearLayout,
 * and a bottom strip of channel tiles from getChannels() follows the rows. Each row, tile and sign
 * button keeps a click Bundle in its view tag. On tap, its listener reports the click under code
 * 10003 with the label name, then hands the Bundle to RecommendViewUtil.dealWithClickType.
 * onResume rebinds the rows already added so they follow the current entity data.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.LableDataChannelstaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Areacode3NewFragment extends BaseFragment{

	/**
	 * Tag for the Logger.debug messages written from the catch blocks.
	 */
	protected static String logTag = Areacode3NewFragment.class.getSimpleName();
	/**
	 * Set by setEntity and must be set before onCreateView, because initView builds nothing when
	 * it is null; onResume and every click listener read it again for the data and label name.
	 */
	private LableDataChannelstaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendData>> entity;
	private ImageView iconView;
	private TextView nameView;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is cast to LinearLayout when rows are appended and again in onResume, so the
		// layout's top element must be a LinearLayout.
		rootView = inflater.inflate(R.layout.fragment_recommend_live,
				container, false);
		initView(inflater, rootView);
		return rootView;
	}

	private void initView(final LayoutInflater inflater, View v) {
		try {
			if (entity != null) {
				iconView = (ImageView) v
						.findViewById(R.id.fragment_recommend_live_icon);
				nameView = (TextView) v
						.findViewById(R.id.fragment_recommend_live_name);

				List<RecommendData> recommendDataList = entity.getData();
				if (!CollectionUtils.isEmpty(recommendDataList)
						&& recommendDataList.size() > 0) {
					// Each row is inflated with a null parent and added straight to the root, so
					// rows follow whatever children the layout already has, in list order.
					for (int i = 0; i < recommendDataList.size(); i++) {
						LinearLayout ll = (LinearLayout) inflater.inflate(
								R.layout.fragment_recommend_live_item, null);
						setContentItem(ll, i, recommendDataList);
						((LinearLayout) v).addView(ll);
					}
				}

				List<RecommendData> liveChannelList = entity.getChannels();
				if (!CollectionUtils.isEmpty(liveChannelList)
						&& liveChannelList.size() > 0) {
					// The bottom strip is inflated and appended only when there is at least one
					// channel, and only after all rows, so it ends up as the last child.
					RelativeLayout bottomRoot = (RelativeLayout) inflater
							.inflate(R.layout.fragment_recommend_live_bottom,
									null);
					LinearLayout ll = (LinearLayout) bottomRoot
							.findViewById(R.id.fragment_recommend_live_bottom_content);
					for (int i = 0; i < liveChannelList.size(); i++) {
						RecommendData recommendData = liveChannelList.get(i);

						if (recommendData != null) {
							// Every channel entry is marked as live type 1 before it is turned
							// into a click Bundle.
							recommendData.setLiveType(1);

							LinearLayout llItem = (LinearLayout) inflater
									.inflate(
											R.layout.fragment_recommend_live_bottom_item,
											null);
							llItem.setTag(AppUtils2.toClickBundle(recommendData));
							llItem.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The tag is the Bundle set just above from toClickBundle; the
									// report uses its liveName value.
									Bundle mBundle = (Bundle) v.getTag();
									if (entity != null
											&& entity.getLabel() != null) {
										AppUtils2.reportClick(10003, entity.getLabel()
												.getName(),
												mBundle.getString("liveName"));
									}
									
									RecommendViewUtil.dealWithClickType(AppContext.getInstance().getContext(), mBundle);
								}
							});

							// A tile whose cover is null or empty keeps the layout's default
							// image.
							if (recommendData.getCover() != null
									&& recommendData.getCover().length() > 0) {
								MyImageView liveView = (MyImageView) llItem
										.findViewById(R.id.fragment_recommend_live_bottom_item_iv);
								liveView.setImage(recommendData.getCover(), isLazyLoadImage(),
										getFragmentIndex());
							}
							ll.addView(llItem);
						}
					}
					((LinearLayout) v).addView(bottomRoot);
				}
			}
		} catch (Exception e) {
			// Any exception ends the build early; rows and tiles already added stay on screen.
			Logger.debug(logTag, "initView exception: " + e.getMessage());
		}
	}

	/**
	 * Binds one row to list.get(position): status icon, start time, title, description, source
	 * name, row click and sign button. Called once per row from initView and again for each row
	 * from onResume.
	 */
	private void setContentItem(final LinearLayout llContent, int position,
			List<RecommendData> list) {
		try {
			if (!CollectionUtils.isEmpty(list) && list.size() > 0) {
				ImageView livePic = (ImageView) llContent
						.findViewById(R.id.fragment_recommend_live_item_iv);
				TextView liveStartTime = (TextView) llContent
						.findViewById(R.id.fragment_recommend_live_item_time);
				TextView liveTitle = (TextView) llContent
						.findViewById(R.id.fragment_recommend_live_item_title);
				TextView liveDetail = (TextView) llContent
						.findViewById(R.id.fragment_recommend_live_item_desc);
				TextView liveFrom = (TextView) llContent
						.findViewById(R.id.fragment_recommend_live_item_from);
				LinearLayout llSign = (LinearLayout) llContent
						.findViewById(R.id.fragment_recommend_live_item_btn);
				ImageView iv_line = (ImageView) llContent
				.findViewById(R.id.fragment_recommend_live_item_line);
				
				RecommendData recommendData = list.get(position);
				if (recommendData != null) {
					llContent.setTag(AppUtils2.toClickBundle(recommendData));
					llContent.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle mBundle = (Bundle) v.getTag();
							if (entity != null && entity.getLabel() != null) {
								AppUtils2.reportClick(10003,
										entity.getLabel()
												.getName(),
										mBundle.getString("title"));
							}
							
							RecommendViewUtil.dealWithClickType(AppContext.getInstance().getContext(), mBundle);
						}
					});
					// Status icon by live type: 0, 1 and 2 each pick their own drawable, and any
					// other value leaves the icon as it is.
					switch (recommendData.getLiveType()) {
					case 0:
						livePic.setImageResource(R.drawable.live_icon_back);
						break;
					case 1:
						livePic.setImageResource(R.drawable.live_icon_now);
						break;
					case 2:
						livePic.setImageResource(R.drawable.live_icon_future);
						break;
					default:
						break;
					}

					if (recommendData.getStartTime() != null
							&& recommendData.getStartTime().length() > 0) {
						// The start time must match yyyy-MM-dd HH:mm:ss and only the clock is
						// shown, so a value ending in 20:30:00 displays as 20:30. A parse failure
						// jumps to the catch, leaving title, description and source unset for this
						// row.
						Date startDate = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").parse(recommendData
								.getStartTime());

						liveStartTime.setText(new SimpleDateFormat("HH:mm")
								.format(startDate));// 直播开始时间
					}
					liveTitle.setText(recommendData.getTitle());
					liveDetail.setText(recommendData.getDescription());
					liveFrom.setText(recommendData.getLiveName());

					// Live type 2 hides the sign button; any other type gets its own Bundle with
					// clickType 0, clickParam "1" and the entry's ids, title, times, path,
					// description and cover.
					if (recommendData.getLiveType() == 2) {
						llSign.setVisibility(View.GONE);
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("clickType", 0);
						bundle.putString("clickParam", "1");
						bundle.putString("contentId",
								recommendData.getContentId());
						bundle.putString("productId",
								recommendData.getProductId());
						bundle.putString("liveId",
								recommendData.getLiveId());
						bundle.putInt("liveType", recommendData.getLiveType());
						bundle.putString("title", recommendData.getTitle());
						// A fixed name string, the same for every row, unlike the per-entry title.
						bundle.putString("name", "边看边聊");
						bundle.putString("liveName",
								recommendData.getLiveName());
						bundle.putString("startTime",
								recommendData.getStartTime());
						bundle.putString("endTime", recommendData.getEndTime());
						bundle.putString("path", recommendData.getPath());
						bundle.putString("description",
								recommendData.getDescription());
						bundle.putString("cover", recommendData.getCover());
						llSign.setTag(bundle);
						llSign.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle mBundle = (Bundle) v.getTag();
								if (entity != null && entity.getLabel() != null) {
									AppUtils2.reportClick(10003, entity.getLabel()
											.getName(),
											mBundle.getString("title"));
								}
								
								RecommendViewUtil.dealWithClickType(AppContext.getInstance().getContext(), mBundle);
							}
						});
					}
				}
				// The last row hides its line view; this check runs even when the entry itself is
				// null.
				if(position==list.size()-1){
					iv_line.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			Logger.debug(logTag, "setContentItem exception: " + e.getMessage());
		}
	}

	/**
	 * Must be called before the view is created; later calls are seen only by onResume and the
	 * click listeners.
	 */
	public void setEntity(
			LableDataChannelstaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendData>> entity) {
		this.entity = entity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (entity != null && !CollectionUtils.isEmpty(entity.getData())) {
			List<RecommendData> recommendDataList = entity.getData();
			LinearLayout v = (LinearLayout) rootView;
			// Child i is rebound with item i-1, so one child is expected ahead of the rows, and
			// the loop stops at whichever limit comes first. With 3 items and 5 children, i runs 1
			// to 3; with 3 items and 2 children, only i = 1 runs.
			for (int i = 1; (i < recommendDataList.size() + 1 && i < v
					.getChildCount()); i++) {
				setContentItem((LinearLayout) v.getChildAt(i), i - 1,
						recommendDataList);
			}
		}

	}

}
