/*
 * Shows live channels in a pull-to-refresh list using two chained requests. The first request
 * fetches recommend entries for this fragment's path and collects their live ids. The second
 * request fetches schedule info for those ids, sets each schedule's live status, attaches it to
 * the recommend entry with the same id, and hands the entries to a LiveScheduleAdapter. A failure
 * in either request, or an ApiException while queuing the second one, ends in showError, whose
 * error view reloads on click; an empty result from either request shows the empty view. A header
 * pull reruns the whole chain.
 */
package com.zalvafen.tyikan.fragment.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.adapter.LiveScheduleAdapter;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.request.RequestFactory;
import com.zalvafen.tyikan.request.RequestFactory.ResponseListener;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AreaCodeNewLiveListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Set in onAttach and passed to LiveScheduleAdapter, so it is null until the fragment is
     * attached.
     */
    private Context context;
    private PullToRefreshView pullToRefreshView;
    private TelecomListView liveListView;
    /**
     * Replaced by each successful first response; the second response's schedules are attached
     * into these same objects, and they are what the adapter shows.
     */
    private List<RecommendData> recommendList;
    private RequestFactory<DataStaticEntity<List<RecommendData>>> liveRequest;
    private RequestFactory<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>> scheduleRequest;
    /**
     * Replaced by the second response's list, and its items get their live type set before
     * matching.
     */
    private ArrayList<LiveScheduleInfo> liveSchedules = new ArrayList<>();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_live_layout, container, false);
        initStatusViews(rootView);
        pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refreshview);
        liveListView = (TelecomListView) rootView.findViewById(R.id.live_list);
        bindRefreshViews(pullToRefreshView, liveListView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        // Loading is hidden later by the request callbacks, by showEmptyView, or by the
        // ApiException branch.
        showLoading();
        loadLiveData();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * Each call builds a fresh pair of RequestFactory listeners, so a reload always restarts from
     * the path request and never reuses an earlier schedule response.
     */
    private void loadLiveData() {
        liveRequest = new RequestFactory<>(new ResponseListener<DataStaticEntity<List<RecommendData>>>() {

            @Override
            public void onSuccess(DataStaticEntity<List<RecommendData>> result) {
                if (result != null && !CollectionUtils.isEmpty(result.getData())) {
                    recommendList = result.getData();
                    // The array keeps one slot per entry, so a null entry leaves a null slot; for
                    // example entries [A, null, C] give {"A", null, "C"} to joinIds.
                    String[] lives = new String[recommendList.size()];
                    for (int i = 0; i < recommendList.size(); i++) {
                        if (recommendList.get(i) != null) {
                            lives[i] = recommendList.get(i).getLiveId();
                        }
                    }
                    scheduleRequest = new RequestFactory<>(new ResponseListener<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {

                        @Override
                        public void onSuccess(BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> result) {
                            if (result != null && !CollectionUtils.isEmpty(result.getInfo())) {
                                // Formats the current time as yyyy-MM-dd HH:mm:ss for the pull
                                // header's last-refresh label.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                String label = sdf.format(new Date());
                                pullToRefreshView.onHeaderRefreshComplete(label);
                                hideLoading();
                                showContentView();
                                pullToRefreshView.onHeaderRefreshComplete();
                                liveSchedules = result.getInfo();
                                // Null schedules are skipped; every other schedule gets its live
                                // type from AppUtils2.getLiveStatus applied to its start and end
                                // times.
                                for (int j = 0; j < liveSchedules.size(); j++) {
                                    if (liveSchedules.get(j) == null) {
                                        continue;
                                    }
                                    LiveScheduleInfo nowLive = liveSchedules.get(j);
                                    liveSchedules.get(j).setLiveType(AppUtils2.getLiveStatus(nowLive.getStartTime(), nowLive.getEndTime()));
                                }
                                // attach each schedule to the recommend entry with the same live id
                                if (!CollectionUtils.isEmpty(recommendList) && !CollectionUtils.isEmpty(liveSchedules)) {
                                    for (int i = 0; i < recommendList.size(); i++) {
                                        RecommendData live = recommendList.get(i);
                                        for (int j = 0; j < liveSchedules.size(); j++) {
                                            LiveScheduleInfo schedule = liveSchedules.get(j);
                                            // Ids are matched case-insensitively, and getLiveId is
                                            // called on each non-null entry without a null check.
                                            // When several schedules share one id, each match
                                            // overwrites the previous one, so the last schedule in
                                            // the list stays attached.
                                            if (live != null && schedule != null && live.getLiveId().equalsIgnoreCase(schedule.getLiveId())) {
                                                live.setLivescheduleinfo(schedule);
                                            }
                                        }
                                    }
                                }
                                if (!CollectionUtils.isEmpty(recommendList) && recommendList.size() > 0) {
                                    // The adapter receives recommendList itself, so entries with
                                    // no matching schedule are listed too, just without schedule
                                    // info.
                                    LiveScheduleAdapter scheduleAdapter = new LiveScheduleAdapter(context, null, recommendList);
                                    scheduleAdapter.setIndex(getFragmentIndex());
                                    if (liveListView != null) {
                                        liveListView.setOnScrollListener(null);
                                        liveListView.setAdapter(scheduleAdapter);
                                    }
                                }
                            } else {
                                // The schedule response was null or empty, so the empty view is
                                // shown even though recommend entries arrived.
                                showEmptyView();
                            }
                        }

                        @Override
                        public void onError(Response error) {
                            hideLoading();
                            showError(error);
                        }
                    });

                    Map<String, String> keys = new HashMap<String, String>();
                    keys.put("liveid", AppUtils2.joinIds(lives));
                        try {
                        // The schedule URL is built from the joined live ids and queued on the
                        // shared request queue; its callbacks above run when the response comes
                        // back.
                        UserSession.getInstance().getRequestQueue().add(scheduleRequest.getJson(ApiRequestBuilder.getInstance().buildNowProgramUrl(AppContext.getInstance().getContext(), AppUtils2.joinIds(lives)), new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {
                        }));
                        } catch (ApiException e) {
                        // The ApiException is wrapped in a Response carrying its code and message,
                        // so it is shown through the same error view as a network error.
                        hideLoading();
                        Response response = new Response();
                        response.setCode(e.getCode());
                        response.setMsg(e.getMessage());
                        showError(response);
                        }
                } else {
                    // The path response was null or had no entries, so no schedule request is
                    // made.
                    showEmptyView();
                }
            }

            @Override
            public void onError(Response error) {
                hideLoading();
                showError(error);
            }
        });
        // The path parameter comes from getPathParam and goes into the OMS path URL for the first
        // request.
        Map<String, String> keys = new HashMap<String, String>();
        keys.put("path", getPathParam());
        UserSession.getInstance().getRequestQueue().add(liveRequest.getJson(ApiRequestBuilder.getInstance().buildOmsPathUrl(keys), new TypeToken<DataStaticEntity<List<RecommendData>>>() {}));
    }

    /**
     * Unlike onClick, a header pull does not call showLoading; the existing list stays visible
     * until a callback replaces it.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadLiveData();
    }

    /**
     * Hides the content and, only for a non-null error, shows an error view whose text is
     * R.string.error formatted with the code and message. That view is made focusable and
     * clickable with this fragment as its listener, so a tap reaches onClick and reloads.
     */
    private void showError(Response error) {
        hideContentView();

        if (error != null) {
            View errent = AppContext.getInstance().showErrorView(rootView,
                    StringUtils.format(AppContext.getInstance().getContext().getString(R.string.error), error.getCode(), error.getMsg()));
            errent.requestFocus();
            errent.setFocusable(true);
            errent.setClickable(true);
            errent.setOnClickListener(this);
        }

    }

    /**
     * Builds an empty view labelled with getPathLabel and adds it to the list's grandparent with
     * centering RelativeLayout params. It is also set as the list's empty view.
     */
    private void showEmptyView() {
        hideLoading();
        hideContentView();
        View emptyView = AppContext.getInstance().createEmptyView(
                StringUtils.format(AppContext.getInstance().getContext().getString(R.string.empty), getPathLabel()));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((ViewGroup) liveListView.getParent().getParent()).addView(emptyView, params);
        liveListView.setEmptyView(emptyView);
    }

    /**
     * Reached from the error view: removes the status view from rootView, shows loading again and
     * restarts both requests.
     */
    @Override
    public void onClick(View v) {
        AppContext.getInstance().removeStatusView(rootView);
        hideContentView();
        showLoading();
        loadLiveData();
    }
}
