/*
 * Loads recommend entries for this fragment's path and shows them in a pull-to-refresh grid
 * through Tv189Adapter. recommendData holds the response last passed to showRecommend. A refresh
 * that returns nothing falls back to it, and grid clicks read the tapped entry from it, turn it
 * into a bundle and hand it to RecommendViewUtil. A request error shows a clickable error view
 * that reloads.
 */
package com.zalvafen.tyikan.fragment.update;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.request.RequestFactory;
import com.zalvafen.tyikan.request.RequestFactory.ResponseListener;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.tyikan.adapter.Tv189Adapter;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AreaCodeNewRecommendNew extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView pullToRefreshView;
    private TelecomGridView gridView;
    private View rootView;
    /**
     * Kept in step with the grid's adapter by showRecommend, so that onItemClick's position
     * indexes the same list the grid shows; it can become null when showRecommend is given a null
     * response.
     */
    private DataStaticEntity<List<RecommendData>> recommendData;
    private RequestFactory<DataStaticEntity<List<RecommendData>>> recommendRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_recommend_layout, container, false);
        initStatusViews(rootView);
        pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pulltorefreshview);
        gridView = (TelecomGridView) rootView.findViewById(R.id.telecomgridview);
        bindRefreshViews(pullToRefreshView, gridView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        gridView.setOnItemClickListener(this);
        showLoading();
        loadRecommend();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Every call, from onCreateView, a header pull or the error view, builds a new request for the
     * current path and queues it.
     */
    private void loadRecommend() {
        recommendRequest = new RequestFactory<>(new ResponseListener<DataStaticEntity<List<RecommendData>>>() {

            @Override
            public void onSuccess(DataStaticEntity<List<RecommendData>> result) {
                // The refresh label is the current time formatted as yyyy-MM-dd HH:mm:ss.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                String label = sdf.format(new Date());
                pullToRefreshView.onHeaderRefreshComplete(label);
                hideLoading();
                // With null or empty data the previous grid and recommendData stay in place, or
                // the empty view is shown when there is nothing earlier to show.
                if (result != null && !CollectionUtils.isEmpty(result.getData())) {
                    recommendData = result;
                    showRecommend(result);
                } else if (recommendData == null) {
                    // Reached only when result is null or empty and nothing was shown before, so
                    // showRecommend takes its empty-view branch.
                    showRecommend(result);
                } else {
                    // An empty refresh after a successful load keeps the earlier grid and just
                    // makes the content visible again.
                    showContentView();
                }
            }

            @Override
            public void onError(Response error) {
                showError(error);
            }
        });
        Map<String, String> keys = new HashMap<String, String>();
        keys.put("path", getPathParam());
        UserSession.getInstance().getRequestQueue().add(recommendRequest.getJson(ApiRequestBuilder.getInstance().buildOmsPathUrl(keys), new TypeToken<DataStaticEntity<List<RecommendData>>>() {
        }));
    }

    /**
     * Stores res even when it is null or empty, then either sets a new Tv189Adapter over its
     * entries or replaces the content with an empty view.
     */
    public void showRecommend(DataStaticEntity<List<RecommendData>> res) {
        showContentView();
        recommendData = res;
        pullToRefreshView.onHeaderRefreshComplete();
        if (res != null && !CollectionUtils.isEmpty(res.getData())) {
            Tv189Adapter adapter = new Tv189Adapter(AppContext.getInstance().getContext(), res.getData());
            adapter.setIndex(getFragmentIndex());
            gridView.setAdapter(adapter);
        } else {
            hideLoading();
            hideContentView();
            // The empty view is labelled with getPathLabel and added, centered, to the grid's
            // grandparent; it is also registered as the grid's empty view.
            View emptyView = AppContext.getInstance().createEmptyView(
                    StringUtils.format(AppContext.getInstance().getContext().getString(R.string.empty), getPathLabel()));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((ViewGroup) gridView.getParent().getParent()).addView(emptyView, params);
            gridView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadRecommend();
    }

    /**
     * The position indexes recommendData's list directly; for example a tap on the third cell
     * (position 2) opens the entry at index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (recommendData != null && !CollectionUtils.isEmpty(recommendData.getData())) {
            RecommendData data = recommendData.getData().get(position);
            Bundle bundle = AppUtils2.toClickBundle(data);
            RecommendViewUtil.dealWithClickType(AppContext.getInstance().getContext(), bundle);
        }
    }

    /**
     * Hides loading and content, then shows the formatted error only when error is non-null;
     * setting the click listener also makes the view clickable, so a tap reaches onClick.
     */
    private void showError(Response error) {
        hideLoading();
        hideContentView();

        if (error != null) {
            View errent = AppContext.getInstance().showErrorView(rootView,
                    StringUtils.format(AppContext.getInstance().getContext().getString(R.string.error), error.getCode(), error.getMsg()));
            errent.requestFocus();
            errent.setOnClickListener(this);
        }

    }

    /**
     * Clears the status view, shows loading and requests the recommend data again.
     */
    @Override
    public void onClick(View v) {
        AppContext.getInstance().removeStatusView(rootView);
        hideContentView();
        showLoading();
        loadRecommend();
    }
}
