/*
 * Loads one list of works for a square type on a background task and shows it in a pull-to-refresh
 * list, in an empty-state view, or in an error view that can be tapped to retry. setSquareType
 * must be called before onCreateView, because onCreateView starts the first SquareWorksTask. The
 * task sets mTotalCount off the main thread. Its onPostExecute stores the parsed entity in mResult
 * or mErrorResult and clears mIsLoading. A header pull reloads through handler message 0 after one
 * second, while a footer pull only compares the loaded count with mTotalCount and never requests
 * another page.
 */
package com.zalvafen.mediaplayer.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.moviebook.adapter.MovieBookSquareListAdapter;
import com.zalvafen.moviebook.bean.MovieBookInfo;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.moviebook.http.MovieBookHttpAction;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 广场切换页面
 */
public class MovieBookNewFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private View mRootView;
    private String mTitle;
    /**
     * Replaced by the parsed data list on each successful, non-empty load and handed to a new
     * adapter.
     */
    private List<WorksBean> mWorksList = new ArrayList<WorksBean>();
    private MovieBookSquareListAdapter mAdapter;
    private TelecomListView mListView;
    private PullToRefreshView mPullToRefresh;
    /**
     * Total reported in the last parsed response; it is written on the task's background thread
     * and compared with the loaded list size when the footer is pulled.
     */
    private int mTotalCount;

    /**
     * True from onPreExecute until showResult finishes, so a footer pull that fires while a
     * request is running does nothing and leaves showResult to close the footer.
     */
    private boolean mIsLoading = false;
    /**
     * Sent as the task's only parameter on every request; 66 and 67 are the only values that build
     * a request.
     */
    private int mSquareType;

    @Override
    public void setTitle(String title) {
        // Formatted into the empty-state text.
        mTitle = title;
    }

    public void setSquareType(int squareType) {
        // Must be set before onCreateView, which starts the first load with this value.
        mSquareType = squareType;
    }

    /**
     * Holds the last successful response; showContent and the footer check both read its info and
     * data list.
     */
    private BaseEntity<MovieBookInfo<List<WorksBean>>> mResult = new BaseEntity<MovieBookInfo<List<WorksBean>>>();
    /**
     * Last failed response; showError reads its code and message into the error text.
     */
    private BaseEntity<?> mErrorResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.square_layout_list, container, false);
        initViews(mRootView);
        bindRefreshViews(mPullToRefresh, mListView);

        // The loading state stays until showContent removes the status view or showError shows the
        // error view.
        AppContext.getInstance().showLoading(mRootView);
        showLoading();
        new SquareWorksTask(getActivity()).execute(mSquareType);
        return mRootView;
    }

    private void initViews(View mRootView) {
        mPullToRefresh = (PullToRefreshView) mRootView.findViewById(R.id.pull_toRefresh);
        mPullToRefresh.setOnHeaderRefreshListener(this);
        mPullToRefresh.setOnFooterRefreshListener(this);
        mListView = (TelecomListView) mRootView.findViewById(R.id.listview_fragment);
    }

    public void showContent() {
        // Closes the header refresh and passes the current time formatted as year-month-day
        // hours:minutes:seconds.
        mPullToRefresh.onHeaderRefreshComplete(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        // A missing or empty data list gets the empty view instead of an adapter.
        if (mResult.getInfo().getData() == null || mResult.getInfo().getData().size() == 0) {
            View emptyView = AppContext.getInstance().createEmptyView(
                    StringUtils.format(AppContext.getInstance().getContext().getString(R.string.empty), mTitle));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Any earlier empty view is removed from the list's grandparent first, so repeated
            // empty loads leave only one on screen.
            if (mListView.getEmptyView() != null) {
                ((ViewGroup) mListView.getParent().getParent()).removeView(mListView.getEmptyView());
            }
            ((ViewGroup) mListView.getParent().getParent()).addView(emptyView, lp);
            mListView.setEmptyView(emptyView);
        } else {
            mWorksList = mResult.getInfo().getData();
            // A new adapter is built on each successful load, so the list shows only the latest
            // response and pages are never appended.
            mAdapter = new MovieBookSquareListAdapter(getActivity(), mWorksList);
            mListView.setAdapter(mAdapter);

        }
        clearRefreshState();
        AppContext.getInstance().removeStatusView(mRootView);
    }

    /**
     * Builds the error text from mErrorResult's code and message, then makes the error_message
     * text a retry control wired to onClick.
     */
    private void showError() {
        AppContext.getInstance().showErrorView(
                mRootView,
                StringUtils.format(AppContext.getInstance().getContext().getString(R.string.error), mErrorResult.getCode(),
                        mErrorResult.getMsg()));

        showLoading();
        ((TextView) mRootView.findViewById(R.id.error_message)).setOnClickListener(this);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After one second, and only when no request is running, compares the loaded count with
        // mTotalCount: with 20 loaded of 20 it toasts that loading is complete and closes the
        // footer, and with 20 of 35 it sends message 3, which only closes the footer.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsLoading) {
                    if ((mResult.getInfo().getData().size() == mTotalCount)) {
                        new MessageDialog(getActivity()).showToast(getResources().getString(R.string.load_completed), 0);
                        mPullToRefresh.onFooterRefreshComplete();
                    } else {
                        mHandler.sendEmptyMessage(3);
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Delays the reload by one second and routes it through message 0 on the handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending delayed runnables and messages so none of them reaches the views after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Message 0 reloads from the header; message 1 closes both indicators and reports a failed
     * load; message 3 (a footer pull with nothing more to page) closes the footer.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                mPullToRefresh.startHeaderRefresh();
                mPullToRefresh.resetFooterState();
                // Repeats the first-load request, so the list is replaced rather than extended.
                new SquareWorksTask(getActivity()).execute(mSquareType);
                break;
            case 1:
                mPullToRefresh.onFooterRefreshComplete();
                mPullToRefresh.onHeaderRefreshComplete(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                new MessageDialog(getActivity()).showToast(getActivity().getResources().getString(R.string.getData_failure),
                        0);
                break;
            case 3:
                mPullToRefresh.onFooterRefreshComplete();
                break;
            default:
                break;
            }
        };
    };

    /**
     * Runs one square-works request per execution; its first parameter must be an Integer square
     * type.
     */
    public class SquareWorksTask extends AsyncTask<Object, Integer, BaseEntity<?>> {

        private Context mContext;
        private int mRequestType;

        public SquareWorksTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // Set before doInBackground runs, so the footer check sees that a request is in
            // flight.
            mIsLoading = true;
            super.onPreExecute();
        }

        @Override
        protected BaseEntity<?> doInBackground(Object... params) {
            return loadSquareWorks(params);
        }

        protected BaseEntity<?> loadSquareWorks(Object... params) {
            // The square type arrives as the first parameter and selects one of the two queries
            // below.
            mRequestType = (Integer) (params[0]);
            BaseEntity<MovieBookInfo<List<WorksBean>>> entity = null;
            try {
                String response = "";
                // 最新
                if (mRequestType == 66) {
                    // Asks for 20 works ordered by "time"; the JSON is parsed through a TypeToken
                    // so the nested list keeps its element type.
                    NameValuePair[] params1 = { new BasicNameValuePair("type", "time"), new BasicNameValuePair("num", "20") };
                    response = MovieBookHttpAction.getSquareWorks(params1);
                    entity = new Gson().fromJson(response, new TypeToken<BaseEntity<MovieBookInfo<List<WorksBean>>>>() {
                    }.getType());
                    mTotalCount = entity.getInfo().getTotal();
                }

                // 最热
                if (mRequestType == 67) {
                    // Same request as type 66, but ordered by "click".
                    NameValuePair[] params1 = { new BasicNameValuePair("type", "click"), new BasicNameValuePair("num", "20") };
                    response = MovieBookHttpAction.getSquareWorks(params1);
                    entity = new Gson().fromJson(response, new TypeToken<BaseEntity<MovieBookInfo<List<WorksBean>>>>() {
                    }.getType());
                    mTotalCount = entity.getInfo().getTotal();
                }

            } catch (ApiException e) {
                // An ApiException keeps any parsed entity, or creates an empty one, and copies the
                // exception's code and message onto it so that showResult takes the error path
                // when that code is non-zero.
                if (entity == null) {
                    entity = new BaseEntity<MovieBookInfo<List<WorksBean>>>();
                }
                entity.setCode(e.getCode());
                entity.setMsg(e.getMessage());
            } catch (Exception e) {
                // Any other failure replaces the entity with code -1 and the exception's message,
                // which showResult treats as an error.
                entity = new BaseEntity<MovieBookInfo<List<WorksBean>>>();
                entity.setCode(-1);
                entity.setMsg(e.getMessage());
            }
            return entity;
        }

        @Override
        protected void onPostExecute(BaseEntity<?> result) {
            showResult(result);
        }

        protected void showResult(BaseEntity<?> result) {
            super.onPostExecute(result);

            AppContext.getInstance().hideLoading(mRootView);
            // A code of 0 marks success.
            if (result == null || result.getCode() == 0) {
                mResult = (BaseEntity<MovieBookInfo<List<WorksBean>>>) result;
                showContent();
            } else {
                mErrorResult = result;
                showError();
                // The failure toast from message 1 appears on top of the error view.
                mHandler.sendEmptyMessage(1);
            }
            // Runs on both paths: it clears the loading flag so footer pulls work again and closes
            // both refresh indicators.
            mIsLoading = false;
            mPullToRefresh.onHeaderRefreshComplete();
            mPullToRefresh.onFooterRefreshComplete();

        }
    }

    @Override
    public void onClick(View v) {
        // Retry from the error text: clears the error view, shows loading again and reruns the
        // request for the same square type.
        AppContext.getInstance().removeStatusView(mRootView);
        AppContext.getInstance().showLoading(mRootView);
        new SquareWorksTask(getActivity()).execute(mSquareType);
    }

}
