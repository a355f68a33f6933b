/*
 * Shows a recommendation area as a list with a custom title. bind has to run before the view is
 * created, or only the empty layout appears. View creation registers a broadcast receiver for the
 * refresh action. That receiver, and each resume, redraws the rows through the adapter. onDestroy
 * unregisters the receiver. A tap builds a bundle from the tapped item's click type, click
 * parameter and title and sends it to the shared click dispatcher.
 */
package com.zalvafen.tyikan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendAdapter;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class AreacodeNewClientFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected static String logTag = AreacodeNewClientFragment.class.getSimpleName();
    private RecommendArea recommendArea;
    private TypeClickListener clickListener;
    private RecommendAdapter adapter;
    private List<RecommendData> recommendList = new ArrayList<RecommendData>();
    /**
     * Redraws only for download status 3 or 0. Other statuses and broadcasts without a download
     * extra are ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zalvafen.tyikan.refreshUI")){
                DownloadInfo downloadInfo= (DownloadInfo) intent.getSerializableExtra("downloadInfo");
                if (downloadInfo != null && 3 == downloadInfo.status) {
                    //刷新适配器
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if(downloadInfo != null && (0 == downloadInfo.status)){
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册广播接收监听器
        registerRefreshReceiver();
        View view = inflater.inflate(R.layout.fragment_newclient, container, false);
        if (recommendArea != null) {
            initListView(view);
            RecommendViewUtil.bindCustomTitle(view, recommendArea, clickListener);
            initTitle(view);
        }
        return view;
    }
    //注册广播接收接收器
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvafen.tyikan.refreshUI");
        getActivity().registerReceiver(refreshReceiver, filter);
    }
    @Override
    public void onResume() {
        //刷新适配器
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Any failure, such as an unregistered receiver or a detached activity, is printed and
        // then ignored. Nulling the field makes later calls skip the unregister.
        try {
            super.onDestroy();
            Logger.log(logTag, "onDestroy ===> unregisterReceiver");
            if (refreshReceiver != null) {
                getActivity().unregisterReceiver(refreshReceiver);
            }
            refreshReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    private void initListView(View view) {
        MyListView lvClient = null;
        try {
            lvClient = (MyListView) view.findViewById(R.id.listview_client);
            // onItemClick reads the same data list by position, so the two must stay the same
            // list.
            adapter = new RecommendAdapter(getActivity(), recommendArea.getData());
            adapter.setIndex(getFragmentIndex());
            adapter.setLazyLoadImage(isLazyLoadImage());
            lvClient.setAdapter(adapter);
            lvClient.setOnItemClickListener(this);
            // A cache color hint of 0 makes the list's scrolling cache transparent.
            lvClient.setCacheColorHint(0);
        } catch (Exception e) {
            Logger.debug(logTag, "initView exception: " + e.getMessage());
        }
    }

    private void initTitle(View view) {
        View tabMovie = view.findViewById(R.id.tab_newclient);
        try {
            // Hides the title tab when the area has no label. A missing view or area is logged
            // instead of thrown.
            if (recommendArea.getLabel() == null) {
                tabMovie.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.debug(logTag, "title Show: " + e.getMessage());
        }
    }

    public void bind(RecommendArea recommendArea, TypeClickListener clickListener) {
        this.recommendArea = recommendArea;
        this.clickListener = clickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The keys clickType, clickParam and name form the bundle that the click dispatcher reads.
        Bundle bundle = new Bundle();
        bundle.putInt("clickType", recommendArea.getData().get(position).getClickType());
        bundle.putString("clickParam", recommendArea.getData().get(position).getClickParam());
        bundle.putString("name", recommendArea.getData().get(position).getTitle());
        RecommendViewUtil.dealWithClickType(getActivity(), bundle);
    }

}
