/*
 * Shows one recommendation area as two tab buttons above a shared list, plus an optional tag link.
 * setData must run before onCreateView, because initView and showDefaultTab read area straight
 * away. onCreateView inflates the layout, wires the listeners in initView, and then fills the list
 * from the first tab through showDefaultTab. Each tab click cancels the requests grouped under the
 * activity's string and tags that key with this fragment's index. It then restyles both buttons
 * through selectTab and puts a new RecommendFocusAdapter on the list. The tag row reports a click
 * and hands its bundle to the TypeClickListener.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendFocusAdapter;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.ActionListener;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.RequestManager;
import com.zalvafen.view.MyListView;

import java.util.List;

/**
 * 焦点视图
 */
public class Areacode2Fragment extends BaseFragment {

	protected static String TAG = Areacode2Fragment.class.getSimpleName();

	private RecommendArea area;
	private TypeClickListener clickListener;
	private ActionListener pageScrollListener;

	private Button aspectButton;
	private Button ranklistButton;

	private LinearLayout tagLayout;
	private TextView tagText;

	/**
	 * Passed as-is to every adapter built here; nothing in this class changes it.
	 */
	private Boolean showFlag = false;

	private LayoutInflater inflater;

	/**
	 * -1 means selectTab has not styled any tab yet, so the first click on either button always
	 * applies its style.
	 */
	private int currentTab = -1;
	/**
	 * sourceType and sourceName keep these initial values and are passed unchanged to every
	 * adapter.
	 */
	private int sourceType = 0;
	private String sourceName = null;

	private List<RecommendChildren> tabs;

	/**
	 * These keep the adapter from the latest click on each tab; the default tab's adapter is a
	 * local in showDefaultTab and is not stored here.
	 */
	private RecommendFocusAdapter firstAdapter;
	private RecommendFocusAdapter secondAdapter;

	private MyListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View containerView = inflater.inflate(
				R.layout.fragment_recommend_focus_new, container, false);
		
		this.inflater = inflater;
		initView(inflater, containerView);
		// Must follow initView, since it uses listView and aspectButton, which initView assigns.
		showDefaultTab();
		
		return containerView;
	}

	/**
	 * 初始布局
	 */
	private void initView(LayoutInflater inflater, View containerView) {
		// Any exception while wiring is only logged; views found before the failure stay assigned,
		// and later ones stay null.
		try {

			aspectButton = (Button) containerView
					.findViewById(R.id.fragment_recommend_focus_tab_aspect);
			// Matches the default tab that showDefaultTab shows, while currentTab is still -1.
			aspectButton.setSelected(true);
			ranklistButton = (Button) containerView
					.findViewById(R.id.fragment_recommend_focus_tab_ranklist);

			tagLayout = (LinearLayout) containerView
					.findViewById(R.id.fragment_recommend_focus_tag);
			tagText = (TextView) containerView
					.findViewById(R.id.fragment_recommend_focus_tag_text);
			
			listView = (MyListView) containerView.findViewById(R.id.news_list);

			// The two tab buttons read indices 0 and 1. With one entry here, a click on the
			// second tab does nothing.
			tabs = area.getTabs();

			aspectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Requests left from the old list are cancelled before the activity key is
					// given this fragment's index, so the new adapter's work runs under the new
					// tag.
					RequestManager.getInstance().cancelRequests(
							getActivity().toString());
					RequestManager.getInstance().setRequestTag(
							getActivity().toString(), getFragmentIndex());
					selectTab(0);
					RecommendChildren children = tabs.get(0);
					String name = children.getName();
					List<RecommendData> pools = children.getData();
					// A new adapter is built on every click. Unlike showDefaultTab, the last
					// argument here is false rather than isLazyLoadImage().
					firstAdapter = new RecommendFocusAdapter(getActivity(),
							pools, showFlag, sourceType, sourceName, false);
					// Swapping the adapter replaces the list contents entirely; the old adapter is
					// dropped.
					listView.setAdapter(firstAdapter);
					firstAdapter.setIndex(getFragmentIndex());
					aspectButton.setText(name);
				}
			});

			ranklistButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tabs.size() < 2) {
						return;
					}

					RequestManager.getInstance().cancelRequests(
							getActivity().toString());
					RequestManager.getInstance().setRequestTag(
							getActivity().toString(), getFragmentIndex());
					selectTab(1);
					RecommendChildren children = tabs.get(1);
					String name = children.getName();
					List<RecommendData> pools = children.getData();
					secondAdapter = new RecommendFocusAdapter(getActivity(),
							pools, showFlag, sourceType, sourceName, false);
					// Only the second tab turns numbering on; showDefaultTab sets it off
					// explicitly, and the first-tab handler leaves the adapter's default.
					secondAdapter.setShowNumber(true);
					listView.setAdapter(secondAdapter);
					secondAdapter.setIndex(getFragmentIndex());
					ranklistButton.setText(name);
				}
			});

			List<RecommendData> tags = area.getTags();
			// Only the first tag is used; a null or empty tag list hides the whole row.
			if (tags != null && tags.size() > 0) {
				final RecommendData tag = tags.get(0);

				// The bundle is stored on the view so the listener reads it back from v instead of
				// capturing it.
				Bundle bundle = AppUtils2.toClickBundle(tag);
				tagLayout.setTag(bundle);
				tagLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = (Bundle) v.getTag();
						// The click is reported under event 10513 with the area code and the
						// bundle's title before the bundle is forwarded.
						AppUtils2.reportClick(10513,
								area.getAreaCode(), "焦点推荐",
								bundle.getString("title")); // 上报
						clickListener.onClickType(bundle);
					}
				});
				tagText.setText(tag.getName());
			} else {
				tagLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			Logger.debug(TAG, "initView exception: " + e.getMessage());
		}
	}

	/**
	 * 设置数据
	 */
	public void setData(RecommendArea area, TypeClickListener clickListener,
			ActionListener pageScrollListener) {
		this.area = area;
		this.clickListener = clickListener;
		this.pageScrollListener = pageScrollListener;
	}

	/**
	 * 切换样式
	 * 
	 * @param tab
	 */
	private void selectTab(int tab) {

		// Example: currentTab 0 and tab 0 changes nothing; currentTab -1 and tab 0 styles the
		// first button as selected. A tab other than 0 or 1 only updates currentTab.
		if (currentTab != 0 && tab == 0) {

			aspectButton.setSelected(true);
			aspectButton.setTextColor(0xFFFFFFFF);

			ranklistButton.setBackgroundResource(R.drawable.tag_gray_bg);
			ranklistButton.setTextColor(getResources().getColor(
					R.color.seek_bar_buffer_grey));

		} else if (1 != currentTab && tab == 1) {

			aspectButton.setSelected(false);
			aspectButton.setTextColor(getResources().getColor(
					R.color.seek_bar_buffer_grey));

			ranklistButton.setBackgroundResource(R.drawable.tag_red_bg);
			ranklistButton.setTextColor(0xFFFFFFFF);

		}
		// Recorded even when no restyling happened, so a repeat click on the same tab skips the
		// style work.
		currentTab = tab;
	}

	/**
	 * 显示默认tab页数据
	 */
	private void showDefaultTab() {
		// Index 0 is read without a size check and outside any try, so area needs at least one tab
		// here.
		RecommendChildren children = area.getTabs().get(0);
		String name = children.getName();
		List<RecommendData> pools = children.getData();
		// The default tab passes isLazyLoadImage(), where the click handlers pass false.
		RecommendFocusAdapter adapter = new RecommendFocusAdapter(getActivity(), pools, showFlag, sourceType, sourceName, isLazyLoadImage());
		adapter.setIndex(getFragmentIndex());
		adapter.setShowNumber(false);
		listView.setAdapter(adapter);
		aspectButton.setText(name);
	}
	
}
