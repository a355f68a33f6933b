/*
 * Shows a recommended home page that is filled one page at a time under pull-to-refresh. A REFRESH
 * message resets paging and starts GetRecommendDataTask. The list of section descriptors that
 * arrives through setData sets totalPages and triggers LoadMoreTask, which fetches the JSON for
 * one descriptor per page. Each completion hands the result to the FragmentNavigator and posts
 * GET_MORE until currentPage reaches totalPages. RefreshHandler runs these steps in order on the
 * main thread, and the loading and refreshing flags keep a second load or refresh from starting
 * while one is running.
 */
package com.zalvafen.tyikan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.asynctasks.GetRecommendDataTask;
import com.zalvafen.tyikan.fragment.FragmentNavigator;
import com.zalvafen.tyikan.util.AppProgress;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.VerticalScrollView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecommendedActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private FragmentNavigator contentFragment;

	PullToRefreshView refreshView;

	VerticalScrollView scrollView;

	/**
	 * Each Bundle must carry "path" and "index", which LoadMoreTask reads.
	 */
	private List<Bundle> dataList;


	/**
	 * Counts the pages fetched since the last refresh; 0 means none. LoadMoreTask increments it
	 * before fetching.
	 */
	private int currentPage = 0;
	private int requestedPage = 0;
	/**
	 * Equals dataList.size(), because each page holds exactly one entry.
	 */
	private int totalPages = 0;

	/**
	 * True while a LoadMoreTask runs; GET_MORE and the footer refresh do nothing while it is set.
	 */
	private boolean loading = false;
	/**
	 * Blocks REFRESH from restarting until the last page arrives, a failure occurs or the
	 * not-visible branch clears it.
	 */
	private boolean refreshing = false;
	/**
	 * False after onSaveInstanceState or onDestroy; LoadMoreTask then drops its result instead of
	 * touching the views.
	 */
	private boolean visible = true;


	private RefreshHandler handler;
	private LoadingDialog loadingDialog;
	private BroadcastReceiver loginReceiver;

	@Override
	public void setBaseValues() {
		TAG = "RecommendedActivity";
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommended_activity);
		handler = new RefreshHandler(this);
		loadingDialog = LoadingDialog.show(this,
				getString(R.string.loading_data));

		// The back key dismisses the dialog, and returning false lets the key event carry on
		// through normal handling.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
				}
				return false;
			}
		});
		loadingDialog.show();
		initViews();
	}

	private void initViews() {

		scrollView = (VerticalScrollView)findViewById(R.id.recommended_sv);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refreshview);
		contentFragment = new FragmentNavigator(this, R.id.recommend_content_layout,
				R.id.recommend_fragment_layout, refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			if (contentFragment != null
					&& contentFragment.footerFragment != null) {
				// 当遥控焦点在 Fragment 且 Fragment 上的聚焦在最底端的按钮时，遥控向下聚焦到titile上
				if (contentFragment.footerFragment.getRootView().isFocused()
						&& KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()
						&& event.getRepeatCount() == 0) {
					MainActivity.getInstance().menuGroup.requestFocus();
				}
			}

			// This is the reverse move: up from the menu group returns focus to the footer
			// fragment's root. Any exception here, such as a missing fragment, is caught and
			// printed, and the event is still dispatched normally.
			if (MainActivity.getInstance().menuGroup.isFocused()
					&& KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()
					&& event.getRepeatCount() == 0) {
				contentFragment.footerFragment.getRootView().requestFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void setData(List<Bundle> list) {
		// A null list reports failure through GET_LOCATION_FAILED, which ends the header refresh
		// and shows a toast; dataList is still set to null below.
		if (list == null) {
			handler.sendEmptyMessage(RefreshHandler.GET_LOCATION_FAILED);
		}
		dataList =  list;
		
		if(dataList !=null && dataList.size()>0){
			// Each page holds one entry, so 5 bundles give 5/1 + 0 = 5 pages. GET_MORE then starts
			// the first page load.
			totalPages = this.dataList.size() / 1 + (this.dataList.size() % 1 == 0 ? 0 : 1);
			handler.sendEmptyMessage(RefreshHandler.GET_MORE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		visible = false;
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		visible = true;
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
		// Refreshes on every resume, except on first launch or while a fragment is on the back
		// stack.
		if (!AppUtils2.isFirstLaunch(this) && contentFragment!=null && contentFragment.getBackStackCount() <=0) {
			handler.sendEmptyMessage(RefreshHandler.REFRESH);
		}
		// On first launch the refresh waits for the login broadcast instead. The null check
		// registers the receiver at most once per instance, and onDestroy unregisters it.
		if (AppUtils2.isFirstLaunch(this) && loginReceiver == null) {
			loginReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					handler.sendEmptyMessage(RefreshHandler.REFRESH);
				}
			};
			IntentFilter filter = new IntentFilter(
					"com.zalvafen.tyikan.first_login_action");
			registerReceiver(loginReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		visible = false;
		// Drops any pending GET_MORE so no new page load starts after destruction.
		handler.removeMessages(RefreshHandler.GET_MORE);
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
		if (loadingDialog != null){
			loadingDialog.cancel();
			loadingDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After one second: if every page is already loaded, it shows the "load completed" toast
		// and closes the footer; otherwise it asks for the next page. While a load is running it
		// does nothing.
		refreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!loading) {
					if (currentPage == totalPages) {
						new MessageDialog(RecommendedActivity.this).showToast(getResources().getString(R.string.load_completed), 0);
						refreshView.onFooterRefreshComplete();
					} else {
						handler.sendEmptyMessage(RefreshHandler.GET_MORE);
					}
				}
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The delayed REFRESH is ignored by the handler if a refresh is already running.
		refreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(RefreshHandler.REFRESH);
			}
		}, 1000);
	}

	@Override
	public void loadRecycleImages() {
		scrollView.recycleImages();
		scrollView.reloadImages();
	}

	private class LoadMoreTask extends AsyncTask<Void, List<Bundle>, List<Bundle>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;
			TysxStats.onActionBegin(90003, "cPg:"+currentPage+"|"+TAG);
		}

		@Override
		protected List<Bundle> doInBackground(Void... params) {
			List<Bundle> occupations = new ArrayList<Bundle>();
			try {
				// Example: with currentPage at 2, requestedPage becomes 3, so start is 2 and end
				// is 3, and only dataList entry 2 is fetched.
				requestedPage = ++currentPage;
				if (requestedPage <= totalPages) {
					ApiClient apiClient = new ApiClient(RecommendedActivity.this);
					int start = (requestedPage - 1) * 1;
					int end = start + 1;
					for (int i = start; i < end && i < dataList.size(); i++) {
						String requestedPath = dataList.get(i).getString("path");
						Bundle bundle = new Bundle();
						bundle.putInt("index", dataList.get(i).getInt("index"));
						String jsonStr = apiClient.fetchJson(RecommendedActivity.this,requestedPath);
						bundle.putString("path", requestedPath);
						Logger.verbose(TAG, requestedPath + "\n" + jsonStr);
						bundle.putString("json", jsonStr);
						occupations.add(bundle);
					}
				}
			} catch (Exception e) {
				// Rolls back the increment so the next GET_MORE asks for the same page again.
				// Because the task is cancelled, onPostExecute will not run, so GET_MORE_FAILED
				// clears the flags instead.
				requestedPage = --currentPage;
				this.cancel(true);
				handler.sendEmptyMessage(RefreshHandler.GET_MORE_FAILED);
				Logger.error(TAG, "getMore exception: " + e.getMessage());
			}

			return occupations;
		}

		@Override
		protected void onPostExecute(List<Bundle> result) {
			super.onPostExecute(result);
			if (visible) {
				// On the first page of a refresh, the handler scrolls to the top and closes the
				// dialog, and the old content and images are cleared before the new page is added.
				if (currentPage <= 1) {
					Message msg = handler.obtainMessage();
					msg.what = RefreshHandler.REFRESH_COMPLETE;
					handler.sendMessage(msg);
					handler.sendEmptyMessage(RefreshHandler.CLEAR_DIALOG);
					AppProgress.getInstance().clear();
					contentFragment.clear();
					scrollView.recycleImages();
				}
				contentFragment.setContent(currentPage, totalPages,result);
				// After the last page, the header shows the update time, the footer is enabled
				// again and refreshing is cleared. Before that, GET_MORE is posted while loading
				// is still true, but the handler runs it only after this method returns, when
				// loading has been set to false below.
				if (currentPage == totalPages) {
					// 修改上次更新时间
					refreshView
							.onHeaderRefreshComplete(new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss", Locale.CHINA)
									.format(new Date()));
					refreshView.onHeaderRefreshComplete();
					refreshView.enableFooterRefresh();
					refreshing = false;
				} else {
					handler.sendEmptyMessage(RefreshHandler.GET_MORE);
				}
				refreshView.onFooterRefreshComplete();
				loading = false;
				scrollView.reloadImages();
				TysxStats.onAtionEnd(90003, "cPg:"+currentPage+"|"+TAG);
			} else {
				refreshing = false;
				// When the page is not visible, the increment is rolled back so the page is
				// fetched again later, and GET_HOME_INDEX_GOOD clears the loading flag and the
				// dialog.
				requestedPage = --currentPage;
				handler.sendEmptyMessage(RefreshHandler.GET_HOME_INDEX_GOOD);
			}
		}
	}

	/**
	 * 防止handler内存泄露
	 *
	 */
	private static class RefreshHandler extends Handler {

		public static final int REFRESH = 0;
		public static final int REFRESH_COMPLETE = 1;
		public static final int CLEAR_DIALOG = 2;
		public static final int GET_MORE = 3;
		public static final int GET_LOCATION_FAILED = 4;
		public static final int GET_MORE_FAILED = 6;
		public static final int GET_HOME_INDEX_GOOD = 7;

		private WeakReference<RecommendedActivity> activityRef;

		public RefreshHandler(RecommendedActivity activity) {
			activityRef = new WeakReference<RecommendedActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RecommendedActivity activity = activityRef.get();
			if (activity != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				switch (msg.what) {
				case GET_LOCATION_FAILED:
					activity.refreshing = false;
					activity.refreshView
							.onHeaderRefreshComplete(sdf.format(new Date()));
					activity.refreshView.onHeaderRefreshComplete();
					activity.refreshView.enableFooterRefresh();
					if (activity.loadingDialog != null){
						activity.loadingDialog.cancel();
						activity.loadingDialog = null;
					}
					new MessageDialog(activity).showToast(activity.getResources().getString(R.string.getData_failure), 0);
					break;
				// Resetting currentPage to 0 makes the next LoadMoreTask fetch page 1, which
				// clears the old content first.
				case REFRESH:
					if (!activity.refreshing) {
						activity.refreshing = true;
						activity.currentPage = 0;
						activity.refreshView.startHeaderRefresh();
						activity.refreshView.disableFooterRefresh();

						new GetRecommendDataTask(activity).execute();
					}
					break;
				case GET_HOME_INDEX_GOOD:
					activity.loading = false;
					activity.refreshView
							.onHeaderRefreshComplete(sdf.format(new Date()));
					activity.refreshView.enableFooterRefresh();
					activity.refreshView.onFooterRefreshComplete();
					if (activity.loadingDialog != null){
						activity.loadingDialog.cancel();
						activity.loadingDialog = null;
					}
					break;
				case REFRESH_COMPLETE:
					activity.scrollView.scrollTo(0, 0);
					activity.refreshView
							.onHeaderRefreshComplete(sdf.format(new Date()));
					break;
				case CLEAR_DIALOG:
					if (activity.loadingDialog != null){
						activity.loadingDialog.cancel();
						activity.loadingDialog = null;
					}
					break;
				// A GET_MORE that arrives while a page is loading is ignored rather than queued.
				case GET_MORE:
					if (!activity.loading) {
						activity.new LoadMoreTask().execute();
					}
					break;
				case GET_MORE_FAILED:
					activity.loading = false;
					activity.refreshing = false;
					activity.refreshView.onHeaderRefreshComplete();
					activity.refreshView.enableFooterRefresh();
					activity.refreshView.onFooterRefreshComplete();
					new MessageDialog(activity).showToast(activity.getResources().getString(R.string.getData_failure), 0);
					break;
				default:
					break;
				}
			}
		}
	}
}
