/*
 * Runs a keyword search and shows its results as a paged list with pull-to-refresh, plus a grid of
 * hot search words. onCreate shows a loading dialog and starts SearchTask with the Bundle given to
 * setSearchArguments. The task calls the search API off the main thread only when hosted by
 * SearchActivity and keeps entries with content mode 1. Its onPostExecute appends those entries to
 * videoList, which bindResultList and the SearchResultAdapter display. Pulling down sets pageNo to
 * 0 and headerRefresh to true, so page 1 replaces the list; pulling up sets headerRefresh to
 * false, so the next page is appended. Hot words are fetched on a separate thread and reported
 * back through a main-thread Handler.
 */
package com.zalvafen.tyikan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.adapter.SearchHotWordsAdapter;
import com.zalvafen.tyikan.adapter.SearchResultAdapter;
import com.zalvafen.tyikan.beans.HotWordInfo;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.AppProgress;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomListView;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SearchResultFragment_new extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    public TelecomListView resultList;
    public Button hotKeyRefreshButton;

    // 热门搜索词相关
    private LinearLayout rootView;
    private AnimationDrawable loadingAnimation;
    public ImageView hotWordsLoading;
    public PullToRefreshView refreshView;
    public MyGridView hotWordGrid;
    private FrameLayout hotKeyLayout;

    // subview 相关
    private TextView searchKeyText;
    private TextView resultCountText;
    /**
     * Shared by the adapter, the item click handler and handleResult; rows are appended per page,
     * or replaced after a pull-down.
     */
    private List<VideoBean> videoList = new ArrayList<VideoBean>();
    private LinearLayout noDataLayout;

    /**
     * Static, so one value is shared by every instance of this fragment; onCreate resets it to 1,
     * and each requested page increments it.
     */
    private static int pageNo = 1;
    private String keyword = "";
    public LoadingDialog loadingDialog = null;
    /**
     * Total hit count from the latest non-empty response; loadNextPage compares it with pageNo *
     * pageSize to decide whether more pages remain.
     */
    private int totalCount = 0;
    private int pageSize = 20;
    private int previousCount = 0;
    private Handler handler;
    private final int msgLoad = 0;
    private final int msgSuccess = 1;
    private final int msgFail = 3;
    /**
     * Set only by the refresh button, so the success or failure toast appears for a user-requested
     * reload but not for the automatic one.
     */
    private boolean hotWordRefreshing;
    private Context context;

    private String productId = "0";
    /**
     * True for the first search and after a pull-down, false after a pull-up. handleResult clears
     * videoList only when it is true, and onResultLoaded uses it to pick which refresh indicator
     * to close.
     */
    private boolean headerRefresh = true;
    private EditText searchInput;
    private DataStaticEntity<ArrayList<HotWordInfo>> hotWordData;
    private SearchHotWordsAdapter hotWordAdapter;
    private LinkedList<HotWordInfo> hotWords = new LinkedList<HotWordInfo>();

    /**
     * Holds keyword and productId for the search; updateHeader and loadNextPage also read it.
     */
    private Bundle arguments;
    private SearchResultAdapter resultAdapter;
    private final String tag = SearchResultFragment_new.class.getSimpleName();

    /**
     * Must be called before onCreate, which passes this Bundle to the first SearchTask; with null,
     * the task returns at once and no search is made.
     */
    public void setSearchArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public SearchResultFragment_new() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        if (activity instanceof SearchActivity) {
            // The input box comes from the hosting SearchActivity; with any other host it stays
            // null, which the hot-word click handler checks for.
            searchInput = ((SearchActivity) activity).searchInput;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is closed again in the task's handleResult or onCancelled.
        loadingDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
        loadingDialog.show();
        loadingDialog.setCancelable(true);
        // A new search starts again from the first page.
        pageNo = 1;
        new SearchTask(context).execute(arguments);
        Logger.info(tag, "--> onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(tag, "--> onCreateView");
        rootView = (LinearLayout) inflater.inflate(R.layout.search_result, container, false);
        resultList = (TelecomListView) rootView.findViewById(R.id.search_result_list);
        hotKeyLayout = (FrameLayout) rootView.findViewById(R.id.fl_hot_key);
        // Stays hidden until updateHeader runs for the first non-empty result.
        hotKeyLayout.setVisibility(View.GONE);
        // 结果头视图相关Widget
        searchKeyText = (TextView) rootView.findViewById(R.id.tv_search_key);
        resultCountText = (TextView) rootView.findViewById(R.id.tv_search_result_count);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.search_nodata);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.search_pulltorefreshview);
        refreshView.setVisibility(View.VISIBLE);

        hotWordGrid = (MyGridView) rootView.findViewById(R.id.gv_hot_leizi);

        hotKeyRefreshButton = (Button) rootView.findViewById(R.id.search_hot_key_refresh);

        hotKeyRefreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hotWordRefreshing = true;
                loadHotWords();
            }
        });

        hotWordsLoading = (ImageView) rootView.findViewById(R.id.iv_search_hotwords_loading);
        loadingAnimation = (AnimationDrawable) hotWordsLoading.getBackground();

        initHandler();
        // Queued rather than called directly, so the hot-word fetch begins when the Handler
        // processes the message on the main thread.
        handler.sendEmptyMessage(msgLoad);

        // 取消滚动监听
        resultList.setOnScrollListener(null);
        // 下拉刷新
        refreshView.setOnHeaderRefreshListener(this);
        // 上拉加载
        refreshView.setOnFooterRefreshListener(this);
        return rootView;
    }

    /**
     * Called after each non-empty page. The first time, it creates the adapter; later, it only
     * refreshes the adapter and closes the pull indicator. The item click listener is set again on
     * every call.
     */
    public void bindResultList() {

        initResultAdapter();
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

                // Positions below videoList.size() are results; any position at or past the end,
                // such as a trailing extra row, loads the next page instead.
                if (pos < videoList.size()) {

                    // The detail screen opens only if the product is recorded as free or the login
                    // check passes; otherwise the tap does nothing here.
                    if (FreeProductProvider.isFreeProductExist(context, videoList.get(pos).getProductId()) || AppUtils2.checkLogin(context)) {
                        Intent intent = new Intent();
                        intent.setClass(context, VideoDetailNewActivity.class);
                        intent.putExtra("clickParam", String.valueOf(6));
                        intent.putExtra("productId", videoList.get(pos).getProductId());
                        intent.putExtra("contentId", videoList.get(pos).getContentId());
                        context.startActivity(intent);
                    }

                } else {
                    loadNextPage();
                }
            }

        });
    }

    /**
     * Header text is set only inside SearchActivity. A keyword longer than 20 characters is cut to
     * its first 17 plus "...", so a 25-character keyword shows as 20 characters. The count line is
     * totalCount followed by the search_result_count string.
     */
    private void updateHeader() {
        if (context instanceof SearchActivity) {
            String keyword = arguments.getString("keyword");
            if (!TextUtils.isEmpty(keyword) && keyword.length() > 20) {
                keyword = keyword.substring(0, 17) + "...";
            }
            StringBuffer sb = new StringBuffer();
            sb.append(context.getString(R.string.search_key));
            sb.append("\"");
            sb.append(keyword);
            sb.append("\"");
            String searchKey = sb.toString();
            String temp = totalCount + context.getString(R.string.search_result_count);
            resultCountText.setText(temp);
            searchKeyText.setText(searchKey);
        }
        // In ComplexListActivity, the list height is set through AppUtils2 instead.
        if (context instanceof ComplexListActivity) {
            AppUtils2.setListViewHeight(resultList);
        }

        // 显示标题
        hotKeyLayout.setVisibility(View.VISIBLE);
    }

    private void initResultAdapter() {
        // The header is built only with the first adapter, so its count reflects the totalCount
        // set just before that first call.
        if (resultAdapter == null) {
            updateHeader();
            resultAdapter = new SearchResultAdapter(context, videoList);
            // 关闭图片懒加载
            resultAdapter.setLazyLoadImage(false);
            resultList.setAdapter(resultAdapter);
        } else {
            onResultLoaded(videoList);
        }
    }

    /**
     * Ends a refresh gesture. With null data, a failed pull-up moves pageNo back one (for example
     * 3 to 2) so the same page is requested again; a failed pull-down sets it to 0 so the next
     * request is page 1. Both failures show a toast. With data, the matching indicator closes with
     * the current time formatted as yyyy/MM/dd HH:mm.
     */
    public void onResultLoaded(List<VideoBean> data) {
        if (data == null) {
            if (!headerRefresh) {
                pageNo--;
                refreshView.onFooterRefreshComplete();
                new MessageDialog(getActivity()).showToast(getActivity().getResources().getString(R.string.getData_failure), 0);

            } else {
                pageNo = 0;
                refreshView.onHeaderRefreshComplete();
                new MessageDialog(getActivity()).showToast(getActivity().getResources().getString(R.string.getData_failure), 0);

            }
        } else {
            if (headerRefresh) {
                refreshView.onHeaderRefreshComplete(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis())));
            } else {
                refreshView.onFooterRefreshComplete(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis())));
            }
        }
        // Runs in every case, so resultAdapter must already exist when this method is called.
        resultAdapter.notifyDataSetChanged();
    }

    // 加载热门搜索词
    private void loadHotWords() {
        // The animation starts on the calling thread. Only ApiException from the fetch is caught,
        // and the outcome reaches the main thread as msgSuccess or msgFail.
        loadingAnimation.start();
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String json = new ApiClient(context).fetchJson(context, "/clt4/home/clt4/search/ssgjc/index.json");
                    // hotWordData is written here on the worker thread and read by showHotWords
                    // only after msgSuccess is handled.
                    hotWordData = (DataStaticEntity<ArrayList<HotWordInfo>>) JsonParser.getInstance().fromJson(json, new TypeToken<DataStaticEntity<ArrayList<HotWordInfo>>>() {
                    }.getType());
                    handler.sendEmptyMessage(msgSuccess);
                } catch (ApiException e) {
                    e.printStackTrace();
                    Logger.error(tag, e.toString());
                    handler.sendEmptyMessage(msgFail);
                }
            }
        });
        t.start();
    }

    private void initHandler() {
        // Built in onCreateView on the main thread, so handleMessage runs there even for messages
        // the worker sends.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case msgLoad:
                        loadHotWords();
                        break;
                    case msgSuccess:
                        showHotWords();
                        if (hotWordRefreshing) {
                            new MessageDialog(context).showToast(context.getResources().getString(R.string.get_hotwords_success), 0);

                        }
                        hotWordRefreshing = false;
                        break;
                    case msgFail:
                        hotWordsLoading.setVisibility(View.GONE);
                        loadingAnimation.stop();
                        if (hotWordRefreshing) {
                            new MessageDialog(context).showToast(context.getResources().getString(R.string.get_hotwords_fail), 0);

                        }
                        hotWordRefreshing = false;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    // 显示热门搜索词
    private void showHotWords() {
        // The list is emptied and refilled in place from hotWordData, and a new adapter and
        // listener replace the old ones on each success.
        if (hotWords != null && !hotWords.isEmpty()) {
            hotWords.clear();
        }
        if (hotWordData != null) {
            hotWords.addAll(hotWordData.getData());
        }

        if (hotWords != null && hotWords.size() > 0) {
            hotWordAdapter = null;
            hotWordAdapter = new SearchHotWordsAdapter(context, hotWords, searchInput);
            hotWordGrid.setAdapter(hotWordAdapter);
            hotWordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 隐藏无数据提示
                    noDataLayout.setVisibility(View.GONE);
                    // 设置搜索关键词
                    String searchKey = hotWords.get(position).getKeyword();
                    // searchInput is null when the host is not SearchActivity; the tap then only
                    // hides the no-data view.
                    if (searchInput != null) {
                        searchInput.setText(searchKey);
                        searchInput.setSelection(searchKey.length());
                    }
                }
            });
            hotWordAdapter.notifyDataSetChanged();
        }
        hotWordsLoading.setVisibility(View.GONE);
        loadingAnimation.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info(tag, "--> onViewCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info(tag, "--> onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(tag, "--> onResume");

    }

    public void loadNextPage() {
        previousCount = videoList.size();
        // All pages are loaded once pageNo * pageSize reaches totalCount. For example, with
        // pageSize 20 and totalCount 45, pageNo 2 gives 40, which is within 45, so page 3 is
        // requested. pageNo 3 gives 60, which is over 45, so loading stops.
        if (pageNo * pageSize >= totalCount) {
            new MessageDialog(context).showOneButtonDialog(null, getString(R.string.data_is_all_loaded), context.getString(R.string.ok), null, true);
            refreshView.hideFooter();
            refreshView.onFooterRefreshComplete();

        } else {
            // pageNo += 1 both advances the page and stores the new value, so pageNo 2 sends pno
            // 3. It equals 1 here only after a pull-down has reset it to 0, and then
            // suspendNextIdle is called on the list.
            Bundle bundle = new Bundle();
            bundle.putInt("pno", pageNo += 1);
            if (pageNo == 1) {
                resultList.suspendNextIdle();
            }
            bundle.putInt("psize", pageSize);
            bundle.putString("keyword", arguments.getString("keyword"));
            // The task is started only inside SearchActivity; elsewhere pageNo is still advanced,
            // but no request is made.
            if (context instanceof SearchActivity) {

                bundle.putString("productId", arguments.getString("productId"));
                new SearchTask(context).execute(bundle);
            }
            Logger.info(tag, "refresh-->");
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        AppProgress.getInstance().clear();
        // With headerRefresh false, handleResult appends the new page, and a failed page goes
        // through the rollback in onResultLoaded.
        headerRefresh = false;
        loadNextPage();

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        AppProgress.getInstance().clear();
        // With pageNo at 0, the check in loadNextPage passes whenever totalCount is above 0, and
        // page 1 is requested; if totalCount is 0, the all-loaded dialog appears instead.
        pageNo = 0;
        headerRefresh = true;
        loadNextPage();
    }

    /**
     * Runs one search request: doInBackground calls the API, and onPostExecute turns the result
     * Bundle into list, header and error updates on the enclosing fragment.
     */
    public class SearchTask extends AsyncTask<Bundle, Void, Bundle> {

        private final String tag = SearchTask.class.getSimpleName();

        private Context context;

        public SearchTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bundle doInBackground(Bundle... params) {
            Bundle bundle = doSearch(params);
            return bundle;
        }

        protected Bundle doSearch(Bundle... params) {
            // The incoming Bundle is reused for the output, so the request keys pno, psize,
            // keyword and productId stay in it next to the results; a null Bundle is returned
            // unchanged.
            Bundle bundle = params[0];
            if (bundle == null) {
                bundle = null;
                return bundle;
            } else {
                // Missing int keys read as 0.
                int pno = bundle.getInt("pno");
                int psize = bundle.getInt("psize");
                String keyword = bundle.getString("keyword");
                String productId = bundle.getString("productId");

                try {
                    String json = "";
                    // The API is called only from a SearchActivity; otherwise the empty string is
                    // handed to the parser.
                    if (SearchActivity.class.isInstance(context)) {
                        json = new ApiClient(context).search(context, keyword, pno, psize, productId, VideoBean.getOtherAttrForMovie());
                    }
                    Logger.debug(tag, "json = " + json);
                    VideoEntity videoEntity = JsonParser.getInstance().parseVideoEntity(json);
                    Logger.verbose(tag, "videoEntity=" + videoEntity.toString());
                    ArrayList<VideoBean> videoList = new ArrayList<VideoBean>();
                    for (VideoBean videoBean : videoEntity.getInfo().getData()) {
                        // Only entries with content mode 1 are kept, so a page can hold fewer rows
                        // than psize, while searchTotalCount is taken unchanged from the response
                        // total.
                        if (1 == videoBean.getContentMode()) {
                            videoList.add(videoBean);
                        }
                        Logger.verbose(tag, "contentMode=" + videoBean.getContentMode());
                    }
                    bundle.putParcelableArrayList("SearchResultList", videoList);
                    bundle.putInt("searchTotalCount", videoEntity.getInfo().getTotal());

                } catch (Exception e) {
                    e.printStackTrace();
                    // An ApiException supplies its own code; any other failure, including a parse
                    // error, is recorded as 110, which handleResult treats as a toast-and-no-data
                    // case.
                    if (e instanceof ApiException) {
                        bundle.putInt("statusCode", ((ApiException) e).getCode());
                    } else {
                        bundle.putInt("statusCode", 110);
                    }
                    bundle.putString("msg", e.getMessage());

                }
            }
            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            handleResult(bundle);
        }

        /**
         * Always dismisses the loading dialog first, then handles errors before results. A missing
         * statusCode reads as 0, so a successful Bundle skips both error branches.
         */
        protected void handleResult(Bundle bundle) {

            super.onPostExecute(bundle);
            if (SearchResultFragment_new.this.loadingDialog != null) {
                SearchResultFragment_new.this.loadingDialog.dismiss();
            }
            if (bundle == null) {
                return;
            }
            // Code 110 shows the message for 3000 ms and reveals the no-data view.
            if (bundle.getInt("statusCode") == 110) {
                new MessageDialog(SearchResultFragment_new.this.context).showToast(bundle.getString("msg"), 3000);
                SearchResultFragment_new.this.noDataLayout.setVisibility(View.VISIBLE);
                cancel(true);
            }
            // Any non-zero code, 110 included, tells SearchActivity the search was cancelled;
            // 707002 also hides the list and shows the no-data view.
            if (bundle.containsKey("statusCode") && bundle.getInt("statusCode") != 0) {
                if (SearchActivity.class.isInstance(context)) {
                    ((SearchActivity) context).onSearchCancelled();
                }
                Logger.info(tag, "msg");

                if (926 == bundle.getInt("statusCode")) {

                } else {

                }
                if (707002 == bundle.getInt("statusCode")) {
                    SearchResultFragment_new.this.refreshView.setVisibility(View.GONE);
                    SearchResultFragment_new.this.noDataLayout.setVisibility(View.VISIBLE);
                }
                cancel(true);
            }
            // Processing continues after the error branches; an error Bundle has no
            // SearchResultList, so it falls through to the empty-result branches below.
            ArrayList<VideoBean> resultList = new ArrayList<VideoBean>();
            resultList = bundle.getParcelableArrayList("SearchResultList");
            if (bundle != null) {

                if (resultList != null && resultList.size() > 0) {

                    if (SearchActivity.class.isInstance(context)) {
                        // totalCount is updated only when the page has results.
                        totalCount = bundle.getInt("searchTotalCount");
                        if (headerRefresh) {
                            videoList.clear();
                        }
                        videoList.addAll(resultList);
                        bindResultList();
                    } else {
                        // Outside SearchActivity, a non-empty result opens SearchActivity with the
                        // whole Bundle as extras.
                        Intent intent = new Intent().setClass(context, SearchActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);

                    }
                } else if (!headerRefresh && resultAdapter != null) {
                    // A missing or empty later page keeps the loaded list visible; only a failed
                    // one is rolled back.
                    SearchResultFragment_new.this.refreshView.setVisibility(View.VISIBLE);
                    SearchResultFragment_new.this.noDataLayout.setVisibility(View.GONE);
                    // A failure Bundle carries statusCode and goes through onResultLoaded(null),
                    // which shows a toast and moves pageNo back one; without a statusCode, only
                    // the footer indicator is closed.
                    if (bundle.containsKey("statusCode")) {
                        onResultLoaded(null);
                    } else {
                        refreshView.onFooterRefreshComplete();
                    }
                } else {
                    // Otherwise, a missing or empty result list hides the refresh view and shows
                    // the no-data view.
                    if (resultList == null || resultList != null && resultList.size() == 0) {

                        SearchResultFragment_new.this.refreshView.setVisibility(View.GONE);
                        SearchResultFragment_new.this.noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Logger.info(tag, "--> onCancelled");
            // Cancellation closes the loading dialog and notifies SearchActivity, as a non-zero
            // status code does in handleResult.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (SearchActivity.class.isInstance(context)) {
                ((SearchActivity) context).onSearchCancelled();
            }
        }

    }

}
