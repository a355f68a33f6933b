/*
 * Shows a paged grid of videos under two tabs, newest and hottest, and opens a detail screen when
 * one is tapped. loadMovies runs a MovieListTask with the page number, page size, sort order and
 * the clickParam and recommendid intent extras. onMoviesLoaded appends each returned page to the
 * cache of the tab that asked for it, and to the displayed list when that tab is on screen.
 * Pull-up and pull-down on the PullToRefreshView post delayed runnables that message the handler,
 * which loads the next page or restarts at page one. Each tab keeps its own next page number,
 * swapped on every tab change.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.asynctasks.MovieListTask;
import com.zalvafen.tyikan.beans.CategoryItemInfo;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.fragment.adapter.MovieListAdapter;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CategoryComparator;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.BasePopupWindow;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MovieListActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private Context context = null;
    private TextView backButton;
    private RadioGroup tabGroup;
    private RadioButton newestButton, hottestButton;
    private TextView categoryButton;
    private TextView titleView;

    private PullToRefreshView refreshView;
    private TelecomGridView gridView;
    private MovieListAdapter adapter;
    /**
     * Items the grid shows for the current tab; item clicks index into it by grid position, so it
     * must match what the adapter was last notified of.
     */
    private List<VideoEntity.VidoeInfo.VideoBean> movies = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
    /**
     * Per-tab caches of every page loaded so far; a tab switch refills movies from the matching
     * cache instead of requesting again.
     */
    private List<VideoEntity.VidoeInfo.VideoBean> newestMovies = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
    private List<VideoEntity.VidoeInfo.VideoBean> hottestMovies = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
    /**
     * True while the newest tab is shown; onMoviesLoaded compares it with the tab a page was
     * requested for.
     */
    private Boolean newestTab = true;
    /**
     * Stays true until the first checked tab change, which then loads page one for that tab; while
     * true the hottest cache is not copied into movies.
     */
    private Boolean initialLoad = true;
    /**
     * Set by a pull-down refresh so the next successful page replaces the cached and shown items
     * instead of being appended.
     */
    private boolean refreshPending;

    /**
     * Compared with the adapter count on pull-up; at its starting value of -1 it matches no count,
     * so the footer keeps requesting pages.
     */
    public int loadedCount= -1;
    /**
     * Next page to request for the shown tab; pageNo and otherTabPageNo are swapped on a tab
     * change so each tab resumes where it stopped.
     */
    public int pageNo = 1;
    private int otherTabPageNo = 1;
    public int pageSize = 15;
    /**
     * Size of movies after the last update; when a new page arrives it is still the old size, i.e.
     * the position of that page's first item, and serves as the scroll target.
     */
    private int itemCount;
    private boolean requestDone = true;
    private LoadingDialog loadingDialog;

    private ArrayList<CategoryItemInfo> categories = new ArrayList<CategoryItemInfo>();
    /**
     * Replaced by the category popup with the chosen entry's id just before it reloads.
     */
    public String categoryId = "0";
    private String categoryName = null;
    private String clickParam;
    private String productId = null;
    @Override
    public void setBaseValues() {
        TAG = MovieListActivity.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.movie_list);
        // The dialog is up before the first load and is closed through DISMISS_DIALOG once a page
        // for the shown tab arrives.
        showLoadingDialog();
        if (getIntent().hasExtra("clickParam")) {
            clickParam = getIntent().getStringExtra("clickParam");
        }
        initViews();
        loadMovies();
    }

    public void showLoadingDialog() {
        loadingDialog = LoadingDialog.show(this, getString(R.string.loading_data));
        // Back closes only the dialog; returning false lets the key event go on to its default
        // handling.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                return false;
            }
        });
        loadingDialog.show();
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.btn_movie_list_back);
        titleView = (TextView) findViewById(R.id.movie_list_title);
        categoryButton = (TextView) findViewById(R.id.tv_category);
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        newestButton = (RadioButton) findViewById(R.id.rbtn_newest);
        hottestButton = (RadioButton) findViewById(R.id.rbtn_hottest);

        backButton.setOnClickListener(this);
        titleView.setText(getIntent().getStringExtra("title"));
        pageLable = titleView.getText().toString();
        // The category entry starts hidden and unclickable, though its click listener is still
        // attached below.
        categoryButton.setVisibility(View.INVISIBLE);
        categoryButton.setClickable(false);

        categoryButton.setOnClickListener(this);
        newestButton.setOnCheckedChangeListener(this);
        hottestButton.setOnCheckedChangeListener(this);
        // Only the selected state is set, not the checked state, so no onCheckedChanged fires
        // here; loadMovies reads this selected state to pick the sort order.
        newestButton.setSelected(true);

        refreshView = (PullToRefreshView) findViewById(R.id.qnk_movie_body);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        gridView = (TelecomGridView) findViewById(R.id.gv_movie_list);
        adapter = new MovieListAdapter(context, movies);
        adapter.setLazyLoadImage(false);
        gridView.setAdapter(adapter);
        gridView.setVerticalScrollBarEnabled(false);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                VideoEntity.VidoeInfo.VideoBean videoBean = movies.get(position);
                // getCategoryId() must hold a decimal integer or Integer.parseInt throws
                // NumberFormatException. A null id is parsed as "0", as in the list fragment.
                int sourceType = RecommendViewUtil.mapSourceType(Integer.parseInt(videoBean.getCategoryId() == null ? "0" : videoBean.getCategoryId()), videoBean.getContentType());
                // An empty product id becomes null before the free-product lookup.
                String pid = !TextUtils.isEmpty(videoBean.getProductId())?videoBean.getProductId():null;
                Bundle bundle = new Bundle();
                bundle.putString("auth_action", "play_video");
                // The outgoing clickParam is the mapped source type as a string, not this
                // activity's own clickParam extra; the same bundle goes to checkLogin and to the
                // started activity.
                bundle.putString("clickParam", String.valueOf(sourceType));
                bundle.putInt("clickType", 0);
                bundle.putString("contentId", videoBean.getContentId());
                // A free product skips the auth check; otherwise AppUtils2.checkLogin decides, and
                // when it refuses nothing is started here.
                boolean hasFree = FreeProductProvider.isFreeProductExist(context, pid);
                if (hasFree || AppUtils2.checkLogin(context, bundle)) {
                    Intent intent = new Intent();
                    intent.setClass(context, VideoDetailNewActivity.class);
                    // Source type 5 opens ZiXunDetailActivity; every other type keeps
                    // VideoDetailNewActivity.
                    if (sourceType != 5) {
                        intent.setClass(context, VideoDetailNewActivity.class);
                    } else {
                        intent.setClass(context, ZiXunDetailActivity.class);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        gridView.setOnScrollListener(null);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(TAG, "--> onStart");
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "--> onResume");

        // The tab flag is re-read from the hottest button on every resume, then the category list
        // is filled once and sorted.
        newestTab = !hottestButton.isChecked();
        sortCategories();
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "--> onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "--> onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "--> onDestroy");
        // Drops queued loads and pending refresh runnables so loadMovies is not called after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_movie_list_back:
                finish();
                break;
            case R.id.tv_category:

                new SubMenuPopupWindow(categoryButton).showPopup(0, 0);
                break;
        }
    }

    @Override
    public void loadRecycleImages() {
        gridView.loadVisibleItems();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button is handled; the partner's callback with false is ignored,
        // so each switch runs this block once.
        if (isChecked) {
            boolean wasNewest = newestTab;
            switch (buttonView.getId()) {
                case R.id.rbtn_newest:
                    newestButton.setSelected(true);
                    hottestButton.setSelected(false);
                    newestTab = true;
                    break;
                case R.id.rbtn_hottest:
                    newestButton.setSelected(false);
                    hottestButton.setSelected(true);
                    newestTab = false;
                    break;
            }
            // Example: newest at pageNo 3, otherTabPageNo 1; switching to hottest makes pageNo 1
            // and otherTabPageNo 3, and switching back restores 3.
            if (wasNewest != newestTab) {
                int otherPage = otherTabPageNo;
                otherTabPageNo = pageNo;
                pageNo = otherPage;
            }
            // movies is rebuilt from the target tab's cache; the hottest cache is skipped on the
            // first switch, which reloads it below instead.
            movies.clear();

            if (newestTab) {
                movies.addAll(newestMovies);
            } else if (!initialLoad && !newestTab) {
                movies.addAll(hottestMovies);
            }
            gridView.suspendNextIdle();
            adapter.notifyDataSetChanged();

            itemCount = movies.size();

            // itemCount is reset to the new size and used as the scroll target.
            gridView.setSelection(itemCount);

            // The first checked switch reloads page one for the new tab with the loading dialog
            // shown; later switches only show the cache.
            if (initialLoad) {
                showLoadingDialog();
                pageNo = 1;
                loadMovies();
                initialLoad = false;
            }
        }

    }

    private void sortCategories() {

        // Filled only when empty, so repeated onResume calls re-sort the same 17 entries rather
        // than adding more; each entry pairs a display name with a category id.
        if (categories.size() <= 0) {
            categories.add(new CategoryItemInfo("全部", "0"));
            categories.add(new CategoryItemInfo("动作", "3"));
            categories.add(new CategoryItemInfo("喜剧", "12"));
            categories.add(new CategoryItemInfo("爱情", "11"));
            categories.add(new CategoryItemInfo("恐怖", "36"));
            categories.add(new CategoryItemInfo("伦理", "49"));
            categories.add(new CategoryItemInfo("惊悚", "50"));
            categories.add(new CategoryItemInfo("战争", "51"));
            categories.add(new CategoryItemInfo("剧情", "43"));
            categories.add(new CategoryItemInfo("悬疑", "37"));
            categories.add(new CategoryItemInfo("奇幻", "38"));
            categories.add(new CategoryItemInfo("科幻", "42"));
            categories.add(new CategoryItemInfo("灾难", "57"));
            categories.add(new CategoryItemInfo("动画", "40"));
            categories.add(new CategoryItemInfo("歌舞", "39"));
            categories.add(new CategoryItemInfo("武侠", "52"));
            categories.add(new CategoryItemInfo("冒险", "73"));
        }
        Collections.sort(categories, new CategoryComparator());


    }

    /**
     * Popup anchored at the category view that lays out one button per category in rows wrapped by
     * an estimated width; a tap stores that category's id and reloads.
     */
    private class SubMenuPopupWindow extends BasePopupWindow implements
            View.OnClickListener {
        private int screenWidth;

        public SubMenuPopupWindow(View view) {
            super(view);
            Logger.debug(TAG, "SubMenuPopupWindow --> Constructor");

        }

        @Override
        protected void onCreate() {
            Logger.debug(TAG, "SubMenuPopupWindow --> onCreate");

            screenWidth = AppUtils2.getScreenWidth(anchorView.getContext());
            ViewGroup rootView = (ViewGroup) ((LayoutInflater) anchorView.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_sub_menu, null);
            // The inflated layout's own children are removed so only the rows built here appear.
            rootView.removeAllViews();

            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each button gets a left margin of screenWidth / 90, e.g. 12 px on a 1080 px screen.
            lparam.setMargins(screenWidth / 90, 0, 0, 0);

            Logger.debug(TAG, "ScreenHeight = " + screenWidth);
            int lineNup = 0;
            for (int i = 0, category_size = categories.size(); i < category_size; i++) {
                int linesNum = rootView.getChildCount();
                Button button = new Button(anchorView.getContext());
                button.setText(categories.get(i).getProductName());
                button.setTextColor(anchorView.getContext().getResources().getColor(R.color.black));
                button.setBackgroundResource(R.drawable.btn_seach_category_bg);
                button.setGravity(Gravity.CENTER);
                button.setTextSize(12.5f);
                // This white color replaces the black set just above.
                button.setTextColor(0xffffffff);
                // The tag holds the index into categories, which onClick parses back.
                button.setTag(i);
                // measure(0, 0) asks for the unconstrained size, giving the button's natural width
                // before it is attached.
                button.measure(0, 0);
                button.setOnClickListener(this);
                int btwidth = button.getMeasuredWidth();
                LinearLayout line_layout = null;
                boolean addLine = false;
                // lineNup counts rows built so far, so lineNup - 1 is the last row, the only one a
                // new button may join.
                if (linesNum > 0 && rootView.getChildAt(lineNup - 1) instanceof LinearLayout) {
                    line_layout = (LinearLayout) rootView.getChildAt(lineNup - 1);
                    int textSize = measureLineWidth(line_layout);
                    Logger.info(TAG, "btnWidth = " + btwidth
                            + "; Text = " + button.getText().toString());
                    Logger.info(TAG, "ScreenWidth - linetextwidth = " + (screenWidth - textSize));
                    // Example on a 1080 px screen with 100 px buttons: after four buttons the
                    // estimate is 880, 100 fits in 200, so a fifth joins; the estimate is then
                    // 1100, leaving -20, so the sixth opens a new row.
                    if (btwidth > screenWidth - textSize) {
                        addLine = true;
                        line_layout = null;
                    }
                }
                Logger.info(TAG, "addLine = " + addLine);
                // The first button, or one that did not fit, gets a fresh horizontal row appended
                // to the root.
                if (linesNum <= 0 || addLine == true) {
                    line_layout = new LinearLayout(anchorView.getContext());
                    // 设置背景图片
                    line_layout.setOrientation(LinearLayout.HORIZONTAL);
                    line_layout.setGravity(Gravity.CENTER);
                    line_layout.setBackgroundResource(R.drawable.search_sub_category);
                    line_layout.setPadding(0, 5, 0, 5);
                    rootView.addView(line_layout, lineParams);
                    lineNup++;
                }
                line_layout.addView(button, lparam);

            }
            for (int i = 0; i < lineNup; i++) {
                if (rootView.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout line_layout = (LinearLayout) rootView.getChildAt(i);

                    // Rows estimated under 19/20 of the screen are left-aligned with a screenWidth
                    // / 45 pad instead of centered; on 1080 px the limit is 1026 and the pad 24.
                    if (measureLineWidth(line_layout) < (screenWidth / 20) * 19) {
                        line_layout.setPadding(screenWidth / 45,
                                5, 0, 5);
                        line_layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    }
                }
            }
            setPopupContent(rootView);
        }

        @Override
        public void onClick(View view) {
            if (view instanceof Button) {
                Button btn = (Button) view;
                // The reload runs with the current pageNo and the current tab's sort order.
                int position = Integer.parseInt(btn.getTag().toString());
                categoryId = categories.get(position).getProductId();
                loadMovies();
            }
            // The popup closes on any click, button or not.
            dismissPopup();
        }


        /**
         * Estimates a row's width as 2.2 times each leading Button's measured width, summed and
         * truncated to int after each addition, stopping at the first child that is not a Button.
         */
        private int measureLineWidth(ViewGroup rootView) {
            int childNum = rootView.getChildCount();
            int width = 0;
            for (int i = 0; i < childNum; i++) {
                if (rootView.getChildAt(i) instanceof Button) {
                    width += 2.2 * (((Button) rootView.getChildAt(i)).getMeasuredWidth());
                } else {
                    break;
                }
            }
            Logger.info(TAG, "Line Measure Widths = " + width);
            return width;
        }
    }

    /**
     * Closes the footer spinner and, through the handler, the loading dialog.
     */
    public void completeFooterRefresh() {
        refreshView.onFooterRefreshComplete();
        handler.sendEmptyMessage(DISMISS_DIALOG);
    }

    /**
     * Builds the request for one page: pno and psize from pageNo and pageSize, the clickParam
     * extra, and Loadmore always false.
     */
    public void loadMovies() {
        Bundle param = new Bundle();

        param.putInt("pno", pageNo);
        param.putInt("psize", pageSize);
        param.putString("clickparam", clickParam);
        param.putBoolean("Loadmore", false);

        // cname and productId are added only when non-empty.
        if (!TextUtils.isEmpty(categoryName))
            param.putString("cname", categoryName);
        if (!TextUtils.isEmpty(productId))
            param.putString("productId", productId);


        // The sort key follows newestButton's selected state: createtime for newest, playcount
        // otherwise.
        if (newestButton.isSelected()) {
            param.putString("orderby", "createtime");
        } else {
            param.putString("orderby", "playcount");
        }

        // 增加推荐ID字段
        param.putString("recommendid", this.getIntent().getStringExtra("recommendid"));
        new MovieListTask(context).execute(param);
    }

    /**
     * A null list means the request failed: the header is closed, the footer is closed with a
     * failure toast, and pageNo stays unchanged so the same page can be retried. newest tells
     * which tab asked for the page.
     */
    public void onMoviesLoaded(List<VideoEntity.VidoeInfo.VideoBean> vids, boolean newest) {

        requestDone = true;
        if (vids == null) {
            refreshView.onHeaderRefreshComplete(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            handler.sendEmptyMessage(REFRESH_FOOTER_VIEW_FAILURE);
            return;
        }
        // The header is closed with the current time formatted as yyyy-MM-dd HH:mm:ss.
        refreshView.onHeaderRefreshComplete(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        // After a pull-down, the first successful page clears the requesting tab's cache, and
        // movies too if that tab is shown, so page one replaces the old content.
        if (refreshPending) {
            refreshPending = false;
            if (newest == newestTab) {
                movies.clear();
            }
            (newest ? newestMovies : hottestMovies).clear();
        }
        // Each page is also appended to the cache of the tab that asked for it, so switching back
        // shows it without a new request. A page for the tab not shown now goes only there.
        if (newest) {
            newestMovies.addAll(vids);
        } else {
            hottestMovies.addAll(vids);
        }
        // A page for the hidden tab only advances otherTabPageNo, which becomes pageNo again when
        // the user switches back.
        if (newest != newestTab) {
            refreshView.onFooterRefreshComplete();
            otherTabPageNo++;
            return;
        }

        movies.addAll(vids);
        adapter.notifyDataSetChanged();
        // Example: with 15 items shown and a second page of 15, the grid scrolls to position 15,
        // the first new item; itemCount becomes 30 and pageNo 3.
        gridView.setSelection(itemCount);
        refreshView.onFooterRefreshComplete();
        itemCount = movies.size();
        pageNo++;

        handler.sendEmptyMessage(DISMISS_DIALOG);
    }
    /**
     * Message codes for the handler below, which is built with the activity and so handles every
     * message on the thread that created it.
     */
    private final int REFRESH_HEADER_VIEW = 0;
    private final int REFRESH_FOOTER_VIEW = 3;
    private final int REFRESH_FOOTER_VIEW_FAILURE = 6;
    private final int DISMISS_DIALOG = 2;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Pull-down: reset the footer state, flag that the next page replaces old content,
                // and restart at page one.
                case REFRESH_HEADER_VIEW:
                    refreshView.resetFooterState();
                    refreshPending = true;
                    pageNo = 1;
                    loadMovies();
                    break;

                // Pull-up: request the page at the current pageNo.
                case REFRESH_FOOTER_VIEW:
                    loadMovies();
                    break;
                case DISMISS_DIALOG:
                    // Nulling the field makes a later DISMISS_DIALOG do nothing.
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                        loadingDialog = null;
                    }
                    break;
                case REFRESH_FOOTER_VIEW_FAILURE:
                    refreshView.onFooterRefreshComplete();
                    new MessageDialog(MovieListActivity.this).showToast(getResources().getString(R.string.getData_failure),0);
                    break;
            }
        }
    };
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After one second, if loadedCount equals the adapter count the footer is marked complete
        // with a toast; otherwise the next page is requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadedCount == adapter.getCount()) {
                    refreshView.markLoadCompleted();
                    new MessageDialog(MovieListActivity.this).showToast(getResources().getString(R.string.load_completed),0);
                    refreshView.onFooterRefreshComplete();
                    return;
                }
                handler.sendEmptyMessage(REFRESH_FOOTER_VIEW);
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Also waits one second, then is handled as REFRESH_HEADER_VIEW.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(REFRESH_HEADER_VIEW);
            }
        }, 1000);
    }
}
