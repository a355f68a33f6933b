/*
 * Supplies the pages of a tab ViewPager, one per LiveInteractTab, and builds each page from the
 * tab's type and load status. A pending tab shows a loading layout and starts a
 * LoadTabContentTask, passing this adapter to it. setTabResult then stores the returned data,
 * marks the tab completed and calls notifyDataSetChanged. Because getItemPosition answers
 * POSITION_NONE, the pager then rebuilds every page through createPageView, which now inflates the
 * content layout for the type. The live channel page (type 18) loads channels in batches of up to
 * nine as its list is scrolled to the end, and it rotates notice titles on a timer.
 * Pull-to-refresh and the error page's retry button send a tab back to pending, so the same cycle
 * starts again.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.LiveNotificationsActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.LoadTabContentTask;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.InfoTitle;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.ProgramEntity;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.fragment.RecommendViewBuilder;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.fragment.adapter.LiveScheduleAdapter;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.view.adapter.RecommendDataAdapter;
import com.zalvafen.tyikan.view.adapter.ThreePicRecommendAdapter;
import com.zalvafen.tyikan.view.adapter.TwoPicRecommendAdapter;
import com.zalvafen.view.LiveListView;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.MyListView;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomGridView;
import com.zalvafen.view.TelecomListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves every tab. The channel, schedule and notice fields below belong to the type
 * 18 page and survive each rebuild of it, because pages are recreated on every
 * notifyDataSetChanged.
 */
public class PagerTabAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Tab descriptors in pager order. A null list makes getCount return 0 and makes createPageView
     * return the convert view unchanged.
     */
    private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();

    private LayoutInflater inflater;
    /**
     * Must be an Activity whenever a type 18 page is built, because the channel adapter and the
     * title rotation both cast it.
     */
    private Context context;
    /**
     * Holds the load task started for each tab position. setTabResult sets an entry to null rather
     * than removing it, and tasks started by list scrolling or for type 100 are never recorded
     * here.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, LoadTabContentTask> loadTasks = new HashMap<Integer, LoadTabContentTask>();

    /**
     * Last view built for each position. instantiateItem passes it back as the convert view, which
     * lets types 34 and 65 refresh an existing page instead of inflating a new one. destroyItem
     * removes this view from the container.
     */
    private HashMap<Integer, View> pageViews = new HashMap<Integer, View>();
    private int columnWidth;

    private boolean flag = false;
    /**
     * Full channel list, read again from LiveChannelsProvider each time a pending type 18 tab
     * starts loading.
     */
    private ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> allVideos = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();
    private ArrayList<String> titleStrings = new ArrayList<String>();
    /**
     * Channels shown in the list, always a prefix of allVideos grown by loadNextVideos. It is kept
     * across rebuilds, so batches already loaded stay visible.
     */
    private List<ProgramEntity.ProgramVideoBean.ProgramVideo> videos = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();
    private LoadTabContentTask loadTask;
    /**
     * Bounds [loadStart, loadEnd) of the most recent batch. The retry button trims videos back to
     * loadStart so that the failed batch is requested again.
     */
    private int loadStart = 0;
    private int loadEnd = 0;
    private LiveChannelAdapter listAdapter;
    /**
     * Footer of the most recently built channel list. It is removed once every channel is shown.
     */
    private View footerView;
    /**
     * Schedule entries collected from each distinct type 18 result and passed to the channel list
     * adapter.
     */
    private ArrayList<LiveScheduleInfo> schedules = new ArrayList<LiveScheduleInfo>();
    /**
     * Result object whose schedules were appended last. It is compared by identity, so rebuilding
     * the page with the same result does not add its entries twice.
     */
    private BaseEntity<?> appendedScheduleData = null;
    private Timer timer = null;
    private TimerTask scrollTask;
    /**
     * Index of the next notice title to show. It is kept across rebuilds, so the rotation
     * continues where it stopped.
     */
    private int titleIndex = 0;
    private ArrayList<InfoTitle> titles = null;
    /**
     * Notice bar of the most recently built channel page; onClick hides it.
     */
    private LinearLayout notifyBottom;
    /**
     * Set once the user closes the notice bar, and it keeps the bar hidden on every later rebuild.
     */
    private boolean notifyClosed = false;

    // 记录浏览条目的位置
    private int savedScrollPosition = -1;

    /**
     * Keeps the caller's list itself rather than a copy, so the status and type changes made by
     * setTabResult and by the refresh handlers land in that list.
     */
    public PagerTabAdapter(List<LiveInteractTab> tabs, Context context) {
        for (int index = 0; index < loadTasks.size(); index++) {
            loadTasks.get(index).cancel(true);
        }
        pageViews.clear();
        this.tabs = tabs;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering POSITION_NONE makes ViewPager discard and re-instantiate every page on each
        // notifyDataSetChanged. This is how a status change made elsewhere gets rebuilt by
        // createPageView.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object returned by instantiateItem is the page view itself.
        return arg0 == arg1;
    }

    /**
     * 利用position位置实例化一个page，并返回该page，并且为每一个view设置tag标记，以便于判断该position的view是否已经制造
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view built earlier for this position, or null the first time, is handed over as the
        // convert view.
        View contentView = pageViews.get(position);

        contentView = createPageView(position, contentView);

        container.addView(contentView, 0);
        Logger.info("PagerTabAdapter", "instantiateItem position " + position);
        return contentView;
    }

    /**
     * 销毁一个page
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view currently recorded for the position. pageViews keeps the entry, so the
        // next instantiateItem can pass it back.
        container.removeView(pageViews.get(position));
        Logger.info("PagerTabAdapter", "destroyItem position " + position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs == null ? "" : tabs.get(position).getName();
    }

    /**
     * 根据type，加载对应的view。同时判断是否已经加载结束。如果TAB数据未加载结束，则显示等待View，同时另启一个线程加载数据
     * 
     * @param position
     *            TAB的索引
     */
    public View createPageView(int position, View convertView) {
        // Defaults to the convert view. A position outside tabs, or a completed type 0 tab whose
        // cached view is already tagged, therefore returns the cached view unchanged.
        View view = convertView;
        if (tabs != null && tabs.size() > 0 && tabs.size() > position) {
            LiveInteractTab tab = tabs.get(position);
            int type = tab.getType();
            LoadingHolder holder = new LoadingHolder();
            // First visit, or a visit after a reset to PENDING: show a spinner layout and start
            // loading. The finished load is stored through setTabResult.
            if (tab.getStatus() == LiveInteractTab.Status.PENDING) {
                view = inflater.inflate(R.layout.live_interact_tab_loading,
                        null);
                holder.owner = this;
                holder.progressBar = (ProgressBar) view
                        .findViewById(R.id.live_interact_loading);

                // A fresh task is made for each load. Types this switch does not load set it back
                // to null below.
                loadTask = new LoadTabContentTask(context);

                switch (type) {
                    case 18:
                    {
                        // Re-reads the channel list, then loads the batch that follows the
                        // channels already in videos.
                        allVideos = LiveChannelsProvider
                                .queryLiveChannels(context);
                        loadNextVideos(position, type, loadTask, tab);
                    }
                        break;
                    // These types load the tab's path in one request. The request passes the
                    // position, the type and this adapter, so the result can be routed back to
                    // this page.
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 38:
                    case 39:
                    case 44:
                    case 65:
                    {
                        // 在线程中加载TAB的数据
                        loadTask.execute(position, type, this, tab.getPath());
                    }
                        break;
                    // For type 100 the request is made under the tab's refreshType rather than its
                    // current type.
                    case 100:
                        loadTask.execute(position,
                                tabs.get(position).getRefreshType(), this,
                                tab.getPath());
                        // 此处贯穿到default，任务不会记录在loadTasks中
                    default:
                        // A null loadTask keeps this call out of loadTasks. Type 100 keeps the
                        // loading view from line 159; other types show the unsupported page.
                        loadTask = null;
                        if (type != 100) {
                            view = inflater.inflate(
                                    R.layout.live_interact_tab_unsupport, null);
                        }
                        break;
                }

                // A pending tab moves to RUNNING here when a load was started; a type this switch
                // does not load is marked COMPLETED.
                tab.setStatus(loadTask != null || type == 100
                        ? LiveInteractTab.Status.RUNNING
                        : LiveInteractTab.Status.COMPLETED);
                // Recorded by position; setTabResult later empties this slot.
                if (loadTask != null) {
                    loadTasks.put(position, loadTask);
                }
            } else if (tab.getStatus() == LiveInteractTab.Status.RUNNING) {
                // A load is still under way, so the spinner stays until setTabResult marks the tab
                // completed.
                view = inflater.inflate(R.layout.live_interact_tab_loading,
                        null);
            } else if (view != null && view.getTag() == null
                    || tab.getType() != 0) {
                // Reached for any completed tab of non-zero type, because && binds tighter than
                // ||. A type 0 tab gets here only when its cached view exists and has not been
                // tagged yet.
                switch (type) {
                    case 18: {
                        // Live channel page: a channel list with a load-more footer and a rotating
                        // notice bar.
                        view = inflater.inflate(R.layout.zy_live, null);

                        LiveListView listView = (LiveListView) view
                                .findViewById(R.id.live_lv_channel_body);
                        notifyBottom = (LinearLayout) view
                                .findViewById(R.id.living_notify_bottom);
                        TextView titleView = (TextView) view
                                .findViewById(R.id.tv_notify_info);
                        ImageView closeView = (ImageView) view
                                .findViewById(R.id.close_notify);
                        // Both clicks are handled in onClick by view id.
                        titleView.setOnClickListener(this);
                        closeView.setOnClickListener(this);
                        footerView = inflater.inflate(
                                R.layout.refresh_footer, null);
                        TextView footerDateCol = (TextView) footerView
                                .findViewById(R.id.pull_to_load_updated_at);

                        // The footer shows the time this page was built, as year/month/day
                        // hour:minute in the default locale.
                        footerDateCol.setText((new SimpleDateFormat(
                                "yyyy/MM/dd HH:mm")).format(new Date(System
                                .currentTimeMillis())));
                        listView.addFooterView(footerView);

                        ArrayList<InfoTitle> titleList = new ArrayList<InfoTitle>();

                        // Schedules are appended only when the bound result object differs from
                        // the one appended last. The notice titles are read from the result on
                        // every build.
                        if (tabs.get(position).getBindData() != null) {
                            if (tab.getBindData() != appendedScheduleData) {
                                schedules.addAll((ArrayList<LiveScheduleInfo>) tab
                                        .getBindData().getInfo());
                                appendedScheduleData = tab.getBindData();
                            }
                            titleList = tab.getBindData().getTitleInfo();
                        }
                        // The bar is shown only if the user has not closed it and the result
                        // carries at least one title.
                        if (!notifyClosed && titleList != null
                                && titleList.size() > 0) {
                            notifyBottom.setVisibility(View.VISIBLE);
                            startTitleRotation(titleList, titleView);
                        }
                        // Built over the shared videos and schedules lists, so channels added by
                        // later batches appear when the page is rebuilt.
                        listAdapter = new LiveChannelAdapter(
                                (Activity) context, videos, schedules,
                                columnWidth / 2);
                        listView.setAdapter(listAdapter);
                        // Restores the first visible row recorded by onScroll. A value of 0, or
                        // one outside the loaded channels, leaves the list at the top.
                        if (savedScrollPosition > 0
                                && savedScrollPosition < videos.size()) {
                            listView.setSelection(savedScrollPosition);
                        }
                        // Once every channel is loaded, the load-more footer is dropped. For
                        // example, with 22 channels this happens after the third batch brings
                        // videos to 22.
                        if (videos.size() == allVideos.size()
                                && footerView != null && listView != null
                                && listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }
                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(
                                    AbsListView listView, int scrollState) {
                                // Loads more only when scrolling has stopped on the final row and
                                // channels remain. For example, with 22 channels and 18 shown, the
                                // next call adds the last 4.
                                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                        && listView.getLastVisiblePosition() == listView
                                                .getCount() - 1
                                        && videos.size() != allVideos.size()) {
                                    // 如果滚到最后一行
                                    LoadTabContentTask loadTask = new LoadTabContentTask(
                                            context);
                                    // A new task is made for each batch and handed this adapter,
                                    // like the first load. It is not stored in loadTasks.
                                    loadNextVideos(position, type, loadTask,
                                            tab);
                                }
                            }

                            @Override
                            public void onScroll(AbsListView listView,
                                    int firstVisibleItem, int visibleItemCount,
                                    int totalItemCount) {
                                // Recorded on every scroll so that a rebuilt page can return to
                                // the same row.
                                savedScrollPosition = firstVisibleItem;
                            }

                        });
                    }

                        break;
                    // Types 33, 36 and 35 each inflate their own layout and hand the RecommendArea
                    // to the matching RecommendViewBuilder bind method. Without data, the bare
                    // layout is shown.
                    case 33:
                    {
                        view = inflater.inflate(
                                R.layout.fragment_recommend_new0_live_recommend1,
                                null);
                        RecommendArea recommend1 = null;
                        if (tab.getBindData() != null)
                            recommend1 = (RecommendArea) tab.getBindData()
                                    .getInfo();
                        RecommendViewBuilder builder = new RecommendViewBuilder(
                                context, inflater);
                        if (recommend1 != null)
                            builder.bindRecommend(view, recommend1);

                        break;
                    }
                    case 36:// 综艺
                    {
                        view = inflater.inflate(
                                R.layout.fragment_recommend_new0_variety, null);
                        RecommendArea veriety = null;
                        if (tab.getBindData() != null)
                            veriety = (RecommendArea) tab.getBindData()
                                    .getInfo();
                        RecommendViewBuilder builder = new RecommendViewBuilder(
                                context, inflater);
                        if (veriety != null)
                            builder.bindVariety(view, veriety);
                    }
                        break;
                    case 35: {
                        view = inflater.inflate(
                                R.layout.fragment_recommend_new0_sport, null);
                        RecommendArea sport = null;
                        if (tab.getBindData() != null)
                            sport = (RecommendArea) tab.getBindData().getInfo();
                        RecommendViewBuilder builder = new RecommendViewBuilder(
                                context, inflater);
                        if (sport != null)
                            builder.bindSport(view, sport);
                        break;
                    }
                    // The first RecommendData fills the header image and title, and the remaining
                    // items go to a two-picture list.
                    case 38: {
                        view = inflater.inflate(R.layout.easysee_view_1, null);
                        RelativeLayout rlView = (RelativeLayout) view
                                .findViewById(R.id.easysee_view_1_rl);
                        MyImageView imageView = (MyImageView) view
                                .findViewById(R.id.easysee_view_1_img);
                        TextView title = (TextView) view
                                .findViewById(R.id.easysee_view_1_tv);
                        MyListView listview = (MyListView) view
                                .findViewById(R.id.easysee_view_1_lv);
                        List<RecommendData> datas = new ArrayList<RecommendData>();
                        List<RecommendData> datas0 = new ArrayList<RecommendData>();
                        RecommendArea recArea = null;
                        if (tab.getBindData() != null)
                            recArea = (RecommendArea) tab.getBindData()
                                    .getInfo();
                        if (recArea != null) {
                            // The area is renamed to the tab's name before its data is read.
                            recArea.setAreaName(tab.getName());
                            datas = recArea.getData();
                        }
                        if (datas != null) {
                            for (int i = 0; i < datas.size(); i++) {
                                if (i == 0) {
                                    imageView.setImage(datas.get(0).getCover());
                                    title.setText(datas.get(0).getTitle());
                                    // The header's click bundle travels in its tag and is read
                                    // back in onClick.
                                    rlView.setTag(AppUtils2.toClickBundle(datas.get(0)));
                                    rlView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = (Bundle) v.getTag();
                                            // Reports under code 10038, with the tab label joined
                                            // to the name and the item's title from the bundle.
                                            // For example, label A and name B give A-B, and an
                                            // empty label gives just B.
                                            AppUtils2.reportClick(
                                                    10038,
                                                    tab.getAreaLable()
                                                            + (TextUtils
                                                                    .isEmpty(tab
                                                                            .getAreaLable()) ? ""
                                                                    : "-")
                                                            + tab.getName(),
                                                    bundle.getString("title"));
                                            RecommendViewUtil.dealWithClickType(context, bundle);
                                        }
                                    });
                                } else {
                                    // Collects every item after the first; for example, 5 items
                                    // give a header plus 4 list rows.
                                    datas0.add(datas.get(i));
                                }

                            }
                            // Set even when datas is empty, which gives an empty list under a
                            // blank header.
                            listview.setAdapter(new TwoPicRecommendAdapter(
                                    context, datas0, tab.getName(),
                                    10038));
                        }
                    }
                        break;
                    // Three-picture list of all items, set only when there is at least one. Its
                    // report label is built as in type 38 and uses code 10039.
                    case 39: {
                        view = inflater.inflate(R.layout.easysee_view_2, null);
                        MyListView listView = (MyListView) view
                                .findViewById(R.id.easysee_view_2_lv);
                        List<RecommendData> datas = new ArrayList<RecommendData>();
                        RecommendArea recArea = null;

                        if (tab.getBindData() != null)

                            recArea = (RecommendArea) tab.getBindData()
                                    .getInfo();
                        if (recArea != null) {
                            recArea.setAreaName(tab.getName());
                            datas = recArea.getData();
                        }
                        if (datas != null && datas.size() > 0) {
                            listView.setAdapter(new ThreePicRecommendAdapter(
                                    context, datas, tab.getAreaLable()
                                            + (TextUtils.isEmpty(tab
                                                    .getAreaLable()) ? "" : "-")
                                            + tab.getName(),
                                    10039));
                        }
                    }
                        break;
                    // Grid of all the area's items. A missing area or data list leaves the grid
                    // without an adapter.
                    case 44: {
                        view = inflater.inflate(
                                R.layout.channel_new_activity_gridview, null);
                        GridView gridView = (GridView) view
                                .findViewById(R.id.channel_new_right);
                        RecommendArea info = null;
                        if (tabs.get(position).getBindData() != null)
                            info = (RecommendArea) tab.getBindData().getInfo();
                        if (info != null && info.getData() != null) {
                            List<RecommendData> datas = info.getData();
                            gridView.setAdapter(new RecommendDataAdapter(context,
                                    datas));
                        }
                        break;
                    }
                    // Satellite TV schedule page with pull-to-refresh.
                    case 34: {

                        // The cached view already holds this layout when its refresh view exists,
                        // so only the adapter is told its data changed. A loading or unsupported
                        // layout lacks that view and gets a fresh inflate.
                        if (view != null
                                && (view.findViewById(R.id.pull_to_refreshview) != null)) {
                            ListView listView = (ListView) view
                                    .findViewById(R.id.live_list);
                            ((LiveScheduleAdapter) listView.getAdapter())
                                    .notifyDataSetChanged();
                        } else {
                            view = inflater.inflate(
                                    R.layout.live_statellitetv_layout, null);
                            PullToRefreshView pullToRefreshView = (PullToRefreshView) view
                                    .findViewById(R.id.pull_to_refreshview);
                            pullToRefreshView.setup();
                            pullToRefreshView
                                    .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                                        @Override
                                        public void onHeaderRefresh(
                                                final PullToRefreshView view) {
                                            // After 2 seconds the header shows the completion time
                                            // and the tab goes back to PENDING.
                                            // notifyDataSetChanged then rebuilds the page, which
                                            // starts a new load.
                                            view.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onHeaderRefreshComplete(new SimpleDateFormat(
                                                            "yyyy-MM-dd HH:mm:ss",
                                                            Locale.CHINA)
                                                            .format(new Date()));
                                                    tab.setStatus(LiveInteractTab.Status.PENDING);
                                                    notifyDataSetChanged();
                                                }
                                            }, 2000);
                                        }
                                    });

                            TelecomListView listView = (TelecomListView) view
                                    .findViewById(R.id.live_list);
                            ArrayList liveSchedules = null;
                            if (tabs.get(position).getBindData() != null)
                                liveSchedules = (ArrayList) tab
                                        .getBindData().getInfo();
                            // The adapter gets a null second argument and the schedule list from
                            // the result, which is null when the tab has no bound data. setIndex
                            // ties the adapter to this tab's position.
                            LiveScheduleAdapter listAdapter = new LiveScheduleAdapter(
                                    context, null, liveSchedules);
                            listAdapter.setIndex(position);
                            listView.setOnScrollListener(null);
                            listView.setAdapter(listAdapter);
                        }
                    }
                        break;
                    // Grid page with pull-to-refresh, reused and reloaded the same way as type 34.
                    case 65: {
                        if (view != null
                                && (view
                                        .findViewById(R.id.pull_to_refreshview) != null)) {
                            GridView listView2 = (GridView) view
                                    .findViewById(R.id.recommend_new_grid);
                            ((Tv189Adapter) listView2.getAdapter())
                                    .notifyDataSetChanged();
                        } else {
                            view = inflater
                                    .inflate(
                                            R.layout.live_recommend_new_activity_gridview,
                                            null);
                            PullToRefreshView pullToRefreshView2 = (PullToRefreshView) view
                                    .findViewById(R.id.pull_to_refreshview);
                            pullToRefreshView2.setup();
                            pullToRefreshView2
                                    .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

                                        @Override
                                        public void onHeaderRefresh(
                                                final PullToRefreshView view) {
                                            view.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onHeaderRefreshComplete(new SimpleDateFormat(
                                                            "yyyy-MM-dd HH:mm:ss",
                                                            Locale.CHINA)
                                                            .format(new Date()));
                                                    tab.setStatus(LiveInteractTab.Status.PENDING);
                                                    notifyDataSetChanged();
                                                }
                                            }, 2000);
                                        }
                                    });
                            TelecomGridView listView2 = (TelecomGridView) view
                                    .findViewById(R.id.recommend_new_grid);
                            // Without bound data or an area, the grid stays without an adapter.
                            if (tab.getBindData() != null) {
                                final RecommendArea info = (RecommendArea) tab
                                        .getBindData().getInfo();

                                if (info != null) {
                                    Tv189Adapter gridAdapter2 = new Tv189Adapter(
                                            context, info.getData());
                                    gridAdapter2.setIndex(position);
                                    listView2.setOnScrollListener(null);
                                    listView2.setAdapter(gridAdapter2);

                                    // The clicked position is used directly as an index into the
                                    // area's data list. Inside the listener, this position
                                    // parameter shadows the page position.
                                    listView2
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view, int position,
                                                        long id) {
                                                    RecommendViewUtil
                                                            .dealWithClickType(context,
                                                                    AppUtils2
                                                                            .toClickBundle(info.getData()
                                                                                    .get(position)));
                                                }
                                            });
                                }
                            }
                        }
                        break;
                    }
                    // Error page for a failed load. It shows the result code and, when there is
                    // one, the message: code 500 with message M reads 500:M, and with an empty
                    // message it reads just 500.
                    case 100: {
                        view = inflater.inflate(
                                R.layout.live_interact_tab_refresh, null);
                        Button refreshButton = (Button) view
                                .findViewById(R.id.refresh_bt);
                        TextView errorView = (TextView) view
                                .findViewById(R.id.ErrInfo);
                        BaseEntity<?> bindData = tab.getBindData();
                        if (bindData != null) {
                            errorView.setText(String.valueOf(bindData.getCode())
                                    + (TextUtils.isEmpty(bindData.getMsg()) ? ""
                                            : ":" + bindData.getMsg()));
                        }
                        // 点击重新加载：恢复原频道类型并重新请求
                        refreshButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                LiveInteractTab refreshTab = tabs.get(position);
                                // For the channel page, the videos from the failed batch are
                                // dropped. For example, loadStart 9 with 18 videos trims back to
                                // 9, so the next loadNextVideos requests channels 9 to 17 again.
                                if (refreshTab.getRefreshType() == 18) {
                                    videos.subList(loadStart, videos.size()).clear();
                                }
                                // The original type is restored and refreshType cleared before the
                                // rebuild, so the pending branch reloads under that type.
                                refreshTab.setStatus(LiveInteractTab.Status.PENDING);
                                refreshTab.setType(refreshTab.getRefreshType());
                                refreshTab.setRefreshType(0);
                                notifyDataSetChanged();
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
                // The tag marks the view as built content. A type 0 tab whose cached view is
                // tagged skips rebuilding.
                view.setTag(true);
            }
        }
        Logger.info("PagerTabAdapter", "the same view :"
                + (pageViews.size() > position
                        && view == pageViews.get(position)) + " position :"
                + position + " convertView :" + view + " tag :"
                + (view == null ? "null" : view.getTag()));
        // Every call records its result, including loading and unsupported layouts, so the next
        // instantiateItem passes it back.
        pageViews.put(position, view);
        return view;
    }

    /**
     * 加载结束回调
     * 
     * @param index
     *            加载TAB的索引
     * @param newType
     *            重刷频道加载结果类型
     * @param refreshType
     *            记录重刷频道的原频道类型
     * @param newTab
     *            加载回来的数据
     */
    public void setTabResult(int index, int newType, int refreshType,
            BaseEntity<?> newTab) {
        // Results for positions beyond the current tab list are ignored.
        if (tabs != null && tabs.size() > index) {
            LiveInteractTab tab = tabs.get(index);
            // The data, the new type and refreshType are all stored before the rebuild. When
            // newType is 100, the error page's retry button later restores the type from
            // refreshType.
            tab.setBindData(newTab);
            tab.setStatus(LiveInteractTab.Status.COMPLETED);
            tab.setType(newType);
            tab.setRefreshType(refreshType);
            LoadTabContentTask loadTask = loadTasks.get(index);
            // The slot is set to null rather than removed, so loadTasks keeps the key.
            loadTasks.put(index, null);
            // Rebuilds every page. This tab is now COMPLETED, so createPageView inflates its
            // content layout.
            notifyDataSetChanged();
            pageViews.get(index).invalidate();
        }
    }

    /**
     * 加载TAB的容器类
     */
    public class LoadingHolder {
        public ProgressBar progressBar;
        public PagerTabAdapter owner;
    }

    /**
     * 开启滚动公告栏
     * 
     * @param titleList
     *            滚动公告的数据
     * @param titleView
     *            填充滚动公告的视图对象
     */
    private synchronized void startTitleRotation(
            final List<InfoTitle> titleList, final TextView titleView) {
        // One timer is created lazily and reused for every rotation.
        if (timer == null) {
            timer = new Timer();
        }
        // Each rebuild of the channel page calls this method again. Cancelling the previous task
        // leaves only the latest title list rotating.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new TimerTask() {
            @Override
            public void run() {
                // The timer ends with its screen, so neither outlives it.
                if (((Activity) context).isDestroyed()) {
                    timer.cancel();
                    return;
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A shorter list from a later load restarts at its first title.
                        if (titleIndex >= titleList.size())
                            titleIndex = 0;
                        InfoTitle title = titleList.get(titleIndex);
                        titleView.setText(title.getTitle());
                        titleView.setTag(title);
                        titleView.postInvalidate();
                        // Advance and wrap around: with 3 titles, the indexes shown run 0, 1, 2, 0
                        // and so on.
                        if (titleIndex < titleList.size() - 1)
                            titleIndex++;
                        else if (titleIndex >= titleList.size() - 1)
                            titleIndex = 0;
                    }
                });
            }
        };
        // The first title shows at once, then a new one every 3 seconds.
        timer.schedule(scrollTask, 0, 3000L);
    }

    /**
     * 每次取下一批（最多9个）频道，按其内容ID加载数据
     */
    private void loadNextVideos(int position, int type,
            LoadTabContentTask loadTask, LiveInteractTab tab) {
        Logger.debug("PagerTabAdapter", "refreshListView");
        // Both bounds start at 0, so an empty or missing channel list yields a zero-length id
        // array and a request for no channels.
        loadStart = 0;
        loadEnd = 0;
        if (allVideos != null && !allVideos.isEmpty()) {
            // A full batch of 9 fits; for example, 22 channels with 9 shown give loadStart 9 and
            // loadEnd 18.
            if (videos.size() + 9 <= allVideos.size()) {

                loadStart = videos.size() <= 0 ? 0 : videos.size();
                loadEnd = videos.size() + 9;
                videos.addAll(allVideos.subList(
                        videos.size() <= 0 ? 0 : videos.size(),
                        videos.size() <= 0 ? videos.size() + 9 : videos.size()
                                + 9));
            } else {
                // Otherwise the batch takes the remainder; for example, 22 channels with 18 shown
                // give loadStart 18 and loadEnd 22, which is four channels.
                loadStart = videos.size() <= 0 ? 0 : videos.size();
                loadEnd = allVideos.size();
                videos.addAll(allVideos.subList(
                        videos.size() <= 0 ? 0 : videos.size(),
                        allVideos.size()));
            }
        }

        // One content id per channel in the batch.
        String[] liveids = new String[loadEnd - loadStart];

        for (int i = loadStart; i < loadEnd; i++) {
            // Maps the absolute index to a slot in liveids by subtracting the start of its
            // nine-channel block. For loadEnd 22, (22+8)/9 - 1 = 2, so the offset is 18 and i = 18
            // to 21 fill slots 0 to 3. The offset equals loadStart whenever a batch begins at a
            // multiple of nine.
            int index = i - (((loadEnd + 9 - 1) / 9) - 1) * 9;
            liveids[index] = allVideos.get(i).getContentId();
        }
        // The ids are set before execute. The task runs with the same position, type and adapter
        // as a first load.
        loadTask.setLiveids(liveids);
        loadTask.execute(position, type, this, tab.getPath());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the notice screen with the title currently shown, which the rotation stores in
            // the view's tag.
            case R.id.tv_notify_info:
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context,
                        LiveNotificationsActivity.class);
                bundle.putParcelable("ACTION_NOTIFICATION",
                        (InfoTitle) v.getTag());
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            // Hides the bar for the life of this adapter through notifyClosed; the title rotation
            // is not stopped here.
            case R.id.close_notify:
                notifyClosed = true;
                notifyBottom.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
