/*
 * Builds a block of up to three columns and one category strip from the entity passed to
 * setEntity. Each column fills a fixed child of ll_homemade with an icon, a name and its first two
 * entries. The first category supplies a title and a row of cover items added to the bottom
 * container. Each tappable view keeps a Bundle in its tag, and its listener reports the tap under
 * code 10009 with the label name, then passes the Bundle to clickListener. initView runs before
 * initLabelView, and any exception stops the build and is logged.
 */
package com.zalvafen.tyikan.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.SizeBean;
import com.zalvafen.tyikan.beans.staticbean.LableCategoryColumnStaticEntity;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class Areacode8NewFragment extends BaseFragment{
	protected static String logTag = Areacode8NewFragment.class.getSimpleName();
	private LableCategoryColumnStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendChildren>, List<RecommendChildren>> entity;
	/**
	 * Routes a click Bundle to RecommendViewUtil.dealWithClickType with the current activity; all
	 * listeners below share this one instance.
	 */
	private TypeClickListener clickListener = new TypeClickListener() {
		@Override
		public void onClickType(Bundle bundle) {
			RecommendViewUtil.dealWithClickType(getActivity(), bundle);
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_recommend_homemade_viewstub,
				container, false);
		initView(root);
		initLabelView(root, entity);
		return root;
	}
	
	private void initView(View v) {
		try {
			LinearLayout llHomeMade = (LinearLayout) v.findViewById(R.id.ll_homemade);
			
			List<RecommendChildren> columns = entity.getColumns();
			// Columns sit at even child indexes 0, 2 and 4 of ll_homemade, and a missing column
			// hides its own child and the one just before it. With one column, i = 1 hides
			// children 2 and 1, and i = 2 hides children 4 and 3.
			for(int i = 0; i < 3; i++) {
				View childView = llHomeMade.getChildAt(i+i);
				if(i < columns.size()) {
					MyImageView iv = (MyImageView) childView.findViewById(R.id.fragment_recommend_focus_item_pic);
					TextView tv_head = (TextView)childView.findViewById(R.id.fragment_recommend_focus_item_title);
					TextView tv_one = (TextView)childView.findViewById(R.id.tv_title2);
					TextView tv_two = (TextView)childView.findViewById(R.id.tv_title3);
					iv.setImage(columns.get(i).getIcon(),isLazyLoadImage(),getFragmentIndex());
					tv_head.setText(columns.get(i).getColumnname());
					// The icon and the name share one Bundle, built from the column's own click
					// type and parameter, with columnname used in the report.
					Bundle bundle = new Bundle();
					bundle.putInt("clickType", columns.get(i).getClickType());
					bundle.putString("clickParam", columns.get(i).getClickParam());
					bundle.putString("columnname", columns.get(i).getColumnname());
					iv.setTag(bundle);
					tv_head.setTag(bundle);
					
					iv.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Bundle bundle = (Bundle)v.getTag();
							if(entity!=null && entity.getLabel()!=null) {
								AppUtils2.reportClick(10009,entity.getLabel().getName(), bundle.getString("columnname"));
							}
							clickListener.onClickType(bundle);
						}
					});
					tv_head.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Bundle bundle = (Bundle)v.getTag();
							if(entity!=null && entity.getLabel()!=null) {
								AppUtils2.reportClick(10009,entity.getLabel().getName(), bundle.getString("columnname"));
							}
							clickListener.onClickType(bundle);
						}
					});
					
					// Each shown column needs at least two entries; with fewer, the call throws
					// and the catch ends the build, leaving later columns and the category strip
					// unbound.
					tv_one.setText(columns.get(i).getData().get(0).getTitle());
					tv_one.setTag(AppUtils2.toClickBundle(columns.get(i).getData().get(0)));
					tv_one.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Bundle bundle = (Bundle)v.getTag();
							if(entity!=null && entity.getLabel()!=null) {
								AppUtils2.reportClick(10009,entity.getLabel().getName(), bundle.getString("title"));
							}
							clickListener.onClickType(bundle);
						}
					});
					tv_two.setText(columns.get(i).getData().get(1).getTitle());
					tv_two.setTag(AppUtils2.toClickBundle(columns.get(i).getData().get(1)));
					tv_two.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Bundle bundle = (Bundle)v.getTag();
							if(entity!=null && entity.getLabel()!=null) {
								AppUtils2.reportClick(10009,entity.getLabel().getName(), bundle.getString("title"));
							}
							clickListener.onClickType(bundle);
						}
					});
				} else {
					childView.setVisibility(View.GONE);
					int childIndex = i+i;
					if(childIndex-1 >= 0) {
						llHomeMade.getChildAt(childIndex-1).setVisibility(View.GONE);
					}
				}
			}
			
			// Only the first category is used, and at least one must exist.
			List<RecommendChildren> categorys = entity.getCategorys();
			TextView tv_categoryname = (TextView)v.findViewById(R.id.tv_categoryname_2);
			tv_categoryname.setText(categorys.get(0).getCategoryname());
			Bundle bundle = new Bundle();
			bundle.putInt("clickType", categorys.get(0).getClickType());
			bundle.putString("clickParam", categorys.get(0).getClickParam());
			// cname is read back from the text view after setText, so the report carries the
			// category name as displayed.
			bundle.putString("cname",tv_categoryname.getText().toString());
			tv_categoryname.setTag(bundle);
			tv_categoryname.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Bundle bundle = (Bundle)v.getTag();
					if(entity!=null && entity.getLabel()!=null) {
						AppUtils2.reportClick(10009,entity.getLabel().getName(), bundle.getString("cname"));
					}
					clickListener.onClickType(bundle);
				}
			});
			
			List<RecommendData> datas = categorys.get(0).getData();
			LinearLayout ll = (LinearLayout)v.findViewById(R.id.fragment_recommend_homemade_bottom);
			for(int i = 0; i < datas.size(); i++) {
				View convertView = View.inflate(getActivity(),R.layout.fragment_recommend_homemade_bottom_item, null);
				MyImageView lazyImageView = (MyImageView)convertView.findViewById(R.id.fragment_recommend_homemade_bottom_item_cover);
				TextView title = (TextView)convertView.findViewById(R.id.fragment_recommend_homemade_bottom_item_title);
				TextView time = (TextView)convertView.findViewById(R.id.fragment_recommend_homemade_bottom_item_aspect);
				// The cover and its RelativeLayout parent both get the size from computeSize(95,
				// 120). So the cover must be a direct child of a RelativeLayout that itself sits
				// in a LinearLayout.
				SizeBean mSizeBean = RecommendViewUtil.computeSize(getActivity(), 95, 120);
				lazyImageView.setLayoutParams(new RelativeLayout.LayoutParams(mSizeBean.getWidth(),mSizeBean.getHeight()));
				((RelativeLayout)lazyImageView.getParent()).setLayoutParams(new LinearLayout.LayoutParams(mSizeBean.getWidth(),mSizeBean.getHeight()));
				lazyImageView.setImage(datas.get(i).getCover(),isLazyLoadImage(),getFragmentIndex());
				title.setText(datas.get(i).getTitle());
				time.setText(datas.get(i).getAspect());
				// Each item's tag is its entry's click Bundle, and the report uses that Bundle's
				// title value.
				convertView.setTag(AppUtils2.toClickBundle(datas.get(i)));
				convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Bundle bundle = (Bundle)v.getTag();
						if(entity!=null && entity.getLabel()!=null) {
							AppUtils2.reportClick(10009,entity.getLabel().getName(), bundle.getString("title"));
						}
						clickListener.onClickType(bundle);
					}
				});
				// Items are appended in data order after any children the bottom container already
				// holds.
				ll.addView(convertView);
			}
		} catch (Exception e) {
			Logger.debug(logTag,"initView exception: "+e.getMessage());
		}
	}
	
	/**
	 * Must be called before onCreateView; with a null entity, initView logs an exception and binds
	 * nothing.
	 */
	public void setEntity(
			LableCategoryColumnStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendChildren>, List<RecommendChildren>> entity) {
		this.entity = entity;
	}
}
