/*
 * Builds a recommendation panel from one RecommendArea: a headline item taken from the area's own
 * data, then three sections fed by its first three children, namely a single featured entry, a
 * table of up to three rows of titles, and a strip of cover-and-title items. setData must be
 * called before the view is created, since initView reads area and listener without null checks.
 * Each clickable view reports the click with code 10041 and the area title, then hands a bundle
 * from AppUtils2.toClickBundle to the listener. All binding runs in one try block, so the first
 * failure stops the remaining sections and is only logged.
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

public class Areacode10Fragment extends BaseFragment
{
	protected static String TAG = Areacode10Fragment.class.getSimpleName();
	/**
	 * Supplied by setData; initView dereferences both without checks, so setData must run before
	 * onCreateView.
	 */
	private RecommendArea area;
	private TypeClickListener listener;
	/**区域标题*/
	private String title = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_recommend_stock,container, false);
		initView(v);
		return v;
	}
	@SuppressWarnings("unchecked")
	private void initView(View view)
	{
		// One catch covers the whole method: a null area, empty data or fewer than three children
		// throws partway, the sections after that point stay as inflated from the layout, and the
		// view is still returned.
		try
		{
			RecommendViewUtil.bindCustomTitle(view,area,listener);
			// Read once here and captured by every click handler below as the label sent with each
			// report; a missing label throws before any handler is attached.
			title = area.getLabel().getName();
			View main_top = view.findViewById(R.id.fragment_recommend_stock_top);
			MyImageView iv_cover = (MyImageView)view.findViewById(R.id.iv_left);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title_laozuo);
			TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			View tv_ask = view.findViewById(R.id.tv_ask);
			// Final so the anonymous listeners can capture it; only its first element feeds the
			// top block.
			final List<RecommendData> data = area.getData();
			main_top.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if(data !=null && !data.isEmpty() && data.get(0) !=null)
					{
						AppUtils2.reportClick(10041,title,data.get(0).getTitle());
						listener.onClickType(AppUtils2.toClickBundle(data.get(0)));
					}
				}
			});
			// An empty list throws here, leaving everything below unbound; the cover is loaded
			// only when non-empty, otherwise the image keeps its layout default.
			if(data.get(0).getCover() != null && data.get(0).getCover().length() != 0)
			{
				iv_cover.setImage(data.get(0).getCover(),isLazyLoadImage(), getFragmentIndex());
			}
			tv_title.setText(data.get(0).getTitle());
			tv_desc.setText(data.get(0).getDescription() == null?"":data.get(0).getDescription());
			tv_ask.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if(data !=null && data.get(0) !=null)
					{
						AppUtils2.reportClick(10041,title,data.get(0).getTitle());
						listener.onClickType(AppUtils2.toClickBundle(data.get(0)));
					}
				}
			});
			
			// Children are read by position: index 0 feeds the featured entry, 1 the table and 2
			// the bottom strip; any further children are collected but never shown.
			List<RecommendChildren> children = area.getChildren();
			List<List<RecommendData>> allData = new ArrayList<List<RecommendData>>();
			for(int j = 0;j<children.size();j++){
				allData.add(children.get(j).getData());
			}
			View find_gem = view.findViewById(R.id.fragment_recommend_stock_gegu);
			
			final List<RecommendData> find_gem_child = allData.get(0);
			TextView tv_title_gegu = (TextView) view.findViewById(R.id.tv_title_gegu);
			TextView tv_see_vip = (TextView) view.findViewById(R.id.tv_see_vip);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_yesterday_guanzhu = (TextView) view.findViewById(R.id.tv_yesterday_guanzhu);
			find_gem.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(find_gem_child != null && !find_gem_child.isEmpty() && find_gem_child.get(0) != null)
					{
						AppUtils2.reportClick(10041,title,find_gem_child.get(0).getTitle());
						listener.onClickType(AppUtils2.toClickBundle(find_gem_child.get(0)));
					}
				}
			});
			// The featured entry's tag, title, time and description fill four separate text views.
			tv_title_gegu.setText(find_gem_child.get(0).getTag());
			tv_see_vip.setText(find_gem_child.get(0).getTitle());
			tv_time.setText(find_gem_child.get(0).getTime());
			tv_yesterday_guanzhu.setText(find_gem_child.get(0).getDescription());
			TableRow tt1 = (TableRow) view.findViewById(R.id.fragment_recommend_stock_tablrow1);
			TableRow tt2 = (TableRow) view.findViewById(R.id.fragment_recommend_stock_tablrow2);
			TableRow tt3 = (TableRow) view.findViewById(R.id.fragment_recommend_stock_tablrow3);
			List<RecommendData> stock_child = allData.get(1);
			// 三行表格依次从 stock_child 的第0、2、4项开始显示
			for(int i=0;i<tt1.getChildCount();i++){
				((TextView)tt1.getChildAt(i).findViewById(R.id.tv_title2)).setText(stock_child.get(i).getTitle());
				// The bundle is kept in the cell's tag so the handler can read whichever item that
				// cell holds; this first row has no size check, so the list needs at least as many
				// items as the row has cells.
				Bundle stock_bundle = AppUtils2.toClickBundle(stock_child.get(i));
				tt1.getChildAt(i).setTag(stock_bundle);
				tt1.getChildAt(i).setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Reads back the bundle stored in the tag; its "title" string is what the
						// click report carries.
						Bundle bundle = (Bundle)v.getTag();
						AppUtils2.reportClick(10041,title,bundle.getString("title"));
						listener.onClickType(bundle);
					}
				});
			}
			for(int j=0;j<tt2.getChildCount();j++)
			{
				// Worked case: with five items and two cells per row, row 1 shows items 0 and 1,
				// row 2 items 2 and 3, row 3 item 4 only; the second cell of row 3 keeps its
				// layout text and gets no listener.
				if(j +2 < stock_child.size())
				{
					((TextView)tt2.getChildAt(j).findViewById(R.id.tv_title2)).setText(stock_child.get(j+2).getTitle());
					Bundle stock_bundle = AppUtils2.toClickBundle(stock_child.get(j+2));
					tt2.getChildAt(j).setTag(stock_bundle);
					tt2.getChildAt(j).setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Bundle bundle = (Bundle)v.getTag();
							AppUtils2.reportClick(10041,title,bundle.getString("title"));
							listener.onClickType(bundle);
						}
					});
				}
			}
			for(int k=0;k<tt3.getChildCount();k++){
				if(k +4 < stock_child.size())
				{
					((TextView)tt3.getChildAt(k).findViewById(R.id.tv_title2)).setText(stock_child.get(k+4).getTitle());
					Bundle stock_bundle = AppUtils2.toClickBundle(stock_child.get(k+4));
					tt3.getChildAt(k).setTag(stock_bundle);
					tt3.getChildAt(k).setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Bundle bundle = (Bundle)v.getTag();
							AppUtils2.reportClick(10041,title,bundle.getString("title"));
							listener.onClickType(bundle);
						}
					});
				}
			}
			LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
			List<RecommendData> bottom_child = allData.get(2);
			for(int l=0;l<bottom_child.size();l++){
				// One item view is inflated per entry and appended in list order, so an empty list
				// leaves ll_bottom with no children; each item's click bundle sits in its tag for
				// the handler to read.
				View v = View.inflate(getActivity(), R.layout.fragment_recommend_stock_bottom_item,null);
				MyImageView iv_pic = (MyImageView)v.findViewById(R.id.fragment_recommend_channel2_item_pic);
				TextView tv_text = (TextView)v.findViewById(R.id.fragment_recommend_channel2_item_text);
				iv_pic.setImage(bottom_child.get(l).getCover(), isLazyLoadImage(), getFragmentIndex());
				tv_text.setText(bottom_child.get(l).getTitle());
				v.setTag(AppUtils2.toClickBundle(bottom_child.get(l)));
				v.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) {
						Bundle bundle = (Bundle)v.getTag();
						AppUtils2.reportClick(10041,title,bundle.getString("title"));
						listener.onClickType(bundle);
					}
				});
				ll_bottom.addView(v);
			}
		}catch(Exception e){
			Logger.debug(TAG, "initView exception: " + e.getMessage());
		}
	}
	
	/**
	 * Only stores references; binding happens once in onCreateView, so a later call does not
	 * change an already created view.
	 */
	public void setData(RecommendArea area, TypeClickListener listener) {
		this.area = area;
		this.listener = listener;
	}
}
