/*
 * Builds a recommendation block from a RecommendArea. Up to three column cells fill the even child
 * slots of ll_homemade, and each cell shows an icon, a title and two data titles. Below them sit a
 * category heading and a strip of cover items inflated into the bottom layout. setData must run
 * before the view is created, because initView reads recommendArea and clickListener. Every
 * clickable view carries a Bundle tag; on click the handler reads the tag, reports click 10009
 * with the area label name when a label exists, then hands the Bundle to the listener.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

@Deprecated
public class Areacode8Fragment extends BaseFragment {
	/**
	 * Log tag for the exception message written at the end of initView.
	 */
	protected static String TAG = Areacode8Fragment.class.getSimpleName();

	/**
	 * Source of every value bound in initView; null here makes initView throw, and the catch below
	 * logs it.
	 */
	private RecommendArea recommendArea;
	/**
	 * Receives the click Bundle from every view wired in initView.
	 */
	private TypeClickListener clickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, so the caller attaches the returned view.
		View convertView = inflater.inflate(R.layout.fragment_recommend_homemade, container, false);
		initView(convertView);
		return convertView;
	}

	/** 初始化布局view */
	private void initView(View convertView) {
		try {
			// The title is bound first; if it throws, the catch skips all remaining binding.
			RecommendViewUtil.bindCustomTitle(convertView, recommendArea, clickListener);
			
			LinearLayout ll_homemade = (LinearLayout) convertView.findViewById(R.id.ll_homemade);
			List<RecommendChildren> columns = recommendArea.getColumns();
			
			// 每个栏目占偶数位子视图，奇数位为分隔线
			for (int i = 0; i < 3; i++) {
				// For i = 0, 1, 2 this reads children 0, 2 and 4, so the layout must hold at least
				// five children.
				View itemLayout = ll_homemade.getChildAt(i + i);
				// With two columns, for example, i = 2 falls to the else branch and hides child 4
				// and the divider at child 3.
				if (i < columns.size()) {
					View view = itemLayout;
					MyImageView ivIcon = (MyImageView) view.findViewById(R.id.fragment_recommend_focus_item_pic);
					TextView tvTitle = (TextView) view.findViewById(R.id.fragment_recommend_focus_item_title);
					TextView tvTitle2 = (TextView) view.findViewById(R.id.tv_title2);
					TextView tvTitle3 = (TextView) view.findViewById(R.id.tv_title3);
					
					ivIcon.setImage(columns.get(i).getIcon(), isLazyLoadImage(), getFragmentIndex());
					tvTitle.setText(columns.get(i).getColumnname());
					// The icon and the title share this one Bundle, keyed clickType, clickParam
					// and columnname.
					Bundle toParams = new Bundle();
					toParams.putInt("clickType", columns.get(i).getClickType());
					toParams.putString("clickParam", columns.get(i).getClickParam());
					toParams.putString("columnname", columns.get(i).getColumnname());
					ivIcon.setTag(toParams);
					tvTitle.setTag(toParams);
					ivIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The Bundle comes from the clicked view's tag, so each listener gets
							// the values of its own column and not a captured loop variable.
							Bundle toParams = (Bundle) v.getTag();
							
							if(null!=recommendArea){
								if(null!=recommendArea.getLabel()){
									AppUtils2.reportClick(10009, recommendArea.getLabel().getName(), toParams.getString("columnname"));
								}
							}
							clickListener.onClickType(toParams);
						}
					});
					tvTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle toParams = (Bundle) v.getTag();
                            
                            if(null!=recommendArea){
    							if(null!=recommendArea.getLabel()){
    								AppUtils2.reportClick(10009, recommendArea.getLabel().getName(), toParams.getString("columnname"));
    							}
    						}
                            clickListener.onClickType(toParams);
                        }
                    });
					
					// Each column needs at least two data entries; fewer throws
					// IndexOutOfBoundsException, which the outer catch logs, leaving later columns
					// and the category section unbound.
					tvTitle2.setText(columns.get(i).getData().get(0).getTitle());
					tvTitle2.setTag(AppUtils2.toClickBundle(columns.get(i).getData().get(0)));
					tvTitle2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle toParams = (Bundle) v.getTag();
							
							if(null!=recommendArea){
								if(null!=recommendArea.getLabel()){
									// Data-item clicks report the bundle's "title" value, while
									// column clicks report "columnname".
									AppUtils2.reportClick(10009, recommendArea.getLabel().getName(), toParams.getString("title"));
								}
							}
							clickListener.onClickType(toParams);
						}
					});
					tvTitle3.setText(columns.get(i).getData().get(1).getTitle());
					tvTitle3.setTag(AppUtils2.toClickBundle(columns.get(i).getData().get(1)));
					tvTitle3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle toParams = (Bundle) v.getTag();
							
							if(null!=recommendArea){
								if(null!=recommendArea.getLabel()){
									AppUtils2.reportClick(10009, recommendArea.getLabel().getName(), toParams.getString("title"));
								}
							}
							clickListener.onClickType(toParams);
						}
					});
				} else {
					itemLayout.setVisibility(View.GONE);
					// Only slots after the first have a divider before them: i = 1 hides child 1,
					// and i = 2 hides child 3.
					if (i+i-1>=0){
						final View divideId = ll_homemade.getChildAt(i+i-1);
						divideId.setVisibility(View.GONE);
					}
				}
			}

			// Only the first category is shown; an empty or null list throws and is logged.
			List<RecommendChildren> categorys = recommendArea.getCategorys();
			TextView tvCategoryname = (TextView) convertView.findViewById(R.id.tv_categoryname_2);
			tvCategoryname.setText(categorys.get(0).getCategoryname());
			Bundle toParams = new Bundle();
			toParams.putInt("clickType", categorys.get(0).getClickType());
			toParams.putString("clickParam", categorys.get(0).getClickParam());
			// cname is read back from the text just set, so it equals the category name.
			toParams.putString("cname", tvCategoryname.getText().toString());
			tvCategoryname.setTag(toParams);
			tvCategoryname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle toParams = (Bundle) v.getTag();
					
					if(null!=recommendArea){
						if(null!=recommendArea.getLabel()){
							AppUtils2.reportClick(10009, recommendArea.getLabel().getName(), toParams.getString("cname"));
						}
					}
					clickListener.onClickType(toParams);
				}
			});
			
			List<RecommendData> datas = categorys.get(0).getData();
			final LinearLayout llBottom = (LinearLayout) convertView.findViewById(R.id.fragment_recommend_homemade_bottom);
			// One bottom item is inflated per data entry and appended in list order.
			for (int i = 0; i < datas.size(); i++) {
				View vItem = View.inflate(getActivity(), R.layout.fragment_recommend_homemade_bottom_item, null);
				MyImageView ivHomecover = (MyImageView) vItem.findViewById(R.id.fragment_recommend_homemade_bottom_item_cover);
				TextView tvTitle = (TextView) vItem.findViewById(R.id.fragment_recommend_homemade_bottom_item_title);
				TextView tvAsp = (TextView) vItem.findViewById(R.id.fragment_recommend_homemade_bottom_item_aspect);
				// Every item gets the same size, computed from the 95 by 120 base.
				SizeBean bean = RecommendViewUtil.computeSize(getActivity(), 95, 120);
				ivHomecover.setLayoutParams(new RelativeLayout.LayoutParams(bean.getWidth(), bean.getHeight()));
				((RelativeLayout)(ivHomecover.getParent())).setLayoutParams(new LinearLayout.LayoutParams(bean.getWidth(), bean.getHeight()));
				ivHomecover.setImage(datas.get(i).getCover(), isLazyLoadImage(), getFragmentIndex());
				tvTitle.setText(datas.get(i).getTitle());
				tvAsp.setText(datas.get(i).getAspect());
				// The whole item view is the click target, not just its cover.
				vItem.setTag(AppUtils2.toClickBundle(datas.get(i)));
				vItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle toParams = (Bundle) v.getTag();
						
						if(null!=recommendArea){
							if(null!=recommendArea.getLabel()){
								AppUtils2.reportClick(10009, recommendArea.getLabel().getName(), toParams.getString("title"));
							}
						}
						clickListener.onClickType(toParams);
					}
				});
				llBottom.addView(vItem);
			}
		} catch (Exception e) {
			// Only the message is logged, and the view keeps whatever was bound before the
			// failure.
			Logger.debug(TAG, "initView exception: " + e.getMessage());
		}
	}
	
	/** 设置页面view显示数据 */
	public void setData(RecommendArea recommendArea, TypeClickListener clickListener) {
		this.recommendArea = recommendArea;
		this.clickListener = clickListener;
	}
}
