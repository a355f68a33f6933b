/*
 * Shows a paged list of videos for one recommendation. The title, clickParam and recommendid come
 * from the launching intent. Each page is requested through a new ComplexListTask with the page
 * number, a page size of 10 and both ids. The public setupAdapter and onDataLoaded receive
 * results, and the public videoList is the list the adapter displays. A header pull restarts at
 * page 1. A footer pull, a click on a row past the data, or D-pad centre on that row requests the
 * next page. pageNo and isRefreshing together decide how onDataLoaded finishes or rolls back a
 * request.
 */
package com.zalvafen.tyikan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvafen.tyikan.adapter.SearchResultAdapter;
import com.zalvafen.tyikan.asynctasks.ComplexListTask;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.TelecomListView;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ComplexListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private String title;
	private TextView backButton;
	private TextView titleView;
	private TelecomListView listView;
	private Context context;
	public final int STATE_IDLE = 0;
	public final int STATE_LOADING = 1;
	public final int MAX_RETRY = 3;
	/**
	 * Number of the last page requested. loadPage increments it before sending, so 0 means none
	 * yet and the first request is pno 1.
	 */
	private int pageNo = 0;
	public ArrayList<VideoEntity.VidoeInfo.VideoBean> videoList = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
	private SearchResultAdapter adapter;
	private ComplexListTask task;
	public boolean isRefreshing = false;
	private PullToRefreshView refreshView;
	/**
	 * Last selected row. dispatchKeyEvent compares it with videoList.size() to spot the row just
	 * past the data.
	 */
	private int focusPosition = 0;
	private String clickParam;
	private LoadingDialog loadingDialog;

	@Override
	public void setBaseValues() {
		TAG = "ComplexListActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_list_activity);
		context = this;
		// 显示加载对话框
		loadingDialog = LoadingDialog.show(ComplexListActivity.this,
				getString(R.string.loading_data));
		// Back on the dialog only dismisses it. Returning false leaves the key unconsumed, so the
		// dialog's default handling still runs.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				return false;
			}
		});
		loadingDialog.show();
		title = getIntent().getStringExtra("title");
		pageLable = title;
		clickParam = getIntent().getStringExtra("clickParam");
		initViews();
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(title);
		listView = (TelecomListView) findViewById(R.id.lv_info);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_toRefresh);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		backButton.setOnClickListener(this);
		listView.setOnScrollListener(null);
		loadPage(pageNo);
	}

	/**
	 * The argument is ignored; the page comes from pageNo. For example, pageNo 2 sends pno 3 and
	 * leaves pageNo at 3. Each call replaces task, so Back can cancel only the newest request.
	 */
	private void loadPage(int page) {
		Bundle b = new Bundle();
		b.putInt("pno", ++pageNo);
		if (pageNo == 1) {
			// Called only for the first page, on a new load or a header refresh.
			listView.suspendNextIdle();
		}
		b.putInt("psize", 10);
		b.putString("clickParam", clickParam);
		b.putString("recommendid", getIntent().getStringExtra("recommendid"));
		task = new ComplexListTask(context);
		task.execute(b);
	}

	/**
	 * Cancels the loading dialog. The first call builds the adapter over videoList itself, so
	 * later changes to that list show after notifyDataSetChanged. Any later call goes on to
	 * onDataLoaded.
	 */
	@SuppressLint("SimpleDateFormat")
	public void setupAdapter() {
		// 取消加载对话框
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
		if (adapter == null) {
			adapter = new SearchResultAdapter(context, videoList);
			adapter.setLazyLoadImage(false);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A position at or past videoList.size() is not a data row. Clicking it loads
					// the next page as a footer load.
					if (videoList.size() > position) {
						VideoEntity.VidoeInfo.VideoBean vo = videoList.get(position);
						// 类型，区分推荐内容类型
						int tmc = RecommendViewUtil.mapSourceType(Integer.parseInt((vo.getCategoryId() == null) ? "0" : vo.getCategoryId()), vo.getContentType());
						Intent intent = new Intent();
						String productId = vo.getProductId();
						// Details open only for a product in the free-product table or for a
						// logged-in user. Otherwise the click does nothing.
						if (FreeProductProvider.isFreeProductExist(context, productId) || AppUtils2.checkLogin(context)) {
							intent.setClass(context, VideoDetailNewActivity.class);
							intent.putExtra("contentId", vo.getContentId());
							intent.putExtra("clickParam", tmc);
							context.startActivity(intent);
							return;
						}
					} else {
						isRefreshing = false;
						loadPage(pageNo);
					}

				}
			});

			listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					focusPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

		} else {
			onDataLoaded(videoList);
		}

	}

	/**
	 * A null list means the request failed. If footer page 3 fails, pageNo drops from 3 to 2, so a
	 * retry requests 3 again. If a header refresh fails, pageNo goes to 0, so the next request is
	 * page 1. On success the argument is only null-checked: rows come from videoList, and the
	 * finished refresh is stamped with the current time as yyyy/MM/dd HH:mm.
	 */
	public void onDataLoaded(List<VideoEntity.VidoeInfo.VideoBean> list) {
		if (null == list) {
			if (!isRefreshing) {
				pageNo--;// 如果没取过数据时，当前页码-1
				refreshView.onFooterRefreshComplete();
				new MessageDialog(context).showToast(context.getResources().getString(R.string.getData_failure), 0);
			} else {
				pageNo = 0;
				listView.suspendNextIdle();
				refreshView.onHeaderRefreshComplete();
				new MessageDialog(context).showToast(context.getResources().getString(R.string.getData_failure), 0);
			}
		} else {
			adapter.notifyDataSetChanged();
			if (isRefreshing) {
				refreshView.onHeaderRefreshComplete(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(
						System.currentTimeMillis())));
			} else {
				refreshView.onFooterRefreshComplete(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(
						System.currentTimeMillis())));
			}
		}
	}

	@Override
	public boolean onKeyDown(int _key_code_, KeyEvent _key_event_) {
		// Back cancels the newest task with interruption. Any key, not only Back, closes a
		// still-open loading dialog.
		if (KeyEvent.KEYCODE_BACK == _key_code_ && task != null) {
			task.cancel(true);
		}
		// 数据未加载完取消时要取消loadingDialog对话框
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
		return super.onKeyDown(_key_code_, _key_event_);
	}

	/**
	 * Unlike onDataLoaded(null), this leaves pageNo unchanged.
	 */
	public void showLoadFailure() {
		// 取消加载对话框
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
		new MessageDialog(this).showToast(getResources().getString(R.string.getData_failure), 0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.debug("tag", "list.size" + videoList.size());
		Logger.debug("tag", "footPos" + focusPosition);
		// A key-down of D-pad centre on the row just past the data loads the next page. The event
		// goes on to super in both branches.
		if (focusPosition == videoList.size() && KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			loadPage(pageNo);
			return super.dispatchKeyEvent(event);
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// With pageNo at 0, loadPage sends pno 1.
		isRefreshing = true;
		pageNo = 0;
		loadPage(pageNo);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		isRefreshing = false;
		loadPage(pageNo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void loadRecycleImages() {
		// Delegates image reloading to the list view.
		listView.loadVisibleItems();
	}

}
