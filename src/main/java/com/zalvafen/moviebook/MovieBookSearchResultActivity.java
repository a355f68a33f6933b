/*
 * Shows search results, twenty per page, for the keyword passed in the intent extras, with
 * pull-to-refresh at both ends. onCreate sends the first request by adding pno 1 and psize 20 to
 * the intent's own extras bundle, and later pages go through onLoadMore with a fresh bundle.
 * mSearchPageNum holds the last page requested and mSearchTotalCount the total hit count, and
 * onLoadMore stops once the requested pages cover that total. showResult writes the keyword and
 * count headers and fills the adapter. updateList closes the indicator that isUpRefresh names, or
 * rolls the page back on a null list.
 */
package com.zalvafen.moviebook;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.moviebook.adapter.MovieBookSearchResultAdapter;
import com.zalvafen.moviebook.asyntasks.MovieBookSearchTask;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.tyikan.BaseActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MovieBookSearchResultActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private Context mContext;

    public PullToRefreshView mPullToRefresh;
    /**
     * Last page requested; it is 0 after a header pull or a failed header load, so the next
     * onLoadMore asks for page 1.
     */
    private static int mSearchPageNum = 1;
    /**
     * Starts true, so the first load counts as a header load in updateList.
     */
    public boolean isUpRefresh = true;
    /**
     * Matches the psize of 20 that onCreate sends, which keeps the all-loaded check in onLoadMore
     * correct.
     */
    private int mSearchPageSize = 20;
    private MovieBookSearchResultAdapter mSearchResultAdapter;
    /**
     * The intent extras; they supply the keyword for every later page and for the header text.
     */
    private Bundle mBundle;

    // 控件
    private TextView mBack;
    private TextView mTitle;
    private TelecomListView mSearchResult;
    private FrameLayout mSearchResultTitle;
    public TextView mSearchKey;
    public TextView mSearchResultCount;
    public LinearLayout mSearchNodata;

    /**
     * Backing list for the adapter; fillAdapter builds the adapter over it on the first call.
     */
    public List<MovieBookBean> mReusltList = new ArrayList<MovieBookBean>();
    /**
     * Total hits; onLoadMore compares it with pages times page size, and showResult prints it.
     */
    public int mSearchTotalCount = 0;
    public LoadingDialog mProgressDialog = null;

    @Override
    protected void setBaseValues() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moviebook_search_result);
        mContext = this;

        mProgressDialog = LoadingDialog.show(this, getString(R.string.loading_data));
        // Back dismisses the dialog; returning false leaves the key to normal handling.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                return false;
            }
        });
        mProgressDialog.show();
        mBundle = getIntent().getExtras();
        init();
        // the page number is static, so a new search starts again from the first page
        mSearchPageNum = 1;
        // These keys are written into the intent extras bundle itself, which already carries the
        // keyword.
        mBundle.putInt("pno", 1);
        mBundle.putInt("psize", 20);
        new MovieBookSearchTask(mContext).execute(mBundle);
    }

    /**
     * 初始化界面
     */
    private void init() {
        mBack = (TextView) findViewById(R.id.title_back_btn);
        mTitle = (TextView) findViewById(R.id.ty_title_tv);
        mTitle.setText(mContext.getResources().getString(R.string.search));

        mSearchNodata = (LinearLayout) findViewById(R.id.llyt_search_nodata);
        mSearchResult = (TelecomListView) findViewById(R.id.lv_search_result);
        mSearchKey = (TextView) findViewById(R.id.tv_search_key);
        mSearchResultCount = (TextView) findViewById(R.id.tv_search_result_count);
        mSearchResultTitle = (FrameLayout) findViewById(R.id.flyt_hot_key);
        // The hot-key header stays hidden on this screen.
        mSearchResultTitle.setVisibility(View.GONE);

        mPullToRefresh = (PullToRefreshView) findViewById(R.id.pt_refresh);
        mPullToRefresh.setOnFooterRefreshListener(this);
        mPullToRefresh.setOnHeaderRefreshListener(this);
        mSearchResult.setOnScrollListener(null);

        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_btn:
            this.finish();
            break;
        default:
            break;
        }
    }

    /**
     * 填充适配器
     */
    private void fillAdapter() {

        // The first call creates and attaches the adapter; later calls only update the refresh
        // state.
        if (mSearchResultAdapter == null) {
            mSearchResultAdapter = new MovieBookSearchResultAdapter(mContext, mReusltList);
            mSearchResultAdapter.setLazyLoadImage(false);
            mSearchResult.setAdapter(mSearchResultAdapter);
        } else {
            updateList(mReusltList);
        }
    }

    public void updateList(List<MovieBookBean> list) {

        // A null list means the load failed.
        if (list == null) {
            // 上啦刷新
            if (!isUpRefresh) {
                // A failed footer load steps back a page, so the same page is asked for on the
                // next pull.
                mSearchPageNum--;
                mPullToRefresh.onFooterRefreshComplete();
                MessageDialog m = new MessageDialog(mContext);
                m.showToast(mContext.getResources().getString(R.string.getData_failure), 0);
            } else {
                // A failed header load resets to 0, so the next onLoadMore skips the all-loaded
                // check and asks for page 1.
                mSearchPageNum = 0;
                mPullToRefresh.onHeaderRefreshComplete();
                MessageDialog m = new MessageDialog(mContext);
                m.showToast(mContext.getResources().getString(R.string.getData_failure), 0);
            }

        } else {
            // Closes the indicator that started this load, with the current time formatted as
            // yyyy/MM/dd HH:mm.
            if (isUpRefresh) {
                mPullToRefresh.onHeaderRefreshComplete(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis())));
            } else {
                mPullToRefresh.onFooterRefreshComplete(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis())));
            }

        }
        // Runs on both success and failure.
        mSearchResultAdapter.notifyDataSetChanged();
    }

    public void showResult() {

        String keyword = mBundle.getString("keyword");

        // Keywords over 20 characters are cut to their first 17 plus "...", so a 25-character
        // keyword is shown as 20 characters.
        if (!TextUtils.isEmpty(keyword) && keyword.length() > 20) {
            keyword = keyword.substring(0, 17) + "...";
        }

        String tempStr = mContext.getString(R.string.search_key) + "\"" + keyword + "\"";
        mSearchKey.setText(tempStr);
        // The total count is placed in front of the result-count text.
        mSearchResultCount.setText(mSearchTotalCount + mContext.getString(R.string.search_result_count));

        fillAdapter();
        mSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    public void onLoadMore() {
        // With 20 per page and 45 results, page 2 gives 40 < 45, so page 3 is requested. After
        // page 3, 60 >= 45, so a dialog says all data is loaded and the footer is closed and
        // disabled. At page 0 the check is skipped.
        if (mSearchPageNum > 0 && mSearchPageNum * mSearchPageSize >= mSearchTotalCount) {
            new MessageDialog(mContext).showOneButtonDialog(null, getString(R.string.data_is_all_loaded), mContext.getString(R.string.ok), null, true);
            mPullToRefresh.onFooterRefreshComplete();
            mPullToRefresh.disableFooterRefresh();
        } else {
            Bundle bundle = new Bundle();
            // Pre-increments so the request names the next page.
            bundle.putInt("pno", ++mSearchPageNum);
            if (mSearchPageNum == 1) {
                mSearchResult.suspendNextIdle();
            }
            bundle.putInt("psize", mSearchPageSize);
            // Each later page reuses the keyword from the intent extras.
            bundle.putString("keyword", mBundle.getString("keyword"));
            if (mContext instanceof MovieBookSearchResultActivity) {
                new MovieBookSearchTask(mContext).execute(bundle);
            }
            Logger.info(TAG, "refresh-->");
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 0 makes onLoadMore request page 1 and skip the all-loaded check.
        mSearchPageNum = 0;
        isUpRefresh = true;
        onLoadMore();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Marks this as a footer load, so updateList closes the footer and, on failure, rolls the
        // page back.
        isUpRefresh = false;
        onLoadMore();
    }
}
