/*
 * Builds a recommendation block in three sections from the RecommendArea handed to setArea. The
 * first section is a header item taken from the area's first data entry. The second is a grid of
 * up to six items, taken from the second child's data and laid out over three table rows. The
 * third is a list of image items, one per entry of the third child's data. setArea must be called
 * before the view is created, because onCreateView reads the stored area and listener straight
 * away. Every click reports code 10041 with the label name, and the handler passes a Bundle built
 * by AppUtils2.toClickBundle to the listener.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class Areacode41Fragment extends BaseFragment {

	protected static String TAG = Areacode41Fragment.class.getSimpleName();
	/**
	 * Set only through setArea. initView dereferences it without a null check, so a null area
	 * throws and the catch block ends the binding.
	 */
	private RecommendArea area;
	private TypeClickListener listener;
	/**
	 * Captured once in initView and read by every click handler when a click happens. It stays an
	 * empty string if initView fails before assigning it.
	 */
	private String labelName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend_stock_new,
				container, false);
		initView(view);
		return view;
	}

	// 页面渲染
	private void initView(View view) {
		// One try block covers all three sections. A failure stops binding at that point, while
		// views filled and wired before it keep their content and listeners.
		try {
			RecommendViewUtil.bindCustomTitle(view, area, listener);
			// Assigned after the title is bound. A null label throws here, so none of the sections
			// below get filled.
			labelName = area.getLabel().getName();
			// 第一部分
			// 标题图
			View fragment_recommend_stock_top = view.findViewById(R.id.fragment_recommend_stock_top);
			MyImageView imagecover = (MyImageView) view
					.findViewById(R.id.iv_left);
			TextView title = (TextView) view.findViewById(R.id.tv_title_laozuo);
			TextView desc = (TextView) view.findViewById(R.id.tv_desc);
			View tv_ask = view.findViewById(R.id.tv_ask);
			// Declared final so the anonymous listeners can capture it. The binding below reads
			// data.get(0) without a size check, so an empty list throws and goes to the catch
			// block.
			final List<RecommendData> data = area.getData();
			  fragment_recommend_stock_top.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A click on a null or empty list returns before anything is reported or any
					// callback is made.
					if (null == data || data.isEmpty()) {
						return;
					}
					if (null != data) {
						if (null != data.get(0)) {
							AppUtils2.reportClick(10041, labelName,
									data.get(0).getTitle());
						}
					}
					// Runs after the report, so the click is recorded before the listener handles
					// it.
					listener.onClickType(AppUtils2
							.toClickBundle(data.get(0)));

				}
			});
			// The image is loaded only for a non-null, non-empty cover; otherwise the image view
			// keeps its layout default.
			if (data.get(0).getCover() != null && data.get(0).getCover().length() != 0){
			  imagecover.setImage(data.get(0).getCover(), isLazyLoadImage(), getFragmentIndex());
			}
			title.setText(data.get(0).getTitle());
			// A null description is shown as empty text rather than passed to setText.
			desc.setText(data.get(0).getDescription() != null ? data.get(0)
					.getDescription() : "");
			// Does the same as a click on the header, but without the empty-list guard.
			tv_ask.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != data) {
						if (null != data.get(0)) {
							AppUtils2.reportClick(10041, labelName,
									data.get(0).getTitle());
						}
					}
					listener.onClickType(AppUtils2
							.toClickBundle(data.get(0)));
				}
			});
			// 第二部分
			List<RecommendChildren> children = area.getChildren();
			// Holds one entry per child, each being that child's data list, in child order. The
			// sections below read indices 0, 1 and 2, so an area with fewer than three children
			// throws partway through.
			List<List<RecommendData>> list = new ArrayList<List<RecommendData>>();
			for (int i = 0; i < children.size(); i++) {
				list.add(children.get(i).getData());
			}

			View gegu_ll = view.findViewById(R.id.fragment_recommend_stock_gegu);
			// The first child's data list. Only its first entry is used, to fill the tag, title,
			// time and description text views.
			final List<RecommendData> list2 = list.get(0);
			TextView geguTitle = (TextView) view.findViewById(R.id.tv_title_gegu);
			TextView seeVip = (TextView) view.findViewById(R.id.tv_see_vip);
			TextView time = (TextView) view.findViewById(R.id.tv_time);
			TextView yesterday_guanzhu = (TextView) view
					.findViewById(R.id.tv_yesterday_guanzhu);
			gegu_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null == list2 || list2.isEmpty()) {
						return;
					}
					// Here the callback runs before the report, which is the reverse of the
					// header's order.
					listener.onClickType(AppUtils2
							.toClickBundle(list2.get(0)));
					if (null != list2) {
						if (null != list2.get(0)) {
							AppUtils2.reportClick(10041, labelName,
									list2.get(0).getTitle());
						}
					}

				}
			});

			geguTitle.setText(list2.get(0).getTag());
			seeVip.setText(list2.get(0).getTitle());
			time.setText(list2.get(0).getTime());
			yesterday_guanzhu.setText(list2.get(0).getDescription());

			// The section is filled and wired, then hidden. It stays GONE unless something outside
			// this method shows it again.
			gegu_ll.setVisibility(View.GONE);

			// 编辑推荐
			TableRow wuguangtab = (TableRow) view
					.findViewById(R.id.fragment_recommend_stock_tablrow1);
			TableRow noguangtab = (TableRow) view
					.findViewById(R.id.fragment_recommend_stock_tablrow2);
			TableRow rexiaotab = (TableRow) view
					.findViewById(R.id.fragment_recommend_stock_tablrow3);
			// The second child's data. Cell k of the first row takes entry k, of the second row
			// entry k+2, and of the third row entry k+4. With five entries and two cells per row,
			// the third row binds only entry 4, and its second cell keeps its layout text and gets
			// no listener.
			final List<RecommendData> sixDatas = list.get(1);
			// This row has no size check, so a row with more cells than there are entries throws
			// on get and ends the binding.
			for (int k = 0; k < wuguangtab.getChildCount(); k++) {
				View item = wuguangtab.getChildAt(k);
				TextView title2 = (TextView) item.findViewById(R.id.tv_title2);
				title2.setText(sixDatas.get(k).getTitle());
				Bundle mBundle = AppUtils2.toClickBundle(sixDatas.get(k));
				// The Bundle is stored as the cell's tag, so the shared kind of listener reads the
				// item from the clicked view rather than from a loop variable.
				wuguangtab.getChildAt(k).setTag(mBundle);
				wuguangtab.getChildAt(k).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The report uses the Bundle's "title" value, then the same Bundle
								// goes to the listener.
								Bundle acBundle = (Bundle) v.getTag();
								AppUtils2.reportClick(10041,
										labelName, acBundle.getString("title"));
								listener.onClickType(acBundle);
								// 点击处理
							}
						});
			}
			for (int k = 0; k < noguangtab.getChildCount(); k++) {
				// Cells whose offset entry doesn't exist are skipped, leaving them without text or
				// listener.
				if (k + 2 < sixDatas.size()) {
					View item = noguangtab.getChildAt(k);
					TextView title2 = (TextView) item
							.findViewById(R.id.tv_title2);
					title2.setText(sixDatas.get(k + 2).getTitle());
					Bundle mBundle = AppUtils2.toClickBundle(sixDatas.get(k+2));
					noguangtab.getChildAt(k).setTag(mBundle);
					noguangtab.getChildAt(k).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// 点击处理
									Bundle acBundle = (Bundle) v.getTag();
									AppUtils2.reportClick(10041,
											labelName, acBundle.getString("title"));
									listener.onClickType(acBundle);
								}
							});
				}

			}
			for (int k = 0; k < rexiaotab.getChildCount(); k++) {
				// Same rule with an offset of 4: with six entries, cells 0 and 1 map to entries 4
				// and 5.
				if (k + 4 < sixDatas.size()) {
					View item = rexiaotab.getChildAt(k);
					TextView title2 = (TextView) item
							.findViewById(R.id.tv_title2);
					title2.setText(sixDatas.get(k + 4).getTitle());
					Bundle mBundle = AppUtils2.toClickBundle(sixDatas.get(k+4));
					rexiaotab.getChildAt(k).setTag(mBundle);
					rexiaotab.getChildAt(k).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// 点击处理
									Bundle acBundle = (Bundle) v.getTag();
									AppUtils2.reportClick(10041,
											labelName, acBundle.getString("title"));
									listener.onClickType(acBundle);
								}
							});
				}

			}

			// 第三部分
			LinearLayout ll_bottom = (LinearLayout) view
					.findViewById(R.id.ll_bottom);
			// The third child's data. One item is inflated per entry and appended in order, so the
			// section's length follows the list, and an empty list adds nothing.
			final List<RecommendData> list3 = list.get(2);
			for (int i = 0; i < list3.size(); i++) {

				// The item is inflated without a parent, so the root's layout attributes are
				// dropped, and addView gives it the LinearLayout's default layout params.
				View item = View
						.inflate(
								getActivity(),
								R.layout.fragment_recommend_stock_bottom_item,
								null);
				MyImageView fragment_recommend_channel2_item_pic = (MyImageView) item
						.findViewById(R.id.fragment_recommend_channel2_item_pic);
				TextView fragment_recommend_channel2_item_text = (TextView) item
						.findViewById(R.id.fragment_recommend_channel2_item_text);
				// Unlike the header, the cover is passed on without a null or empty check.
				fragment_recommend_channel2_item_pic.setImage(list3.get(i).getCover(), isLazyLoadImage(), getFragmentIndex());
				fragment_recommend_channel2_item_text.setText(list3.get(i).getTitle());
				Bundle mBundle = AppUtils2
						.toClickBundle(list3.get(i));
				item.setTag(mBundle);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击处理
						Bundle acBundle = (Bundle) v.getTag();
						AppUtils2.reportClick(10041,
								labelName, acBundle.getString("title"));
						listener.onClickType(acBundle);
					}
				});
				ll_bottom.addView(item);
			}

		} catch (Exception e) {
			// Only the exception message is logged; the view is still returned, partly bound.
			Logger.debug(TAG, "initView exception: " + e.getMessage());
		}
	}

	/**
	 * Must be called before onCreateView. The stored listener is also called later by every click
	 * handler.
	 */
	public void setArea(RecommendArea area, TypeClickListener listener) {
		this.area = area;
		this.listener = listener;
	}
}
