/*
 * Builds a vertically stacked channel page. For each category, it appends a block with the
 * category name and a row of equally sized cover items. After the categories comes an optional
 * bottom row of up to four buttons from the first child's data. Blocks are added by casting the
 * root view to LinearLayout, so the inflated layout's root must be one. Each click reports code
 * 10007 with the label name when a label exists, then passes a Bundle to the listener. Exceptions
 * are caught and logged, and category blocks added before a failure stay on screen.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.SizeBean;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class Areacode7Fragment extends BaseFragment {

	protected static String TAG = Areacode7Fragment.class.getSimpleName();
	private RecommendArea area;
	private TypeClickListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend_channel4,
				container, false);
		initView(view);

		return view;
	}

	/**
	 * 页面逻辑处理
	 */
	private void initView(View view) {
		try {
			RecommendViewUtil.bindCustomTitle(view, area, listener);
			List<RecommendChildren> categorys = area.getCategorys();
			// A null or empty category list skips this section, and the bottom row can still be
			// added.
			if (categorys != null && categorys.size() > 0) {
				for (int i = 0; i < categorys.size(); i++) {
					final RecommendChildren item = categorys
							.get(i);
					View categoryView = View
							.inflate(
									getActivity(),
									R.layout.fragment_recommend_channel4_category_item,
									null);
					TextView tv_categoryname = (TextView) categoryView
							.findViewById(R.id.tv_categoryname);
					LinearLayout ll_content = (LinearLayout) categoryView
							.findViewById(R.id.fragment_recommend_channel4_category_item_content);
					tv_categoryname.setText(item.getCategoryname());
					// Built by hand from the category's click type and parameter rather than
					// through toClickBundle. The displayed name is stored as "cname", and the
					// header's click reports that name.
					Bundle mBundle = new Bundle();
					mBundle.putInt("clickType", item.getClickType());
					mBundle.putString("clickParam", item.getClickParam());
					mBundle.putString("cname", tv_categoryname.getText().toString());
					tv_categoryname.setTag(mBundle);
					tv_categoryname.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// This local reads the Bundle from the clicked view's tag; it hides
							// the outer category variable inside this handler.
							final Bundle item = (Bundle) v.getTag();
							if (area != null && area.getLabel() != null) {
								AppUtils2.reportClick(10007,
										area.getLabel().getName(), item.getString("cname")
										);
							}
							listener.onClickType(item);
						}
					});
					
					// Declared final for capture. A category with a null data list throws here and
					// ends the binding.
					final List<RecommendData> childdata = item.getData();
					for (int j = 0; j < childdata.size(); j++) {
						View item_view = View
								.inflate(
										getActivity(),
										R.layout.fragment_recommend_channel4_item,
										null);
						MyImageView fragment_recommend_channel4_item_cover = (MyImageView) item_view
								.findViewById(R.id.fragment_recommend_channel4_item_cover);
						TextView fragment_recommend_channel4_item_title = (TextView) item_view
								.findViewById(R.id.fragment_recommend_channel4_item_title);

						// Called with the same arguments for every item, so every cover gets the
						// same width and height. Those dimensions are applied to the image and to
						// its parent, which must be a RelativeLayout for the cast.
						SizeBean computeSize = RecommendViewUtil.computeSize(
								getActivity(), 95,
								120);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								computeSize.getWidth(), computeSize.getHeight());
						fragment_recommend_channel4_item_cover
								.setLayoutParams(layoutParams);
						((RelativeLayout)fragment_recommend_channel4_item_cover.getParent()).setLayoutParams(new  LinearLayout.LayoutParams(computeSize.getWidth(), computeSize.getHeight()));
						fragment_recommend_channel4_item_cover.setImage(childdata.get(j).getCover(), isLazyLoadImage(), getFragmentIndex());
						fragment_recommend_channel4_item_title
								.setText(childdata.get(j).getTitle());
						Bundle bundle = AppUtils2
								.toClickBundle(childdata.get(j));
						// The item's Bundle is kept as its tag, so the handler reads the clicked
						// item from the view.
						item_view.setTag(bundle);
						item_view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 点击跳转处理
								Bundle accBundle = (Bundle) v.getTag();
								if (area != null && area.getLabel() != null) {
									AppUtils2.reportClick(10007,
											area.getLabel().getName(), accBundle.getString("title")
											);
								}
								listener.onClickType(accBundle);
							}
						});
						// Items are appended in data order inside the category's content layout.
						ll_content.addView(item_view);
					}
					((LinearLayout) view).addView(categoryView);
				}
			}

			List<RecommendChildren> children = area.getChildren();
			// The bottom row is built only when there is at least one child, and only the first
			// child is used.
			if (children != null && children.size() > 0) {
				LinearLayout bottom_layout = (LinearLayout) View
						.inflate(
								getActivity(),
								R.layout.fragment_recommend_channel4_bottom_layout,
								null);
				TableRow tabrow = (TableRow) bottom_layout
						.findViewById(R.id.tablerow_bottom);
				TextView tag = (TextView) bottom_layout
						.findViewById(R.id.tablerow_bottom_tag);
				tag.setText(children.get(0).getIndexname());
				List<RecommendData> data = children.get(0).getData();
				// There are always four slots, so the table row must have at least four children.
				// With three entries, slots 0 to 2 are bound and slot 3 is set INVISIBLE, which
				// keeps its space in the row.
				for (int i = 0; i < 4; i++) {
					if (i < data.size()) {
						View view2 = tabrow.getChildAt(i);
						Button btn_title = (Button) view2
								.findViewById(R.id.btn_title);
						btn_title.setText(data.get(i).getTitle());
						// Even slots get the red background and odd slots the gray one, so slots 0
						// and 2 are red and slots 1 and 3 are gray.
						if(i%2 == 0){
							btn_title.setBackgroundResource(R.drawable.text_bg_red);
						}else{
							btn_title.setBackgroundResource(R.drawable.text_bg_gray);
						}
						btn_title.setTag(AppUtils2
								.toClickBundle(data.get(i)));
						btn_title.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 点击跳转处理
								Bundle accBundle = (Bundle) v.getTag();
								if (area != null && area.getLabel() != null) {
									AppUtils2.reportClick(10007,
											area.getLabel().getName(), accBundle.getString("title")
											);
								}
								listener.onClickType(accBundle);
							}
						});
					} else {
						// INVISIBLE rather than GONE, so the bound buttons keep their positions.
						tabrow.getChildAt(i).setVisibility(View.INVISIBLE);
					}
				}
				((LinearLayout) view).addView(bottom_layout);
			}

		} catch (Exception e) {
			Logger.debug(TAG, "initView exception: " + e.getMessage());
		}
	}

	/**
	 * Must be called before onCreateView. The click handlers keep reading the area and listener
	 * stored here.
	 */
	public void setArea(RecommendArea area, TypeClickListener listener) {
		this.area = area;
		this.listener = listener;
	}
}
