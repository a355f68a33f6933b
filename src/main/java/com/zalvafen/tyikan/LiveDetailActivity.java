/*
 * Shows a live channel's schedule for yesterday, today and tomorrow as the three pages of a
 * ViewPager. Above the pages is a header with the channel title, the cover image, the now and next
 * program titles, and play, collect and order controls. onCreate reads the launching Intent's
 * extras, fills dayLists with one row list per page, and builds the pager adapter in initViews.
 * Any page whose list is empty starts a LiveDetailAsyncTask, and the rows come back through
 * setLiveList. Two broadcast receivers are registered in onCreate and unregistered in onDestroy:
 * one refreshes the order count and the other stores the programs that the play button uses.
 */
package com.zalvafen.tyikan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.adapter.LiveDetailFragmentAdapter;
import com.zalvafen.tyikan.asynctasks.AddFavoriteTask;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.asynctasks.LiveDetailAsyncTask;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.Map;

public class LiveDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        AbsListView.OnScrollListener {

    /**
     * Set from the "live_channel_main_data_pre" entry of the play-data broadcast; its title is
     * shown after the upcoming-program label.
     */
    private LiveScheduleInfo previousInfo;
    /**
     * Stays null until the first play-data broadcast arrives, and playVideo does nothing while it
     * is null.
     */
    private LiveScheduleInfo currentInfo;

    private Button backButton;

    private TextView titleView;

    private Button todayButton;

    private Button yesterdayButton;

    private Button tomorrowButton;

    private Button orderButton;

    private String liveName = "";

    /**
     * The launch Intent's Bundle, mutated in place and reused as the argument for fetch tasks,
     * playback authorisation and the saved instance state.
     */
    private Bundle extras = null;

    private ViewPager pager;

    /**
     * Static handle to the running instance, passed to tasks and providers, and cleared in
     * onDestroy only while it still points at this instance.
     */
    public static Context context;

    private LiveDetailFragmentAdapter pagerAdapter;

    private LiveScheduleInfo scheduleInfo = null;

    /**
     * Page indexes 0..2; dayTomorrow + 1 gives the page count of 3, used for the lists, the tab
     * width and the focus array.
     */
    private final int dayStep = 1;

    private final int dayYesterday = 0;

    private final int dayToday = 1;

    private final int dayTomorrow = 2;

    private int tabWidth;

    /**
     * Index of the page whose rows are being shown or fetched; it starts at today (1) and
     * onPageSelected updates it.
     */
    private int selectedDay = dayToday;

    /**
     * One row list per page, indexed like the pages, so dayLists.get(dayYesterday) holds
     * yesterday's rows.
     */
    private ArrayList<ArrayList<LiveScheduleInfo>> dayLists = new ArrayList<ArrayList<LiveScheduleInfo>>();

    private RelativeLayout topLayout;

    private RelativeLayout dayLayout;

    /**
     * Focus indicators indexed by page, filled in initViews so that focusViews[i] belongs to page
     * i.
     */
    private ImageView[] focusViews = new ImageView[3];

    private String playAuthKey, contentId;

    private ImageView todayFocusView, yesterdayFocusView, tomorrowFocusView;

    public LiveDetailActivity() {
        this.selectedDay = dayToday;
    }

    @Override
    public void setBaseValues() {
        TAG = LiveDetailActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, " --> onCreate");
        setContentView(R.layout.live_detail);
        registerOrderReceiver();
        // Runs after setContentView because it looks up live_collect_count in the inflated layout.
        refreshCollectCount();
        context = this;

        // Creates three empty lists up front, so dayLists.get(0..2) is valid before any data
        // arrives.
        for (int i = 0; i < dayTomorrow + 1; i++) {
            ArrayList<LiveScheduleInfo> dayAdapter = new ArrayList<LiveScheduleInfo>();
            dayLists.add(dayAdapter);
        }

        // Stays empty when no "LIVEDETAILSHOWLIST" extra is passed, and initViews then fetches
        // today's rows.
        ArrayList<LiveScheduleInfo> list = new ArrayList<LiveScheduleInfo>();
        registerPlayDataReceiver();

        extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("onliveInfo")) {
                scheduleInfo = getIntent().getExtras().getParcelable("onliveInfo");
            }
            if (extras.containsKey("LIVEDETAILSHOWLIST")) {
                list = getIntent().getExtras().getParcelableArrayList("LIVEDETAILSHOWLIST");
            }

            // Cover and name come first from the provider; the "cover" and "title" extras are used
            // only when that value is empty or contains the text "null".
            if (extras.containsKey("contentId")) {
                String contentId2 = extras.getString("contentId");
                Bundle bd = LiveChannelsProvider.queryLiveCover(context, contentId2);
                coverUrl = bd.getString("cover");
                liveName = bd.getString("liveName");
            }
            if (TextUtils.isEmpty(coverUrl) || coverUrl.contains("null")) {
                if (extras.containsKey("cover"))
                    coverUrl = extras.getString("cover");
            }
            if (TextUtils.isEmpty(liveName) || liveName.contains("null")) {
                if (extras.containsKey("title"))
                    liveName = extras.getString("title");
            }
            if (extras.containsKey("live_nowprogram_title")) {
                nowTitle = extras.getString("live_nowprogram_title");
            }
            if (extras.containsKey("live_nextprogram_title")) {
                nextTitle = extras.getString("live_nextprogram_title");
            }
            // The preloaded rows go under today's page, since selectedDay is still dayToday here.
            dayLists.get(selectedDay).addAll(list);
            contentId = extras.getString("contentId");
            // The key derived from contentId filters the adapter and also decides which PlayAuth
            // overload playVideo calls.
            playAuthKey = FreeLiveIdHelper.getFreeLiveId(context, contentId);
        }
        // Without an "onliveInfo" parcelable, a bare schedule holding only the "startTime" extra
        // is built, and the adapter receives it.
        if (scheduleInfo == null) {
            scheduleInfo = new LiveScheduleInfo();
            scheduleInfo.setStartTime(extras.getString("startTime"));
        }
        scheduleInfo.setLiveName(liveName);
        initViews(list);// 添加 图片信息

        // Only the presence of this key is checked; its value is ignored and the error toast is
        // shown.
        if (extras.containsKey("getLiewInfo")) {
            MessageDialog dialog = new MessageDialog(LiveDetailActivity.this);
            dialog.showToast(getResources().getString(R.string.live_return_error), 0);
        }

    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, " --> onResume");
        super.onResume();
        refreshCollectCount();
        // Only the tab buttons are reset to today here; the pager keeps its current page, and the
        // page for selectedDay is redrawn.
        updateTabSelection(dayToday);
        refreshPager();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, " --> onDestroy");
        super.onDestroy();
        // Both receivers were registered in onCreate, so each one is unregistered exactly once
        // here.
        unregisterReceiver(playDataReceiver);
        unregisterReceiver(favoriteReceiver);
        if (context == this) {
            context = null;
        }
    }

    private LinearLayout collectLayout;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void initViews(ArrayList<LiveScheduleInfo> list) {

        backButton = (Button) findViewById(R.id.btn_live_detail_back);

        titleView = (TextView) findViewById(R.id.tv_live_detail_title);

        todayButton = (Button) findViewById(R.id.btn_live_detail_today);
        yesterdayButton = (Button) findViewById(R.id.btn_live_detail_yesterday);
        tomorrowButton = (Button) findViewById(R.id.btn_live_detail_tomorrow);

        collectLayout = (LinearLayout) findViewById(R.id.live_collect_layout);
        collectLayout.setOnClickListener(this);

        orderButton = (Button) findViewById(R.id.ibtn_order_live);
        orderButton.setOnClickListener(this);

        playingTitleView = (TextView) findViewById(R.id.tv_video_title);
        nextTitleView = (TextView) findViewById(R.id.next_video_title);

        collectButton = (Button) findViewById(R.id.btn_collect);
        playButton = (Button) findViewById(R.id.btn_paly);
        playButton.setOnClickListener(this);
        // Disabled here, though it still gets a click listener near the end of this method.
        collectButton.setEnabled(false);

        picView = (MyImageView) findViewById(R.id.pic_lf);

        todayFocusView = (ImageView) findViewById(R.id.navi_focus_today);
        yesterdayFocusView = (ImageView) findViewById(R.id.navi_focus_yesterday);
        tomorrowFocusView = (ImageView) findViewById(R.id.navi_focus_tomorrow);
        focusViews[dayToday] = todayFocusView;
        focusViews[dayTomorrow] = tomorrowFocusView;
        focusViews[dayYesterday] = yesterdayFocusView;

        topLayout = (RelativeLayout) findViewById(R.id.iv_live_top_lay);
        dayLayout = (RelativeLayout) findViewById(R.id.iv_live_day_lay);

        // One third of the screen width; for example, a 1080-pixel screen gives 360 per tab.
        tabWidth = AppUtils2.getScreenWidth(this) / (dayTomorrow + 1);
        todayButton.getWidth();

        pager = (ViewPager) findViewById(R.id.live_detail_pager);

        // The adapter gets dayLists and scheduleInfo, and later changes to dayLists reach the
        // screen through refreshPage.
        pagerAdapter = new LiveDetailFragmentAdapter(this.getSupportFragmentManager(), dayLists, scheduleInfo);
        // The header's height is known only after layout, so the offset is set once that is done.
        topLayout.post(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.setSelectedPosition(topLayout.getHeight() + dayLayout.getHeight());
            }
        });
        // The free-live key from onCreate is the filter; it may be empty when contentId has no
        // entry.
        pagerAdapter.setFilter(playAuthKey);
        pager.setAdapter(pagerAdapter);
        // Page 1 is today, so the pager opens on today's schedule.
        pager.setCurrentItem(1);

        // Fetches today's rows only when none were preloaded; with selectedDay 1 the date offset
        // is 0.
        if ((list == null || list.size() < 1)) {
            if (extras == null) {
                extras = new Bundle();
            }
            // page index 0..2 corresponds to day offset -1..1
            extras.putString("date", AppUtils2.getDateString(selectedDay - 1, false));
            extras.putInt("day", selectedDay);

            // The task gets a copy of extras, so later putString calls on extras do not change the
            // bundle it holds.
            new LiveDetailAsyncTask(context).execute(new Bundle(extras));
        }

        backButton.setOnClickListener(this);

        // Each label is a day prefix followed by the second and third dash-separated fields of
        // AppUtils2.getDate for offsets 0, -1 and 1.
        todayButton.setText("今天"
                + (AppUtils2.getDate(0).split("-")[1] + "-" + AppUtils2.getDate(0).split("-")[2]));
        todayButton.setOnClickListener(this);
        yesterdayButton.setOnClickListener(this);
        yesterdayButton.setText("昨天"
                + (AppUtils2.getDate(-1).split("-")[1] + "-" + AppUtils2.getDate(-1).split("-")[2]));
        tomorrowButton.setOnClickListener(this);
        tomorrowButton
                .setText("明天" + (AppUtils2.getDate(1).split("-")[1] + "-" + AppUtils2.getDate(1).split("-")[2]));

        pager.setOnPageChangeListener(this);
        titleView.setText(liveName);
        // The page label inherited from BaseActivity is the channel name resolved in onCreate.
        pageLable = liveName;
        if (!TextUtils.isEmpty(coverUrl)) {
            picView.setImage(coverUrl, false);
        }
        collectButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_live_detail_back:
            finish();
            break;

        case R.id.ibtn_order_live:
            // The message type "2" opened here is the same key that refreshCollectCount reads for
            // the badge count.
            if (AppUtils2.checkLogin(this)) {
                Intent intent = new Intent(this, MessageListActivity.class);
                intent.putExtra("message", "2");
                startActivity(intent);
            }
            break;
        case R.id.live_collect_layout:
            if (AppUtils2.checkLogin(this)) {
                // Needs a login; it sends type "3" with the contentId from the extras.
                new AddFavoriteTask(context).execute("3", contentId);
            }
            break;

        case R.id.btn_paly:
            playVideo();
            break;

        // Setting the pager page also triggers onPageSelected, which moves the focus marker and
        // fetches rows if that page is empty.
        case R.id.btn_live_detail_yesterday:
            updateTabSelection(dayYesterday);
            pager.setCurrentItem(dayYesterday);
            break;

        case R.id.btn_live_detail_today:
            updateTabSelection(dayToday);
            pager.setCurrentItem(dayToday);

            break;

        case R.id.btn_live_detail_tomorrow:
            updateTabSelection(dayTomorrow);
            pager.setCurrentItem(dayTomorrow);

            break;

        default:
            break;
        }
    }

    /**
     * Any order broadcast triggers a new count from MessageDao, so the badge follows changes made
     * in other screens.
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zalvafen.tyikan.order.live")) {
                refreshCollectCount();
            }
        }
    };

    public void registerOrderReceiver() {
        IntentFilter bIntentFilter = new IntentFilter();
        bIntentFilter.addAction("com.zalvafen.tyikan.order.live");
        registerReceiver(favoriteReceiver, bIntentFilter);
    }

    private TextView collectCountView;

    /**
     * Looks up the badge view once, then shows the unread count under key "2"; a zero count hides
     * it but keeps its space, and an empty map leaves it as it was.
     */
    private void refreshCollectCount() {
        if (collectCountView == null) {
            collectCountView = (TextView) findViewById(R.id.live_collect_count);
        }
        Map<String, Integer> collectMap = MessageDao.getUnreadCounts(LiveDetailActivity.this);
        if (collectMap.size() > 0 && collectMap != null) {
            int order_live_count = collectMap.get("2");
            Logger.info(TAG, "livecount:=" + order_live_count);
            if (order_live_count != 0) {
                collectCountView.setVisibility(View.VISIBLE);
                collectCountView.setText(order_live_count + "");
            } else {
                collectCountView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Copies the current program's ids and names into the shared extras with ptype "3". The keyed
     * PlayAuth overload is used only when playAuthKey is non-empty and does not contain the text
     * "null".
     */
    private void playVideo() {
        if (currentInfo != null) {
            currentInfo.getIsrecord();
            currentInfo.getState();
            extras.putString("liveid", currentInfo.getLiveId());
            extras.putString("title", currentInfo.getTitle());
            extras.putString("auth_action", "comment_play_video");
            extras.putString("contentId", currentInfo.getLiveId());
            extras.putString("messageId", currentInfo.getLmessageid());
            extras.putString("messageName", currentInfo.getMessagename());
            extras.putString("lotteryId", currentInfo.getLotteryid());
            extras.putString("lotteryName", currentInfo.getLotteryname());
            extras.putString("activityId", currentInfo.getActivityid());
            extras.putString("activityName", currentInfo.getActivityname());

            extras.putString("ptype", "3");
            if (!TextUtils.isEmpty(playAuthKey) && !playAuthKey.contains("null")) {
                AuthAsyncTask.PlayAuth(context, extras, playAuthKey, "");
            } else {
                AuthAsyncTask.PlayAuth(context, extras);
            }
        }
    }

    /**
     * Selects exactly one of the three day buttons; an index outside 0..2 leaves all of them
     * unchanged.
     */
    private void updateTabSelection(int selected) {

        switch (selected) {
        case dayYesterday:
            todayButton.setSelected(false);
            yesterdayButton.setSelected(true);
            tomorrowButton.setSelected(false);

            break;

        case dayToday:
            todayButton.setSelected(true);
            yesterdayButton.setSelected(false);
            tomorrowButton.setSelected(false);
            break;

        case dayTomorrow:
            todayButton.setSelected(false);
            yesterdayButton.setSelected(false);
            tomorrowButton.setSelected(true);

            break;

        default:
            break;
        }

    }

    /**
     * Shows the marker at position and hides the others with GONE; for example, position 2 shows
     * only tomorrow's marker, and a position of 3 or more changes nothing.
     */
    private void updateFocusViews(int position) {
        if (focusViews != null) {
            if (focusViews.length > position) {
                for (int i = 0; i < focusViews.length; i++) {
                    if (i == position) {
                        focusViews[i].setVisibility(View.VISIBLE);
                    } else {
                        focusViews[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The result is filed under the page it was fetched for, and the previous rows for that page
     * are replaced.
     */
    public void setLiveList(int day, ArrayList<LiveScheduleInfo> list) {
        dayLists.get(day).clear();
        dayLists.get(day).addAll(list);
        // Only the page for this day is redrawn, not the other two.
        pagerAdapter.refreshPage(day);
    }

    public void refreshPager() {
        // Redraws the page at selectedDay, which onPageSelected keeps in step with the pager.
        pagerAdapter.refreshPage(selectedDay);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * A page is fetched only while its list is empty. For example, page 2 sends date offset 1 with
     * day 2, and a fetch that returned no rows is repeated on the next visit.
     */
    @Override
    public void onPageSelected(int pageSelected) {
        Logger.verbose(TAG, "Changed to page " + pageSelected);
        updateFocusViews(pageSelected);

        selectedDay = pageSelected;

        if (dayLists.get(selectedDay).size() <= 0) {
            extras.putString("date", AppUtils2.getDateString(selectedDay - 1, false));
            extras.putInt("day", selectedDay);
            new LiveDetailAsyncTask(context).execute(new Bundle(extras));
        }
    }

    private TextView playingTitleView, nextTitleView;

    private String nowTitle = null, nextTitle = null;

    private Button collectButton;

    private Button playButton;

    private MyImageView picView;

    private String coverUrl = null;

    BroadcastReceiver playDataReceiver = null;

    /**
     * Saves the two programs from each play-data broadcast. A title replaces the stored now or
     * next text only when it is non-empty, so an empty title keeps the earlier label.
     */
    private void registerPlayDataReceiver() {
        playDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals("com.zalvafen.tyikan.live.live_play_data")) {
                    Bundle bundle = intent.getExtras();
                    previousInfo = bundle.getParcelable("live_channel_main_data_pre");
                    currentInfo = bundle.getParcelable("live_channel_main_data");
                    if (currentInfo != null && !TextUtils.isEmpty(currentInfo.getTitle())) {
                        nowTitle = currentInfo.getTitle();
                    }
                    if (previousInfo != null && !TextUtils.isEmpty(previousInfo.getTitle())) {
                        nextTitle = previousInfo.getTitle();
                    }
                    if (!TextUtils.isEmpty(nextTitle)) {
                        nextTitleView.setText("即将播出:" + nextTitle);
                    }
                    if (!TextUtils.isEmpty(nowTitle)) {
                        playingTitleView.setText("正在直播:" + nowTitle);
                    }
                }
            }
        };
        IntentFilter bIntentFilter = new IntentFilter();
        bIntentFilter.addAction("com.zalvafen.tyikan.live.live_play_data");
        registerReceiver(playDataReceiver, bIntentFilter);
    }


    /**
     * The shared extras bundle is saved under "playdetaildata" before the superclass writes its
     * own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.verbose(TAG, "onSaveInstanceState");
        if (outState != null) {
            outState.putBundle("playdetaildata", extras);
        }
        super.onSaveInstanceState(outState);
    }

    private static int maxCount = 100;
}
