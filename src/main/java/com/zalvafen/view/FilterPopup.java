/*
 * Shows a full-screen filter panel under an anchor view, then fetches filter categories for a path
 * and renders one horizontally scrolling row of options per category, plus a final sort row. The
 * host's filterItems list holds the chosen option of each row, index for index with the rows, so
 * the context must be a ComplexActivity. A successful response resets filterItems, hides the panel
 * spinner and adds the rows. Each click updates filterItems, refreshes the host's titles, and
 * either reloads data or shows the refresh view.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.ComplexActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.CategoryBean;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.staticbean.CategoryStaticEntity;
import com.zalvafen.tyikan.beans.staticbean.StaticBean;
import com.zalvafen.tyikan.fragment.FilterListFragment;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.request.RequestFactory;
import com.zalvafen.tyikan.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterPopup {
	private Context context;

	public PopupWindow popupWindow;

	private LinearLayout filterContainer;

	public LinearLayout progressLayout;
	public ImageView loadingImage;
	public ImageView popupLoadingImage;

	private RequestFactory<CategoryStaticEntity<ArrayList<CategoryBean>>> filterRequest;

	private ArrayList<CategoryBean> categories;

	private String path;

	public FilterPopup(Context context, View v, String path) {
		this.context = context;
		this.path = path;
		View contentView = LayoutInflater.from(context).inflate(R.layout.filter_popup_layout, null);
		this.filterContainer = (LinearLayout) contentView.findViewById(R.id.ll_filter);
		popupLoadingImage = (ImageView) contentView.findViewById(R.id.loadingImageView_popup);
		// This spinner keeps animating until a non-empty category list arrives and onSuccess hides
		// it.
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) popupLoadingImage.getBackground();
		mAnimationDrawable.start();

		this.progressLayout = (LinearLayout) contentView.findViewById(R.id.ll_progressDialog);

		loadingImage = (ImageView) contentView.findViewById(R.id.loadingImageView);
		AnimationDrawable anim_drawable = (AnimationDrawable) loadingImage.getBackground();
		anim_drawable.start();
		loadingImage.setVisibility(View.GONE);

		// A tap on the progress area closes the popup. popupWindow is assigned by showPopup before
		// any tap can arrive.
		this.progressLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != popupWindow) {
					popupWindow.dismiss();
				}
			}
		});

		showPopup(contentView, v);
		loadFilterData();
	}

	/**
	 * Rebuilds filterItems with size entries. Every entry gets the 'all' title except the last,
	 * which gets the 'new' title. With three categories the call passes 4, giving all, all, all,
	 * new: three category rows plus the sort row, whose default is newest first.
	 */
	public void resetFilterList(int size) {
		((ComplexActivity)context).filterItems.clear();
		for (int i = 0; i < size; i++) {
			if (i == size - 1) {
				StaticBean staticBean = new StaticBean();
				staticBean.setTitle(context.getString(R.string.filter_new));
				((ComplexActivity)context).filterItems.add(staticBean);
			} else {
				StaticBean staticBean = new StaticBean();
				staticBean.setTitle(context.getString(R.string.filter_all));
				((ComplexActivity)context).filterItems.add(staticBean);
			}
		}
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * 加载筛选数据
	 */
	private void loadFilterData() {
		((ComplexActivity)context).filterDisabled = true;
		// filterDisabled was set just before this request. Only a non-null success response clears
		// it, so after an error or a null body it stays set.
		this.filterRequest = new RequestFactory<CategoryStaticEntity<ArrayList<CategoryBean>>>(new RequestFactory.ResponseListener<CategoryStaticEntity<ArrayList<CategoryBean>>>() {
			@Override
			public void onSuccess(CategoryStaticEntity<ArrayList<CategoryBean>> t) {
				if (t != null) {
					((ComplexActivity)context).filterDisabled = false;
					categories = t.getCategorys();
					if (null != categories && categories.size() > 0) {
						// The extra slot is for the sort row that createFilterView appends to this
						// same list.
						resetFilterList(categories.size() + 1);
						popupLoadingImage.setVisibility(View.GONE);
						filterContainer.addView(createFilterView(categories));
					}
				}
			}

			@Override
			public void onError(Response response) {
				new MessageDialog(context).showToast("获取筛选数据失败", 0);
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("path", path);
		UserSession.getInstance().getRequestQueue().add(this.filterRequest.getJson(ApiRequestBuilder.getInstance().buildOmsPathUrl(params), new TypeToken<CategoryStaticEntity<ArrayList<CategoryBean>>>() {}));
	}

	private View createFilterView(ArrayList<CategoryBean> datas) {
		LinearLayout outLayout = new LinearLayout(context);
		outLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		outLayout.setOrientation(LinearLayout.VERTICAL);
		// This sort row is appended to the list passed in, which is the categories field itself,
		// so that list grows by one. Its two options carry an orderby suffix as their click
		// parameter.
		final CategoryBean cb = new CategoryBean();
		StaticBean newStaticBean = new StaticBean();
		newStaticBean.setTitle(context.getString(R.string.filter_new));
		// 排序：新发布
		newStaticBean.setClickParam("&orderby=createtime");
		StaticBean hotStaticBean = new StaticBean();
		hotStaticBean.setTitle(context.getString(R.string.filter_hot));
		// 排序：最热
		hotStaticBean.setClickParam("&orderby=playcount");
		cb.setData(new ArrayList<StaticBean>());
		cb.getData().add(newStaticBean);
		cb.getData().add(hotStaticBean);
		datas.add(cb);
		for (int index = 0; index < datas.size(); index++) {
			View contentView = LayoutInflater.from(context).inflate(R.layout.filter_hs, null);
			HorizontalScrollView myHorizontalScrollView = (HorizontalScrollView) contentView.findViewById(R.id.myHorizontalScrollView);
			myHorizontalScrollView.setVerticalScrollBarEnabled(false);
			final LinearLayout row = new LinearLayout(context);
			row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			row.setOrientation(LinearLayout.HORIZONTAL);
			if (datas.get(index) != null && datas.get(index).getData() != null && datas.get(index).getData().size() > 0) {
				// Every row except the sort row gets an 'all' option at position 0. A category
				// with options A and B therefore shows all, A, B.
				if (index != datas.size() - 1) {
					StaticBean all = new StaticBean();
					all.setTitle(context.getString(R.string.filter_all));
					datas.get(index).getData().add(0, all);
				}

				boolean flag = false;
				for (int j = 0; j < datas.get(index).getData().size(); j++) {
					View lay = LayoutInflater.from(context).inflate(R.layout.pop_textview, null);
					lay.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 1));
					final TextView textView = (TextView) lay.findViewById(R.id.tv_item);
					final StaticBean staticBean = datas.get(index).getData().get(j);
					textView.setText(staticBean.getTitle());
					// The tag records which filterItems slot this row owns. The click handler
					// reads it back.
					textView.setTag(index);
					// 高亮当前已选中的条件
					if (((ComplexActivity)context).filterItems.get(index).getTitle().equals(staticBean.getTitle())) {
						// This code runs when an option's title equals the one stored for its row.
						// Once the leading 'all' option at j 0 has matched, flag is true. Any
						// later option also titled 'all' is then set live and turned straight back
						// to grey, so only the first keeps the highlight.
						ColorStateList color = context.getResources().getColorStateList(R.color.schedule_live);
						ColorStateList color1 = context.getResources().getColorStateList(R.color.seek_bar_buffer_grey);

						if (color != null) {
							textView.setTextColor(color);
							if (context.getString(R.string.filter_all).equals(staticBean.getTitle())) {
								flag = true;
							}
						}
						if (context.getString(R.string.filter_all).equals(staticBean.getTitle()) && flag && color1 != null && j > 0) {
							textView.setTextColor(color1);
						}
					}

					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							ColorStateList color = context.getResources().getColorStateList(R.color.seek_bar_buffer_grey);
							if (color != null) {
								// Turns every option in this row grey before highlighting the
								// clicked one, so each row shows one highlight. Other rows are
								// left alone.
								for (int i = 0; i < row.getChildCount(); i++) {
									TextView textView1 = (TextView) row.getChildAt(i).findViewById(R.id.tv_item);
									textView1.setTextColor(color);
								}
							}
							ColorStateList color1 = context.getResources().getColorStateList(R.color.schedule_live);
							if (color1 != null) {
								textView.setTextColor(color1);
							}
							// Stores the clicked option in this row's slot. A slot holding null is
							// left unchanged.
							if (((ComplexActivity)context).filterItems.get((Integer) textView.getTag()) != null) {
								((ComplexActivity)context).filterItems.set((Integer) textView.getTag(), staticBean);
							}
							((ComplexActivity)context).refreshFilterTitles();
							
							// If any category row is not on 'all', this starts a first-page load
							// using the clicked option's imgtype and the fragment's page size. If
							// every category is on 'all', the host shows its refresh view instead,
							// whatever the sort row holds.
							if (!isAllSelected()) {
								Bundle args = new Bundle();
								args.putInt("imgtype", staticBean.getImgtype());
								args.putInt("pno", 1);
								args.putInt("psize", FilterListFragment.pageSize);
								((ComplexActivity)context).loadData(args, true);
							} else {
								((ComplexActivity)context).showRefreshView();
							}
						}
					});
					row.addView(lay);
				}
			}
			myHorizontalScrollView.addView(row);
			outLayout.addView(contentView);
		}
		return outLayout;
	}
	
	// 检测用户是否所有状态都为“全部”
	private boolean isAllSelected() {
		boolean allSelected = true;
		if (((ComplexActivity)context).filterItems != null && ((ComplexActivity)context).filterItems.size() > 0) {
			// The loop stops one short of the end, so the sort row in the last slot is never
			// checked. A null or empty list counts as all selected.
			for (int i = 0; i < ((ComplexActivity)context).filterItems.size() - 1; i++) {
				if (!context.getString(R.string.filter_all).equals(((ComplexActivity)context).filterItems.get(i).getTitle())) {
					allSelected = false;
					break;
				}
			}
		}
		return allSelected;
	}

	private PopupWindow showPopup(View contentView, View anchorView) {
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchorView);
		// Every dismissal runs this listener, whatever closed the window. It refreshes the host's
		// filter titles and restores the filter button's default background.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				((ComplexActivity)context).refreshFilterTitles();
				((ComplexActivity)context).filterButton.setBackgroundResource(R.drawable.filter);
			}
		});
		return popupWindow;
	}
}
