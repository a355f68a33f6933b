/*
 * Shows a focus block with two tab buttons over one list, plus an optional tag row. The data comes
 * from setTabData, which must run before onCreateView. bindViews finds the views and wires the
 * buttons only when that data is present, and loadFirstTab then fills the list from the first tab.
 * The aspect button shows tab 0 and the rank button shows tab 1 with numbered items. Each tab
 * click first cancels the pending requests tagged with the activity and re-tags them with this
 * fragment's index.
 */
package com.zalvafen.tyikan.fragment.update;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendFocusAdapter;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.TabLableStaticEntity;
import com.zalvafen.tyikan.callback.ActionListener;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.RequestManager;
import com.zalvafen.view.MyListView;

import java.util.List;

public class Areacode2NewFragment extends BaseFragment {

    protected static String TAG = Areacode2NewFragment.class.getSimpleName();
    private Button aspectButton, rankButton;
    private List<RecommendChildren> tabs;
    private TabLableStaticEntity<List<RecommendChildren>, RecommendData, RecommendData, RecommendData, List<RecommendData>> tabData;
    private RecommendFocusAdapter aspectAdapter, rankAdapter;
    private LayoutInflater inflater;
    private LinearLayout tagLayout;
    private TextView tagText;
    private MyListView listView;
    /**
     * showAll, pageOffset and sourceId keep these initial values in this class and are passed
     * unchanged to every RecommendFocusAdapter.
     */
    private Boolean showAll = false;
    /**
     * Starts at -1, so the first selectTab call repaints the buttons for either position.
     */
    private int selectedTab = -1;
    private int pageOffset = 0;
    private String sourceId = null;
    private ActionListener tabCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend_focus_new, container, false);
        this.inflater = inflater;
        // bindViews must run first because loadFirstTab uses listView and aspectButton. When
        // tabData is null both methods return early, so those views are never touched.
        bindViews(inflater, rootView);
        loadFirstTab();
        return rootView;
    }

    private void bindViews(LayoutInflater inflater, View rootView) {
        try {
            if (tabData == null) {
                return;
            }
            aspectButton = (Button) rootView.findViewById(R.id.fragment_recommend_focus_tab_aspect);
            // The aspect tab starts out selected, which matches loadFirstTab showing tab 0.
            aspectButton.setSelected(true);
            rankButton = (Button) rootView.findViewById(R.id.fragment_recommend_focus_tab_ranklist);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.fragment_recommend_focus_tag);
            tagText = (TextView) rootView.findViewById(R.id.fragment_recommend_focus_tag_text);
            listView = (MyListView) rootView.findViewById(R.id.news_list);

            tabs = tabData.getTabs();
            if (!CollectionUtils.isEmpty(tabs)) {
                aspectButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Requests are tagged by the activity's toString; they are cancelled and
                        // then re-tagged with the fragment index before the new adapter is built.
                        RequestManager.getInstance().cancelRequests(getActivity().toString());
                        RequestManager.getInstance().setRequestTag(getActivity().toString(), getFragmentIndex());
                        selectTab(0);
                        RecommendChildren recommendChildren = tabs.get(0);
                        String tabName = recommendChildren.getName();
                        List<RecommendData> data = recommendChildren.getData();

                        // Tab clicks build the adapter with lazy image loading off, unlike
                        // loadFirstTab, which uses isLazyLoadImage.
                        aspectAdapter = new RecommendFocusAdapter(getActivity(), data, showAll, pageOffset, sourceId, false);
                        listView.setAdapter(aspectAdapter);
                        aspectAdapter.setIndex(getFragmentIndex());
                        aspectButton.setText(tabName);
                    }
                });
                rankButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With only one tab the rank button does nothing, so tabs.get(1) is only
                        // reached when a second tab exists.
                        if (tabs.size() < 2) {
                            return;
                        }
                        RequestManager.getInstance().cancelRequests(getActivity().toString());
                        RequestManager.getInstance().setRequestTag(getActivity().toString(), getFragmentIndex());
                        selectTab(1);
                        RecommendChildren recommendChildren = tabs.get(1);
                        String tabName = recommendChildren.getName();
                        List<RecommendData> data = recommendChildren.getData();

                        rankAdapter = new RecommendFocusAdapter(getActivity(), data, showAll, pageOffset, sourceId, false);
                        // The rank tab numbers its items, while the first-tab adapter in
                        // loadFirstTab has numbering turned off.
                        rankAdapter.setShowNumber(true);
                        listView.setAdapter(rankAdapter);
                        rankAdapter.setIndex(getFragmentIndex());
                        rankButton.setText(tabName);
                    }

                });
            }
            List<RecommendData> tags = tabData.getTags();
            if (!CollectionUtils.isEmpty(tags) && tags.size() > 0) {
                RecommendData tag = tags.get(0);
                Bundle bundle = AppUtils2.toClickBundle(tag);
                // The first tag's click bundle is stored as the view's tag and read back in the
                // click listener.
                tagLayout.setTag(bundle);
                tagLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = (Bundle) v.getTag();
                        // Reports the click with the block's area code and the bundle's title,
                        // then opens the tag through RecommendViewUtil.
                        AppUtils2.reportClick(10513, tabData.getAreaCode(), "焦点推荐", bundle.getString("title"));
                        RecommendViewUtil.dealWithClickType(getActivity(), bundle);
                    }
                });
                if (tag != null) {
                    tagText.setText(tag.getName());
                }
            } else {
                // With no tags, the tag row is hidden.
                tagLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception during binding is only logged, so views and listeners set before it
            // stay in place.
            Logger.debug(TAG, "initView exception: " + e.getMessage());
        }
    }

    public void setTabData(
            TabLableStaticEntity<List<RecommendChildren>, RecommendData, RecommendData, RecommendData, List<RecommendData>> data,
            ActionListener mTabCallback) {
        this.tabData = data;
        this.tabCallback = mTabCallback;
    }

    /**
     * Repaints only when the selection changes to a different tab. For example, with selectedTab 0
     * and position 1, the aspect button is deselected and greyed while rank gets the red
     * background; with selectedTab 0 and position 0, nothing is repainted. The aspect button is
     * styled through its selected state and the rank button through its background resource.
     */
    private void selectTab(int position) {
        if (selectedTab != 0 && position == 0) {
            aspectButton.setSelected(true);
            aspectButton.setTextColor(Color.WHITE);
            rankButton.setBackgroundResource(R.drawable.tag_gray_bg);
            rankButton.setTextColor(getResources().getColor(R.color.seek_bar_buffer_grey));
        } else if (1 != selectedTab && position == 1) {
            aspectButton.setSelected(false);
            aspectButton.setTextColor(getResources().getColor(R.color.seek_bar_buffer_grey));
            rankButton.setBackgroundResource(R.drawable.tag_red_bg);
            rankButton.setTextColor(Color.WHITE);
        }
        // Recorded even when nothing was repainted, so a repeated click on the same tab leaves the
        // styling unchanged.
        selectedTab = position;
    }

    /**
     * Does nothing when there are no tabs or when the first tab is null or empty. It does not call
     * selectTab, so selectedTab stays -1 and the aspect button keeps the selected state set in
     * bindViews.
     */
    private void loadFirstTab() {
        if (tabData == null || CollectionUtils.isEmpty(tabData.getTabs())) {
            return;
        }
        RecommendChildren recommendChildren = tabData.getTabs().get(0);
        if (recommendChildren == null || CollectionUtils.isEmpty(recommendChildren.getData())) {
            return;
        }
        String tabName = recommendChildren.getName();
        List<RecommendData> data = recommendChildren.getData();
        RecommendFocusAdapter adapter = new RecommendFocusAdapter(getActivity(), data, showAll, pageOffset, sourceId, isLazyLoadImage());
        adapter.setIndex(getFragmentIndex());
        adapter.setShowNumber(false);
        listView.setAdapter(adapter);
        aspectButton.setText(tabName);
    }

}
