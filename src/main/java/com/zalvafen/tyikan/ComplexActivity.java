/*
 * Shows a paged "complex" page and an optional filtered video search on top of it. Handler message
 * 0 starts LoadComplexTask, which fetches the page list for clickParam; onDataLoaded stores one
 * bundle per page and sends message 3. Message 3 starts LoadMoreTask, which fetches one page and
 * hands it to FragmentNavigator. Each page that is not the last queues message 3 again, so all
 * pages load one after another. The pull-to-refresh header restarts from message 0 and the footer
 * asks for the next page. Filter fragments call back into loadData, which turns the chosen
 * filterItems into a Volley search request and shows the result in a list or grid fragment.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.moviebook.bean.UserBean;
import com.zalvafen.moviebook.http.MovieBookHttpAction;
import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.TitleItemBeans;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.beans.staticbean.ChannelFilter;
import com.zalvafen.tyikan.beans.staticbean.ChannelPullDownList;
import com.zalvafen.tyikan.beans.staticbean.StaticBean;
import com.zalvafen.tyikan.beans.staticbean.StaticClick;
import com.zalvafen.tyikan.database.ChannelDao;
import com.zalvafen.tyikan.database.ChannelPullDownListDao;
import com.zalvafen.tyikan.database.RichMediaDbHelper;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.fragment.AreacodeCommentFragment;
import com.zalvafen.tyikan.fragment.FilterGridFragment;
import com.zalvafen.tyikan.fragment.FilterListFragment;
import com.zalvafen.tyikan.fragment.FragmentNavigator;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.request.RequestFactory;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppProgress;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.ParamsBuilder;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.view.ChannelPullDownPopup;
import com.zalvafen.view.FilterPopup;
import com.zalvafen.view.KeyboardListenRelativeLayout;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyHorizontalScrollView;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.VerticalScrollView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ComplexActivity extends BaseActivity implements View.OnClickListener,
        FilterGridFragment.GridFilterListener, FilterListFragment.ListFilterListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    public static boolean complexFlag = false;
    /**
     * Wraps the scroll view. Its header pull reloads the whole page list, and its footer pull
     * requests the next page.
     */
    private PullToRefreshView refreshView;
    /**
     * Set by message 0 while a full load runs, so repeated header pulls are ignored. It is cleared
     * by handler messages 6 and 7, by an invisible LoadMoreTask, or when the last page has been
     * shown.
     */
    private boolean refreshing;
    /**
     * True while a LoadMoreTask is in flight. Message 3 and footer pulls check it so only one page
     * fetch runs at a time.
     */
    private boolean loadingMore;
    /**
     * Number of pages. Each page holds one bundle, so this equals the size of pageBundles.
     */
    private int pageCount;
    /**
     * Scratch copy of the page being loaded. Every assignment is followed by page = targetPage, so
     * the two stay equal.
     */
    private int targetPage;
    /**
     * 1-based number of the last page loaded; 0 before the first page. Message 0 resets it.
     */
    private int page;
    private VerticalScrollView scrollView;
    private ImageView searchButton;
    private List<MyHorizontalScrollView.ItemClickListener> itemClickListeners;
    /**
     * Cleared in onSaveInstanceState and onDestroy. While it is false, LoadMoreTask drops its
     * result and rolls page back.
     */
    private boolean activityVisible;
    /**
     * Parsed page list. Each bundle carries the "path" to fetch and the "index" that is forwarded
     * to the navigator.
     */
    private List<Bundle> pageBundles;

    private TextView titleText;
    private TextView titleBackButton;
    public int clickType;
    private String title;
    /**
     * Path passed to fetchJson by LoadComplexTask to get the page list; taken from the
     * "clickParam" intent extra.
     */
    private String clickParam;
    private UiHandler uiHandler;

    /**
     * Receives the fetched page content and the comment callback. It is cleared before each first
     * page and before finishing.
     */
    private FragmentNavigator fragmentSwitcher;
    private LinearLayout filterContainer;
    public ImageView filterButton;
    public LinearLayout commentLayout;
    public Button commentSendButton;
    public EditText commentInput;
    public KeyboardListenRelativeLayout keyboardLayout;
    private ArrayList<TitleItemBeans> titleItems;
    private LinearLayout titleLayoutExtra;
    private LinearLayout titleLayout;
    private LoadingDialog loadingDialog;
    private int titleHeight;
    /**
     * Taken from the "contentType" intent extra. A value of 2 starts LoginTask.
     */
    private int contentType = 0;
    /**
     * Options picked in the filter UI. Their click params build the search query and their titles
     * build the filter label.
     */
    public ArrayList<StaticBean> filterItems = new ArrayList<StaticBean>();
    /**
     * When true, the filter button still highlights but does not open the popup.
     */
    public boolean filterDisabled = false;
    public FilterPopup filterPopup;
    public FilterListFragment listFilterFragment = null;
    public FilterGridFragment gridFilterFragment = null;
    private String productId;
    private OrmLiteSqliteOpenHelper dbHelper;
    /**
     * Filter source path of the channel matched by productId. An empty value keeps the filter
     * popup from opening.
     */
    private String channelPath = "";
    /**
     * Replaced on every loadData call; its listener targets whichever filter fragment matches
     * imageType when the response arrives.
     */
    private RequestFactory<VideoEntity> dataLoader;
    /**
     * 1 selects the list filter fragment; any other value selects the grid. It is overwritten from
     * "imgtype" in loadData and reset to 2 in onResume.
     */
    private int imageType = 2;
    /**
     * Passed to StaticClick.setImageTypeDefault. It is set to 2 when the filter button is tapped
     * and back to 1 in onPause.
     */
    private int displayType = 1; // 设置view显示
    /**
     * Shared Volley tag, so each new filter request cancels any pending earlier one before it is
     * queued.
     */
    private String requestTag = "lastrequest";
    /**
     * Lets the navigator's comment fragments use this activity's comment bar views; registered in
     * onCreate after initViews has found them.
     */
    AreacodeCommentFragment.CommentViews commentCallback = new AreacodeCommentFragment.CommentViews() {
        @Override
        public EditText getInputEdit() {
            return commentInput;
        }

        @Override
        public LinearLayout getInputLayout() {
            return commentLayout;
        }

        @Override
        public Button getSendButton() {
            return commentSendButton;
        }
    };

    /**
     * Fetches exactly one page per run. It advances page, loads the JSON for pageBundles[page -
     * 1], and passes it to the navigator on the UI thread.
     */
    private class LoadMoreTask
                extends
                AsyncTask<Void, Void, List<Bundle>> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingMore = true;
                // Stats action 90003 begins here keyed by the current page; onPostExecute ends it
                // keyed by the page after the increment.
                TysxStats.onActionBegin(90003, "cPg:" + page + "|" + TAG); // 打点统计
            }

            @Override
            protected List<Bundle> doInBackground(Void... args) {
                List<Bundle> result = new ArrayList<Bundle>();
                try {
                    // page is advanced before the fetch so the UI thread sees the new value. It is
                    // rolled back on an exception or if the activity is no longer visible.
                    targetPage = page + 1;
                    page = targetPage;

                    // Past the last page no request is made and an empty list is handed to
                    // onPostExecute.
                    if (targetPage <= pageCount) {
                        ApiClient client = new ApiClient(ComplexActivity.this);
                        // Page size is 1. For targetPage 3, start is 2 and end is 3, so only
                        // pageBundles[2] is fetched. The size check guards against a shorter list.
                        int start = (targetPage - 1) * 1;
                        int end = start + 1;
                        for (int i = start; i < end && i < pageBundles.size(); i++) {
                            String path = pageBundles.get(i).getString("path");
                            Bundle more = new Bundle();
                            // The original index travels with the content so the navigator can
                            // place it.
                            more.putInt("index", pageBundles.get(i).getInt("index"));
                            String json = client.fetchJson(ComplexActivity.this, path, getIntent().getStringExtra("recommendid"));
                            more.putString("path", path);
                            Logger.debug(TAG, path + "\n" + json);
                            more.putString("json", json);
                            result.add(more);
                        }
                    }
                } catch (Exception e) {
                    // Undo the page advance so the same page is retried later. cancel(true) makes
                    // AsyncTask skip onPostExecute, and message 6 resets both flags and shows the
                    // failure toast instead.
                    targetPage = page - 1;
                    page = targetPage;
                    cancel(true);
                    uiHandler.sendEmptyMessage(6);
                    Logger.error(TAG, "getMore exception: " + e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<Bundle> result) {
                super.onPostExecute(result);
                if (activityVisible) {
                    // First page after a full load: message 1 scrolls to the top and ends the
                    // header refresh. Old progress, fragments and images are cleared before the
                    // new content goes in.
                    if (page <= 1) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 1;
                        uiHandler.sendMessage(msg);
                        AppProgress.getInstance().clear();
                        fragmentSwitcher.clear();
                        scrollView.recycleImages();
                    }

                    fragmentSwitcher.setContent(page, pageCount, result);

                    // The last page closes the footer and clears refreshing, which allows the next
                    // header pull to reload.
                    if (page == pageCount) {
                        refreshView.disableFooterRefresh();
                        refreshView.hideFooter();
                        refreshing = false;
                    } else {
                        // Chains the next page. The message is handled only after this method
                        // returns, and by then loadingMore below is already false, so message 3
                        // does start the task.
                        uiHandler.sendEmptyMessage(3);
                    }

                    refreshView.onFooterRefreshComplete();
                    loadingMore = false;
                    scrollView.reloadImages();
                    TysxStats.onAtionEnd(90003, "cPg:" + page + "|" + TAG); // 打点统计
                } else {
                    // The activity was saved or destroyed, so the content is discarded. The page
                    // goes back one, and message 8 stops the refresh indicators and dismisses the
                    // loading dialog.
                    refreshing = false;
                    targetPage = page - 1;
                    page = targetPage;
                    uiHandler.sendEmptyMessage(8);
                }
            }
        }

    /**
     * Fetches and parses the page list for clickParam, then reports it through onDataLoaded.
     */
    private class LoadComplexTask
                extends
                AsyncTask<Void, Void, List<Bundle>> {
            private final String tag = "GetComplextDataTask";
            private Context context;

            public LoadComplexTask(Context context) {
                this.context = context;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Bundle> doInBackground(Void... args) {
                List<Bundle> result = null;
                ApiClient client = new ApiClient(context);
                try {
                    String json = client.fetchJson(context, clickParam, getIntent().getStringExtra("recommendid"));
                    Logger.info(tag, json);

                    result = JsonParser.getInstance().parseComplexList(json);

                    // result is already assigned before this second fetch, so a failure here is
                    // logged but the parsed list is still returned.
                    if ((result != null) && (result.size() > 0)) { // 再请求一次第一条路径，结果不使用
                        String path = result.get(0).getString("path");
                        client.fetchJson(ComplexActivity.this, path, getIntent().getStringExtra("recommendid"));
                    }
                } catch (Exception e) {
                    Logger.error(tag, "GetComplextDataTask exception: " + e.getMessage());
                }

                return result;
            }

            @Override
            protected void onPostExecute(List<Bundle> result) {
                super.onPostExecute(result);
                // Message 2 closes the initial loading dialog whether or not the load worked.
                uiHandler.sendEmptyMessage(2);

                // An empty list is treated like a failure: onDataLoaded(null) sends message 7.
                if (result != null && !(result.size() <= 0)) {
                    onDataLoaded(result);
                } else {
                    onDataLoaded(null);
                }
            }
        }

    /**
     * Initial state: visible, no pages, no load in flight, clickType defaulting to 3.
     */
    public ComplexActivity() {
        this.activityVisible = true;
        this.itemClickListeners = new ArrayList<MyHorizontalScrollView.ItemClickListener>();
        this.clickType = 3;
        this.page = 0;
        this.targetPage = 0;
        this.pageCount = 0;
        this.loadingMore = false;
        this.refreshing = false;
    }

    @Override
    public void setBaseValues() {
        TAG = "ComplexActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.complex_activity);
        // Reference-counted ORMLite helper, paired with releaseHelper in onDestroy.
        dbHelper = OpenHelperManager.getHelper(this, RichMediaDbHelper.class);
        // The handler must exist before initViews, because initViews posts message 0.
        uiHandler = new UiHandler(this);

        loadingDialog = LoadingDialog.show(this, getString(R.string.loading_data));
        // The back key only dismisses the dialog. Returning false lets the key continue through
        // normal handling.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && loadingDialog != null
                        && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                return false;
            }
        });
        loadingDialog.show();
        // 38dp converted to pixels, for example 76 at density 2.0.
        titleHeight = (int) (38.0f * AppUtils2.getDensity(this));
        clickParam = getIntent().getStringExtra("clickParam");
        title = getIntent().getStringExtra("title");
        clickType = getIntent().getIntExtra("clickType", 3);
        Bundle typeBundle = getIntent().getExtras();
        contentType = typeBundle.getInt("contentType");
        // Finds the views and queues the first load. Message 0 runs after onCreate returns, so the
        // setup below finishes first.
        initViews();

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        titleItems = new ArrayList<TitleItemBeans>();
        // Must follow initViews, which creates fragmentSwitcher.
        fragmentSwitcher.setCommentCallback(commentCallback);
        loadUserInfo();
        productId = getIntent().getStringExtra("productId");

        // Without a product id there is no filter, so the filter button is hidden and the search
        // button moves to the right edge.
        if (StringUtils.isEmpty(productId)) {
            filterButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            searchButton.setLayoutParams(params);
        } else {
            // The product id must match a stored channel. Its path then becomes channelPath, which
            // the filter popup is built from.
            ChannelDao channelDao = new ChannelDao(dbHelper);
            ChannelFilter.Channel channel = channelDao.findChannel(productId);

            if (channel != null) {
                channelPath = channel.getPath();
                filterButton.setVisibility(View.VISIBLE);
            } else {
                filterButton.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                searchButton.setLayoutParams(params);
            }
        }

        titleLayout = (LinearLayout) findViewById(R.id.tv_title_rl);

        // A "series_id" extra switches to the second title bar: the first bar is hidden and the
        // second shows the title and its own back button. Otherwise the second bar is hidden.
        if (getIntent().hasExtra("series_id")) {
            if (titleLayoutExtra != null) {
                titleLayoutExtra.setVisibility(View.GONE);
                TextView titleTextView = (TextView) titleLayout.findViewById(R.id.ty_title_tv);
                if (getIntent().hasExtra("title")) {
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(getIntent().getStringExtra("title"));
                }
                TextView backBtn = (TextView) titleLayout.findViewById(R.id.title_back_btn);
                backBtn.setOnClickListener(this);
            }
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    public void clearFilterItems() {
        filterItems.clear();
    }

    /**
     * Joins selected titles with "/", skipping the "all" option. For [A, All, B] it appends "A/"
     * at index 0, skips index 1, and appends "B" at the last index, giving "A/B".
     */
    public String getFilterTitles() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < filterItems.size(); i++) {
            if (!getString(R.string.filter_all).equals(filterItems.get(i).getTitle())) {
                sb.append(filterItems.get(i).getTitle());

                if (i != filterItems.size() - 1) {
                    sb.append("/");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Switches back from the filter results to the paged content.
     */
    public void showRefreshView() {
        refreshView.setVisibility(View.VISIBLE);
        filterContainer.setVisibility(View.GONE);
    }

    /**
     * Concatenates each non-empty click param followed by "&". Items "a=1" and "b=2" give
     * "a=1&b=2&", and loadData relies on that trailing "&".
     */
    private String buildFilterParams() {
        StringBuilder params = new StringBuilder();

        for (StaticBean bean : filterItems) {
            if (!StringUtils.isEmpty(bean.getClickParam())) {
                params.append(bean.getClickParam());
                params.append("&");
            }
        }

        return params.toString();
    }

    /**
     * Updates only the fragment that matches the current imageType.
     */
    public void refreshFilterTitles() {
        if (imageType == 1) {
            if (listFilterFragment != null) {
                listFilterFragment.setFilterText(getFilterTitles());
            }
        } else {
            if (gridFilterFragment != null) {
                gridFilterFragment.setFilterText(getFilterTitles());
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the removal run even after the activity state has been saved.
     */
    public void removeListFragment() {
        if (listFilterFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(listFilterFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void removeGridFragment() {
        if (gridFilterFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(gridFilterFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Callback from a filter fragment. It stamps the current imageType so loadData keeps the same
     * list or grid mode.
     */
    @Override
    public void onLoadVideos(final Bundle params, final boolean can) {
        params.putInt("imgtype", imageType); // 加载列表加载图片
        loadData(params, can);
    }

    /**
     * Hides the paged content and swaps the grid fragment out. The list fragment is added once and
     * then reused. A true arg, meaning a refresh, also clears its shown videos.
     */
    private void showListFilter(final boolean arg) {
        refreshView.setVisibility(View.GONE);
        filterContainer.setVisibility(View.VISIBLE);
        removeGridFragment();
        gridFilterFragment = null;

        if (listFilterFragment == null) {
            listFilterFragment = new FilterListFragment();
            listFilterFragment.setListener(this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.ll_filter_fragment, listFilterFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commitAllowingStateLoss();
        }

        listFilterFragment.showRefreshView();
        listFilterFragment.resetState();

        if (arg) {
            listFilterFragment.clearVideos();
        }
    }

    /**
     * Mirror of showListFilter for the grid fragment; it removes and nulls the list fragment.
     */
    private void showGridFilter(final boolean arg) {
        refreshView.setVisibility(View.GONE);
        filterContainer.setVisibility(View.VISIBLE);
        removeListFragment();
        listFilterFragment = null;

        if (gridFilterFragment == null) {
            gridFilterFragment = new FilterGridFragment();
            gridFilterFragment.setListener(this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.ll_filter_fragment, gridFilterFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commitAllowingStateLoss();
        }

        gridFilterFragment.showRefreshView();
        gridFilterFragment.resetState();

        if (arg) {
            gridFilterFragment.clearVideos();
        }
    }

    /**
     * Runs one filtered search. Bundle keys "imgtype", "pno", "psize" and "contentType" choose the
     * display mode, page number, page size and content type. The result goes to the matching
     * filter fragment.
     */
    public void loadData(final Bundle params, final boolean isRefresh) {
        imageType = params.getInt("imgtype"); // 图片类型
        if (imageType == 1) { // 宫格和列表类型
            showListFilter(isRefresh);
        } else {
            showGridFilter(isRefresh);
        }

        // Shows the popup's spinner while the request runs; both callbacks hide it again.
        if ((filterPopup != null) && (filterPopup.getPopupWindow() != null)) {
            filterPopup.loadingImage.setVisibility(View.VISIBLE);
        }

        dataLoader = new RequestFactory<VideoEntity>(
                    new RequestFactory.ResponseListener<VideoEntity>() {
                        @Override
                        public void onSuccess(VideoEntity r) {
                            // A null response returns without touching the spinner or the
                            // fragments.
                            if (r == null) {
                                return;
                            }

                            if ((filterPopup != null) && (filterPopup.getPopupWindow() != null)) {
                                filterPopup.loadingImage.setVisibility(View.GONE);
                            }

                            if (imageType == 1) {

                                if ((r.getInfo() != null) && (listFilterFragment != null)) {
                                    // No data: the fragment shows an error and "no more data", and
                                    // the popup closes. showVideos is given true so the old list
                                    // is replaced.
                                    if ((r.getInfo().getData() == null)
                                                || (r.getInfo().getData().size() == 0)) {
                                        listFilterFragment.showErrorView(getString(R.string.data_is_no_loaded_try_other));

                                        if ((filterPopup != null)
                                                    && (filterPopup.getPopupWindow() != null)
                                                    && filterPopup.getPopupWindow().isShowing()) {
                                            filterPopup.getPopupWindow().dismiss();
                                        }

                                        listFilterFragment.showVideos(r, true);
                                        listFilterFragment.showNoMoreData();
                                    } else {
                                        listFilterFragment.showVideos(r, isRefresh);
                                    }
                                }

                            } else {

                                if ((r.getInfo() != null) && (gridFilterFragment != null)) {
                                    if ((r.getInfo().getData() == null)
                                                || (r.getInfo().getData().size() == 0)) {
                                        gridFilterFragment.showErrorView(getString(R.string.data_is_no_loaded_try_other));

                                        if ((filterPopup != null)
                                                    && (filterPopup.getPopupWindow() != null)
                                                    && filterPopup.getPopupWindow().isShowing()) {
                                            filterPopup.getPopupWindow().dismiss();
                                        }

                                        gridFilterFragment.showVideos(r, true);
                                        gridFilterFragment.showNoMoreData();
                                    } else {
                                        gridFilterFragment.showVideos(r, isRefresh);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Response error) {
                            if ((filterPopup != null) && (filterPopup.getPopupWindow() != null)) {
                                filterPopup.loadingImage.setVisibility(View.GONE);
                            }

                            if ((filterPopup != null) && (filterPopup.getPopupWindow() != null)) {
                                filterPopup.getPopupWindow().dismiss();
                            }

                            if (imageType == 1) { // 列表
                                if (listFilterFragment != null) {
                                    if (!isRefresh) {
                                        listFilterFragment.decrementPage();
                                    }

                                    listFilterFragment.showError(error);
                                }
                            } else { // 宫格
                                if (gridFilterFragment != null) {
                                    if (!isRefresh) {
                                        gridFilterFragment.decrementPage();
                                    }

                                    gridFilterFragment.showError(error);
                                }
                            }
                        }
                    });

        int pno = params.getInt("pno");
        int psize = params.getInt("psize");
        // This local String shadows the int field contentType of the same name.
        String contentType = params.getString("contentType");
        String filterParams = buildFilterParams();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HashMap<String, String> map = new HashMap<String, String>();

        // Turns the "k=v&" string into a map. Repeated categoryname or productId keys are merged
        // with commas; any other repeated key keeps its first value. For example,
        // "categoryname=a&categoryname=b&area=x&" gives categoryname "a,b" and area "x".
        if (!TextUtils.isEmpty(filterParams) && filterParams.contains("&")) {
            String[] filterParamsArray = filterParams.split("&");

            if (filterParamsArray != null && filterParamsArray.length > 0) {
                for (int n = 0; n < filterParamsArray.length; n++) {
                    String mark = filterParamsArray[n];

                    if (!TextUtils.isEmpty(mark) && filterParams.contains("=")) {
                        // The -1 limit keeps a trailing empty value, so "area=" splits to ["area",
                        // ""].
                        String[] kv = mark.split("=", -1);

                        if (!TextUtils.isEmpty(kv[0])) {
                            if (map.containsKey(kv[0])) {
                                if ("categoryname".equalsIgnoreCase(kv[0])) {
                                    map.put(kv[0], map.get(kv[0]) + "," + kv[1]);
                                }

                                if ("productId".equalsIgnoreCase(kv[0])) {
                                    map.put(kv[0], map.get(kv[0]) + "," + kv[1]);
                                }
                            } else {
                                // An empty value is stored as "" rather than skipped, so the key
                                // is still sent.
                                map.put(kv[0], TextUtils.isEmpty(kv[1]) ? "" : kv[1]);
                            }
                        }
                    }
                }
            }
        }

        list.addAll(ParamsBuilder.fromMap(map));

        if (!TextUtils.isEmpty(contentType)) {
            list.add(new BasicNameValuePair("contentType", contentType));
        }

        // Fields requested for each video in the search result.
        String[] fields = { "title", "description", "contentId", "productId", "imgM7", "himgM7",
                "length", "contentType", "categoryId" };

        Request<VideoEntity> volleyRequest = dataLoader.getJson(
                ApiRequestBuilder.getInstance().buildProgramSearchUrl("1", pno, psize, list, fields),
                new TypeToken<VideoEntity>() {
        });

        // Tagging and cancelling first means only the newest filter request can deliver a
        // response.
        volleyRequest.setTag(requestTag);
        UserSession.getInstance().getRequestQueue().cancelAll(requestTag);
        UserSession.getInstance().getRequestQueue().add(volleyRequest);
    }

    /**
     * Only content type 2 needs the login, which stores the user id in UserSession.
     */
    private void loadUserInfo() {
        if (contentType == 2) {
            new LoginTask().execute();
        }
    }

    private void initViews() {
        searchButton = (ImageView) findViewById(R.id.btn_title_search);
        searchButton.setOnClickListener(this);
        filterButton = (ImageView) findViewById(R.id.btn_title_filter);
        filterButton.setOnClickListener(this);
        titleLayoutExtra = (LinearLayout) findViewById(R.id.tv_title_rl_1);
        filterContainer = (LinearLayout) findViewById(R.id.ll_filter_fragment);
        titleText = (TextView) findViewById(R.id.ty_title_tv_1);
        titleText.setOnClickListener(this);
        titleBackButton = (TextView) findViewById(R.id.title_back_btn_1);
        scrollView = (VerticalScrollView) findViewById(R.id.complex_sv);
        refreshView = (PullToRefreshView) findViewById(R.id.complex_pulltorefreshview);
        commentLayout = (LinearLayout) findViewById(R.id.comment_input_lin);
        commentInput = (EditText) findViewById(R.id.comment_input_et);
        commentSendButton = (Button) findViewById(R.id.comment_sender_btn);
        keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.re_layout);
        // A keyboard state of -2 hides the comment input bar; other states leave it as it is.
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.OnKeyboardStateChangedListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                case -2:
                    commentLayout.setVisibility(View.GONE);
                    break;

                default:
                    break;
                }
            }
        });

        if (getIntent().hasExtra("title")) {
            titleText.setText(getIntent().getStringExtra("title"));
            pageLable = titleText.getText().toString();
        }

        titleBackButton.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Navigator that places page content into complex_fragment_layout.
        fragmentSwitcher = new FragmentNavigator(this, -1, R.id.complex_fragment_layout, null);
        // Queues the first full load of the page list.
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * Stores the page list, or sends message 7 on failure. A null result also sets pageBundles to
     * null and leaves pageCount unchanged.
     */
    public void onDataLoaded(List<Bundle> result) {
        if (result == null) {
            uiHandler.sendEmptyMessage(7);
        }

        pageBundles = result;

        if ((result != null) && (result.size() > 0)) {
            // Page size is 1, so this reduces to the list size: 5 bundles give 5 + 0 = 5 pages.
            // The divisor must match the stride in LoadMoreTask.
            pageCount = result.size() / 1 + ((result.size() % 1 == 0) ? 0 : 1);
            // Starts loading page 1; later pages chain from LoadMoreTask.
            uiHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Returning to the activity scrolls the content back to the top through message 11.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (scrollView != null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 11;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Restores the default display type that the filter button had changed.
     */
    @Override
    protected void onPause() {
        displayType = 1;
        StaticClick.setImageTypeDefault(displayType);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        activityVisible = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        activityVisible = true;
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each resume resets the filter mode to grid and marks the activity visible again for
     * LoadMoreTask.
     */
    @Override
    protected void onResume() {
        imageType = 2;
        activityVisible = true;
        super.onResume();
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive.
     * Messages that arrive after it is collected are dropped.
     */
    private static class UiHandler extends Handler {
        private WeakReference<ComplexActivity> activityRef;

        public UiHandler(ComplexActivity owner) {
            this.activityRef = new WeakReference<ComplexActivity>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ComplexActivity complexAc = this.activityRef.get();

            if (complexAc == null) {
                return;
            }

            switch (msg.what) {
                // Full reload. It is skipped while one is already running. It resets to page 0,
                // re-enables the footer and fetches the page list again.
                case 0: {
                    if (!complexAc.refreshing) {
                        complexAc.refreshing = true;
                        complexAc.page = 0;
                        complexAc.refreshView.enableFooterRefresh();
                        complexAc.refreshView.showFooter();

                        LoadComplexTask task = complexAc.new LoadComplexTask(complexAc);
                        task.execute();
                    }

                    break;
                }

                case 1: { // 下拉刷新完成
                    complexAc.scrollView.scrollTo(0, 0);
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    complexAc.refreshView.onHeaderRefreshComplete(sd.format(new Date()));

                    break;
                }

                // Closes the initial loading dialog and drops it, so later cases skip it.
                case 2:
                    if (complexAc.loadingDialog != null) {
                        complexAc.loadingDialog.cancel();
                        complexAc.loadingDialog = null;
                    }

                    break;

                // Loads the next page unless a page fetch is already running.
                case 3: {
                    if (!complexAc.loadingMore) {
                        LoadMoreTask task = complexAc.new LoadMoreTask();
                        task.execute();
                    }

                    break;
                }

                // A page fetch failed: both flags are reset so pulls work again, both indicators
                // are stopped, and a failure toast is shown.
                case 6: {
                    complexAc.loadingMore = false;
                    complexAc.refreshing = false;
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    complexAc.refreshView.onHeaderRefreshComplete(sd.format(new Date()));
                    complexAc.refreshView.onFooterRefreshComplete();
                    MessageDialog dialog2 = new MessageDialog(complexAc);
                    dialog2.showToast(complexAc.getResources().getString(R.string.getData_failure), Toast.LENGTH_SHORT);

                    break;
                }

                // The page list could not be loaded: the footer is disabled, the dialog is closed,
                // and a failure toast is shown.
                case 7: {
                    complexAc.refreshing = false;
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    complexAc.refreshView.onHeaderRefreshComplete(sd.format(new Date()));
                    complexAc.refreshView.disableFooterRefresh();
                    complexAc.refreshView.hideFooter();

                    if (complexAc.loadingDialog != null) {
                        complexAc.loadingDialog.cancel();
                        complexAc.loadingDialog = null;
                    }

                    MessageDialog dialog = new MessageDialog(complexAc);
                    dialog.showToast(complexAc.getResources().getString(R.string.getData_failure), Toast.LENGTH_SHORT);

                    break;
                }

                // A page load was abandoned while the activity was hidden. The footer is hidden
                // but footer refresh stays enabled.
                case 8: {
                    complexAc.loadingMore = false;
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    complexAc.refreshView.onHeaderRefreshComplete(sd.format(new Date()));
                    complexAc.refreshView.hideFooter();
                    complexAc.refreshView.onFooterRefreshComplete();

                    if (complexAc.loadingDialog != null) {
                        complexAc.loadingDialog.cancel();
                        complexAc.loadingDialog = null;
                    }

                    break;
                }

                case 11:
                    complexAc.scrollView.scrollTo(0, 0);

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Logs in and stores the returned user id. An ApiException becomes an entity with code -1,
     * which onPostExecute ignores.
     */
    private class LoginTask
                extends
                AsyncTask<Void, Integer, BaseEntity<? extends Object>> {
            @Override
            protected BaseEntity<? extends Object> doInBackground(Void... params) {
                BaseEntity<? extends Object> entity = null;

                try {
                    String json = MovieBookHttpAction.login();
                    Gson gson = new Gson();
                    entity = gson.fromJson(json, new TypeToken<BaseEntity<UserBean>>() {
                    }.getType());
                } catch (ApiException e) {
                    Logger.error(TAG, e.toString());
                    BaseEntity<Object> failed = new BaseEntity<Object>();
                    failed.setCode(-1);
                    failed.setMsg(e.getMessage());
                    entity = failed;
                }

                return entity;
            }

            @Override
            protected void onPostExecute(BaseEntity<? extends Object> result) {
                // Only code 0 is treated as success, and the info is then read as a UserBean.
                if ((result != null) && (result.getCode() == 0)) {
                    UserBean userBean = (UserBean) result.getInfo();

                    if (userBean != null) {
                        UserSession.getInstance().setUid(userBean.getUid());
                    }
                }
            }
        }

    /**
     * After one second, asks for a full reload; message 0 ignores it while a load is running.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(0);
            }
        }, 1000L);
    }

    /**
     * After one second, shows "load completed" on the last page or asks for the next page. If a
     * fetch is running nothing happens here, and that task's onPostExecute completes the footer.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loadingMore) {
                    if (page == pageCount) {
                        MessageDialog dialog = new MessageDialog(ComplexActivity.this);
                        dialog.showToast(getResources().getString(R.string.load_completed), Toast.LENGTH_SHORT);
                        refreshView.onFooterRefreshComplete();
                    } else {
                        uiHandler.sendEmptyMessage(3);
                    }
                }
            }
        }, 1000L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Back button of the series title bar: closes any filter popup and the keyboard, then
        // finishes.
        case R.id.title_back_btn:
            if (filterPopup != null && filterPopup.getPopupWindow() != null) {
                filterPopup.getPopupWindow().dismiss();
            }
            AppUtils2.hideSoftKeyboard(v);
            fragmentSwitcher.clear();
            finish();
            break;
            
        // Tapping the channel title records action 74 and opens the stored pull-down list of
        // channels under the title. The vertical offset is half the bar-to-text height gap minus
        // 2; if pxToDp gives 20, the offset is 8.
        case R.id.ty_title_tv_1: {
            if (filterPopup != null && filterPopup.getPopupWindow() != null) {
                filterPopup.getPopupWindow().dismiss();
            }

            ActionReport report = new ActionReport(74, null);
            BaseApplication.getInstance().getActionReports().add(report); // 点击统计：点击频道名称
            ChannelPullDownListDao dao = new ChannelPullDownListDao((RichMediaDbHelper) dbHelper);
            List<ChannelPullDownList.ChannelPullDown> items = dao.getAllPullDowns();

            if ((items != null) && (items.size() > 0)) {
                new ChannelPullDownPopup(this, titleText, AppUtils2.pxToDp(titleLayoutExtra.getHeight()
                        - titleText.getHeight()) / 2 - 2, items, titleText.getText().toString());
            }
            break;
        }
        
        case R.id.btn_title_search: {
            if (filterPopup != null && filterPopup.getPopupWindow() != null) {
                filterPopup.getPopupWindow().dismiss();
            }

            startActivity(new Intent(this, SearchActivity.class));
            break;
        }

        // The button is highlighted even when filtering is unavailable. The first usable tap
        // constructs the FilterPopup; later taps reuse its window and show it below the title bar.
        case R.id.btn_title_filter: {
            displayType = 2;// 设置view显示方式
            StaticClick.setImageTypeDefault(displayType);// 设置选择节目跳转的view显示方式为默认
            filterButton.setBackgroundResource(R.drawable.filter_title_red); // 设置选中状态
            if (!filterDisabled && !StringUtils.isEmpty(channelPath)) { // 筛选按钮没被禁用、频道有筛选路径
                if (filterPopup == null) { // 如果没有初始化过弹出框就初始化
                    filterPopup = new FilterPopup(this, titleLayoutExtra, channelPath);
                } else if (filterPopup.getPopupWindow() != null) { // 弹出框已初始化，就显示
                    filterPopup.getPopupWindow().showAsDropDown(titleLayoutExtra);
                }
            }
            break;
        }

        // Back button of the default title bar; it clears the navigator before finishing.
        case R.id.title_back_btn_1: {
            AppUtils2.hideSoftKeyboard(v);
            fragmentSwitcher.clear();
            finish();
            break;
        }

        default:
            break;
        }
        
    }

    /**
     * Stops the page chain by removing pending message 3 and releases the shared database helper.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        activityVisible = false;

        if (commentInput != null) {
            AppUtils2.hideSoftKeyboard(commentInput);
        }

        uiHandler.removeMessages(3);

        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }

        super.onDestroy();
    }

    /**
     * The back key is consumed: the navigator is cleared and the activity finishes without default
     * back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            fragmentSwitcher.clear();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Recycles the scroll view's images and then reloads them.
     */
    @Override
    public void loadRecycleImages() {
        scrollView.recycleImages();
        scrollView.reloadImages();
    }

    /**
     * Closes both filter modes; each close clears the selected items and returns to the paged
     * content.
     */
    @Override
    public void onClearFilter() {
        onListFilterClosed();
        onGridFilterClosed();
    }

    /**
     * Dropping filterPopup means the next filter tap builds a new popup.
     */
    public void onListFilterClosed() {
        filterPopup = null;
        showRefreshView();
        clearFilterItems();
        removeListFragment();
        listFilterFragment = null;
    }

    public void onGridFilterClosed() {
        filterPopup = null;
        showRefreshView();
        clearFilterItems();
        removeGridFragment();
        gridFilterFragment = null;
    }
}
