/*
 * Turns a list of recommended items into tab titles for a horizontal list. setRecommendList must
 * be called before the view is built. onCreateView first copies the items into titleItems and then
 * hands that list to a TitleGuideAdapter, so buildTitleItems has to run before initViews. When the
 * list is null or empty, titleItems keeps its previous value (null on a fresh fragment) and the
 * adapter receives that.
 */
package com.zalvafen.tyikan.fragment.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.TitleGuideAdapter;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.TitleItemBean;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐频道Tab
 *
 */
public class AreacodeComplexGuideNewFragment extends BaseFragment {
    /**
     * Set to the host activity in onAttach.
     */
    private Context context;
    private ArrayList<TitleItemBean> titleItems;
    private HorizontalListView listView;
    private TitleGuideAdapter adapter;
    private View rootView;
    private LinearLayout guideLayout;

    private List<RecommendData> recommendList;

    public void setRecommendList(List<RecommendData> recommendList) {
        this.recommendList = recommendList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.complexguide_fragment, null, false);
        buildTitleItems();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    private void initViews(View rootView) {
        listView = (HorizontalListView) rootView.findViewById(R.id.HorizontalListView);
        guideLayout = (LinearLayout) rootView.findViewById(R.id.complex_guide_linearLayout);
        adapter = new TitleGuideAdapter(getActivity(), titleItems);
        listView.setAdapter(adapter);

    }

    /**
     * 给推荐的frgment分配相应的Tab
     */
    private void buildTitleItems() {
        // Null entries are skipped, so titleItems can be shorter than recommendList and tab
        // positions need not match item positions. Each title copies the item's title, click type,
        // click parameter and image type.
        if(!CollectionUtils.isEmpty(recommendList)){
            titleItems = new ArrayList<TitleItemBean>();
            ArrayList<TitleItemBean> stringes = new ArrayList<TitleItemBean>();

            for (int i = 0; i < recommendList.size(); i++) {
                RecommendData recommendData = recommendList.get(i);
                if (recommendData != null) {
                    TitleItemBean itemBean = new TitleItemBean();
                    itemBean.setTitle(recommendData.getTitle());
                    itemBean.setClickType(recommendData.getClickType());
                    itemBean.setClickParam(recommendData.getClickParam());
                    itemBean.setImgtype(recommendData.getImgtype());
                    stringes.add(itemBean);
                }

            }
            // titleItems was created just above, so clear leaves it empty before the collected
            // items are copied in.
            titleItems.clear();
            titleItems.addAll(stringes);
        }

    }

}
