/*
 * Shows a paged list of items, ten per page, requested by MovieBookListTask with the page number
 * and the clickParam and recommendid extras. mPageNum holds the last page asked for. initData
 * pre-increments it before every request, a header pull resets it to 0 so the next request is page
 * 1, and a footer pull or a D-pad center press asks for the following page. showResults builds the
 * adapter over mBaseItemBeans on its first call and later hands off to updateList. updateList
 * closes the indicator that started the load, or rolls the page counter back on a null list.
 */
package com.zalvafen.moviebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvafen.moviebook.adapter.MovieBookListAdapter;
import com.zalvafen.moviebook.asyntasks.MovieBookListTask;
import com.zalvafen.moviebook.bean.BaseItemBean;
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

public class MovieBookListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private Context mContext;
    /**
     * The adapter is built over this same list, so updateList only has to notify it.
     */
    public ArrayList<BaseItemBean> mBaseItemBeans = new ArrayList<BaseItemBean>();

    private TextView mBackBtn;
    private TextView mTitleTV;

    private TelecomListView mListView;// 滚动列表
    private PullToRefreshView mPullToRefresh;

    private LoadingDialog mProgressDialog;

    private MovieBookListTask mComplexListTask; // 数据加载线程
    private MovieBookListAdapter mResultAdapter;

    public final int START_REFRESH = 0;
    public final int FINISH_REFRESH = 1;

    public final int GET_MORE = 3;

    private int mTotal;
    private int mPageNum = 0;
    private String mTypeId;
    /**
     * True for a header pull and false for a footer pull; updateList uses it to pick which
     * indicator to close and how to roll back the page.
     */
    public boolean isUpRefresh = false;
    private String mTitle, mClickParam;

    /**
     * Compared with the list size in dispatchKeyEvent to decide whether a D-pad center press loads
     * another page.
     */
    private int footPos = 0;

    @Override
    public void setBaseValues() {
        TAG = "MovieBookListActivity";
    }

    public void setmTotal(int total) {
        this.mTotal = total;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recommend_list_activity);
        mContext = this;
        mProgressDialog = LoadingDialog.show(this, getString(R.string.loading_data));
        // Back on the dialog dismisses it; returning false leaves the key unconsumed.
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
        // The title extra also becomes the page label.
        mTitle = getIntent().getStringExtra("title");
        pageLable = mTitle;
        mClickParam = getIntent().getStringExtra("clickParam");
        initView();
    }

    private void initView() {
        mBackBtn = (TextView) findViewById(R.id.title_back_btn);
        mTitleTV = (TextView) findViewById(R.id.ty_title_tv);
        mTitleTV.setText(mTitle);
        mListView = (TelecomListView) findViewById(R.id.lv_info);
        mPullToRefresh = (PullToRefreshView) findViewById(R.id.pull_toRefresh);
        mPullToRefresh.setOnHeaderRefreshListener(this);
        mPullToRefresh.setOnFooterRefreshListener(this);
        mBackBtn.setOnClickListener(this);
        mListView.setOnScrollListener(null);
        initData(mPageNum);
    }

    /**
     * The page comes from the mPageNum field, not from the argument: from 0 it sends pno 1, and
     * from 2 it sends pno 3.
     */
    private void initData(int pageNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("pno", ++mPageNum);
        if (mPageNum == 1) {
            mListView.suspendNextIdle();
        }
        bundle.putInt("psize", 10);
        bundle.putString("clickParam", mClickParam);
        bundle.putString("recommendid", this.getIntent().getStringExtra("recommendid"));
        mComplexListTask = new MovieBookListTask(mContext);
        mComplexListTask.execute(bundle);
    }

    @SuppressLint("SimpleDateFormat")
    public void showResults() {
        // The loading dialog is closed on the first result and set to null, so later calls skip
        // this step.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }

        // The first result attaches the adapter; later results go through updateList.
        if (mResultAdapter == null) {
            mResultAdapter = new MovieBookListAdapter(mContext, mBaseItemBeans);
            mResultAdapter.setLazyLoadImage(false);
            mListView.setAdapter(mResultAdapter);
        } else {
            updateList(mBaseItemBeans);
        }

    }

    /**
     * Only whether the list is null matters here, since the data is already in the adapter's list.
     */
    public void updateList(List<BaseItemBean> list) {
        if (list == null) {
            // 上啦刷新
            if (!isUpRefresh) {

                // A failed footer load steps the page back, so if pno 3 fails, mPageNum returns to
                // 2 and the next footer pull asks for 3 again.
                mPageNum--;
                mPullToRefresh.onFooterRefreshComplete();

                MessageDialog m = new MessageDialog(mContext);
                m.showToast(mContext.getResources().getString(R.string.getData_failure), 0);
            } else {
                // A failed header load resets the counter, so the next request starts at page 1.
                mPageNum = 0;
                mListView.suspendNextIdle();
                mPullToRefresh.onHeaderRefreshComplete();
                MessageDialog m = new MessageDialog(mContext);
                m.showToast(mContext.getResources().getString(R.string.getData_failure), 0);
            }

        } else {
            // Success notifies the adapter and closes whichever indicator started the load, with
            // the current time formatted as yyyy/MM/dd HH:mm.
            if (isUpRefresh) {
                mResultAdapter.notifyDataSetChanged();
                mPullToRefresh.onHeaderRefreshComplete(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis())));
            } else {
                mResultAdapter.notifyDataSetChanged();
                mPullToRefresh.onFooterRefreshComplete(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis())));
            }
        }

    }

    public void disAblePullUp() {
        mPullToRefresh.disableFooterRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the running list task with interruption; the progress dialog is then closed
        // on any key, not only on back.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mComplexListTask != null) {
                mComplexListTask.cancel(true);
            }
        }
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the loading dialog and toasts a failure; it does not close either pull indicator.
     */
    public void cancelRefresh() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        MessageDialog m = new MessageDialog(this);
        m.showToast(getResources().getString(R.string.getData_failure), 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug("tag", "list.size" + mBaseItemBeans.size());
        Logger.debug("tag", "footPos" + footPos);
        // A D-pad center key-down while footPos equals the list size requests the next page; every
        // key event is logged first.
        if (footPos == mBaseItemBeans.size() && KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            initData(mPageNum);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // isUpRefresh is set before the request so that updateList closes the header indicator.
        isUpRefresh = true;
        mPageNum = 0;
        initData(mPageNum);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        isUpRefresh = false;
        // Asks for the page after the last one requested.
        initData(mPageNum);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_back_btn:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void loadRecycleImages() {
        // Loads the images of the items currently on screen.
        mListView.loadVisibleItems();
    }

}
