/*
 * Lets the user pick episodes of a series to download from a five-column grid, and pick a
 * resolution from a popup. onCreate reads the intent extras and calls loadEpisodes, whose
 * background thread fills videoList through ApiClient (numbered, and reversed when asked); the
 * main-thread handler then renders the grid, and onResume and a "com.zalvafen.tyikan.refresh"
 * broadcast render it again. Tapping an enabled episode shows a progress dialog and runs
 * AuthAsyncTask, which reports the available streams to onCompleted. onCompleted groups them by
 * resolution, and startDownload picks one with VideoDetailNewActivity.pickAvailableVideo and hands
 * it to DownloadHelper. The tapped cell is kept in downloadButton so startDownload can restyle it.
 */
package com.zalvafen.tyikan;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.adapter.ResolutionAdapter;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask.OnCancelProgressDialog;
import com.zalvafen.tyikan.asynctasks.GetDownloadInfoTask.OnGetDownloadInfo;
import com.zalvafen.tyikan.asynctasks.GetDownloadInfoTask.Videos;
import com.zalvafen.tyikan.beans.AuthBean;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.download.DownloadHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.request.RequestFactory;
import com.zalvafen.tyikan.request.RequestFactory.ResponseListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.VideoResolutionPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电视连续剧
 * 
 */
public class DownloadTVActivity extends BaseActivity implements OnClickListener, OnCancelProgressDialog,
		OnGetDownloadInfo {

	private TextView manageButton;

	private TextView backButton;

	private TextView selectDefinitionText;

	private ImageView foldIcon;

	private Context context;

	private View rootView;

	/**
	 * The cell most recently tapped in the grid; startDownload restyles it as disabled once a
	 * download is handed off.
	 */
	private TextView downloadButton;

	private LinearLayout tableLayout;

	private LinearLayout selectLayout;

	private LoadingDialog loadingDialog;

	private VideoResolutionPopup resolutionPopupHelper;

	private LoadingDialog progressDialog;

	/**
	 * Default resolution label, replaced by setresolution or onClick; startDownload shows a toast
	 * instead of downloading while this is null.
	 */
	private String resolution = "高清";

	/**
	 * Filled directly by the loader thread and read by renderEpisodes on the main thread.
	 */
	private List<VideoDetailItem> videoList = new ArrayList<VideoDetailItem>();

	PlayerState mediaManager = PlayerState.getInstance();

	private VideoDetailItem currentVideo = new VideoDetailItem();

	private Bundle productExtras;

	private boolean popupShowing = false;

	private boolean loaded = false;

	private List<String> qualityIds = null;

	private int selectedIndex = 0;

	private RequestFactory<AuthBean> authCallback;
	
	private boolean reverseOrder=false;

	/**
	 * Paired with resolutionIndex when startDownload asks pickAvailableVideo for a stream.
	 */
	private List<String> qualityList = ResolutionAdapter.getResolutions();

	/**
	 * Starts at 2 and is replaced by the index passed to setresolution.
	 */
	private int resolutionIndex = 2;
	
	/**
	 * contentId and contentName come from the latest onCompleted call and go into the download
	 * bundle.
	 */
	private String contentId;
	private List<Videos> videos;
	private String contentName;
	/**
	 * Keyed by resolution label, in order of first appearance; filled in onCompleted.
	 */
	private LinkedHashMap<String, Videos> qualityMap;
	private PopupWindow resolutionPopupWindow;
	private Bundle extras;

	@Override
	protected void setBaseValues() {
		TAG = DownloadTVActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		videos = new ArrayList<Videos>();
		rootView = LayoutInflater.from(context).inflate(R.layout.download_tv_activity, null);
		setContentView(rootView);
		this.rootView = rootView;
		initViews(rootView);
		extras = getIntent().getExtras();
		// Same extras as above; startDownload reads "productId" from it.
		this.productExtras = getIntent().getExtras();
		// Bundle.getBoolean returns false when "whether_reverse" is absent, so the default is
		// server order.
		reverseOrder=extras.getBoolean("whether_reverse");
		currentVideo.setContentId(extras.getString("contentId"));
		// Runs after the content id is set, because the loader thread reads it from currentVideo.
		loadEpisodes();

		// Registered here and unregistered in onDestroy, so the receiver is live for the
		// activity's whole lifetime.
		registerRefreshReceiver();
		authCallback = new RequestFactory<AuthBean>(
				new ResponseListener<AuthBean>() {
					@Override
					public void onSuccess(AuthBean response) {
						if (null != response) {
							if (!CollectionUtils.isEmpty(response.getProducts())) {
							}

						}

					}

					@Override
					public void onError(Response errorInfo) {
					}

				}

		);

	}

	@Override
	protected void onDestroy() {
		// Pairs with registerRefreshReceiver in onCreate.
		unregisterReceiver(refreshReceiver);
		if (resolutionPopupWindow != null) {
			resolutionPopupWindow = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化UI
	 * 
	 * @param rootView
	 */
	private void initViews(View rootView) {
		manageButton = (TextView) rootView.findViewById(R.id.tv_manage);
		backButton = (TextView) rootView.findViewById(R.id.title_back_btn);
		((TextView) rootView.findViewById(R.id.ty_title_tv)).setText(context.getString(R.string.choose_offline_series));
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadTVActivity.this.finish();
			}

		});
		foldIcon = (ImageView) rootView.findViewById(R.id.fold);
		selectDefinitionText = (TextView) rootView.findViewById(R.id.selectdefinition);

		tableLayout = (LinearLayout) rootView.findViewById(R.id.ll_tablelayout);
		manageButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(DownloadTVActivity.this, DownloadActivity.class);
				intent.putExtra("fromDTvActicity", true);
				startActivity(intent);
			}
		});
		// 模拟弹框下拉框
		selectLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_selectdefinition);
		selectLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap builds and shows the popup. Later taps reuse the same helper and
				// window, toggling it shut or showing it again.
				if (null == resolutionPopupHelper) {
					resolutionPopupHelper = new VideoResolutionPopup(DownloadTVActivity.this, getWindow()
							.getDecorView());
					// The popup is laid out with five rows.
					resolutionPopupHelper.setRowCount(5);
					if (null != resolution) {
						resolutionPopupHelper.setSelectedResolution(resolution);
					}
					resolutionPopupHelper.setListener(DownloadTVActivity.this);
					// The returned window is kept so later taps can toggle it without building a
					// new popup.
					resolutionPopupWindow = resolutionPopupHelper.showPopup();
					// Resets the arrow icon however the popup is closed, including taps outside
					// it.
					resolutionPopupWindow.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							if (null != foldIcon) {
								foldIcon.setBackgroundResource(R.drawable.icon22);
							}
						}
					});
					foldIcon.setBackgroundResource(R.drawable.icon33);
				} else {
					if (null != resolutionPopupWindow) {
						if (resolutionPopupWindow.isShowing()) {
							resolutionPopupWindow.dismiss();
							foldIcon.setBackgroundResource(R.drawable.icon22);
						} else {
							// Updates the highlighted choice before showing the window again, so
							// it matches the current resolution.
							resolutionPopupHelper.updateSelection(resolution);
							// The popup is anchored bottom-right, offset 20 px horizontally and 40
							// dp vertically (converted to pixels by dip2px).
							resolutionPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM
									| Gravity.RIGHT, 20, AppUtils2.dip2px(DownloadTVActivity.this, 40f));
							foldIcon.setBackgroundResource(R.drawable.icon33);
						}
					}

				}

			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start videoList is usually still empty, so this draws an empty grid until the
		// handler renders the loaded episodes.
		renderEpisodes(videoList);
	}

	/**
	 * 显示播放下载按钮
	 * 
	 * @param episodes
	 *            视频列表
	 * 
	 * 
	 */
	private void renderEpisodes(final List<VideoDetailItem> episodes) {
		// Rounds the row count up: 12 episodes give 12/5 = 2 with remainder 2, so 3 rows; 10 give
		// exactly 2; none give 0 rows.
		int rowCount = episodes.size() % 5 == 0 ? episodes.size() / 5 : episodes.size() / 5 + 1;
		// Clearing first keeps repeated renders from stacking duplicate rows.
		tableLayout.removeAllViews();
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < rowCount; i++) {
			TableRow tableRow = new TableRow(context);
			TableLayout.LayoutParams param = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0f);
			tableRow.setLayoutParams(param);
			tableRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tableRow.setPadding(10, 10, 10, 0);
			// Every row always gets five cells, and cell j of row i shows episode i*5+j.
			for (int j = 0; j < 5; j++) {
				View tableItemView = layoutInflater.inflate(R.layout.down_tv_item, null);// 每个单选按钮的视图
				TableRow.LayoutParams param2 = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f);
				tableItemView.setLayoutParams(param2);
				final TextView itemText = (TextView) tableItemView.findViewById(R.id.tv_item);// 每个table中的内容，如第几集
				itemText.setGravity(Gravity.CENTER);
				tableItemView.setClickable(true);
				itemText.setClickable(true);
				// With 12 episodes, the third row covers indexes 10 to 14, so cells 12 to 14 are
				// made invisible. They still take their share of the row width, which keeps the
				// columns aligned.
				final int index = i * 5 + j;
				if (index < episodes.size()) {
					itemText.setText(episodes.get(index).getShowNum());
					// The stored download status for this content id selects the styling. -1 or 4
					// keep the default look and stay clickable; 3 or 5 get a gray background but
					// stay clickable; any other value gets the selected background and white text
					// and is disabled.
					int state = DownloadsHelper.getStatusByContentId(context, episodes.get(index).getContentId());
					
					Logger.debug("TAG", "index="+index);
					Logger.debug("TAG", "state="+state);
					if (-1 == state || 4 == state) {
						itemText.setClickable(true);
						itemText.setEnabled(true);
						tableItemView.setClickable(true);
					} else if (3 == state || 5 == state) {
						itemText.setClickable(true);
						itemText.setEnabled(true);
						itemText.setBackgroundResource(R.drawable.btn_gray_new_up);
						tableItemView.setClickable(true);
					} else {
						itemText.setBackgroundResource(R.drawable.btnelected);
						itemText.setTextColor(getResources().getColor(R.color.white));
						itemText.setClickable(false);
						tableItemView.setClickable(false);
						itemText.setEnabled(false);
					}

					// Gives each cell text view an id equal to its episode position.
					itemText.setId(index);
					itemText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Shows a progress dialog and starts AuthAsyncTask for the tapped
							// episode. This activity is registered for both callbacks: onCompleted
							// for the result and cancelProgressDialog for cancelling.
							progressDialog = LoadingDialog.show(context, null, "数据加载中", true);
							progressDialog.show();
							AuthAsyncTask task = new AuthAsyncTask(context);
							task.setOnGetDownloadInfo(DownloadTVActivity.this);
							task.setmOnCancelProgressDialog(DownloadTVActivity.this);
							task.DownloadAuthShowDialog(context, "", episodes.get(index).getContentId(), episodes
									.get(index).getTitle(), true, "1", episodes.get(index).getShowNum());
							// Remembers the tapped cell so startDownload can disable it after
							// handing off the download.
							downloadButton = itemText;
						}
					});
				} else {
					itemText.setVisibility(View.INVISIBLE);
				}
				tableRow.addView(tableItemView);
				// The row itself is neither focusable nor clickable, so taps go to the individual
				// cells.
				tableRow.setFocusable(false);
				tableRow.setClickable(false);
			}
			tableLayout.addView(tableRow);

		}

	}

	/**
	 * 加载剧集列表
	 * 
	 */
	private void loadEpisodes() {
		// The dialog is shown before the thread starts; the handler cancels it when the thread
		// posts.
		loadingDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
		loadingDialog.show();
		new Thread() {
			public void run() {
				try {
					ApiClient apiClient = new ApiClient(context);
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					// 节目Id
					params.add(new BasicNameValuePair("contentid", currentVideo.getContentId()));
					String result = apiClient.getVideoList(context, "1", 1, 1000, params, new String[] { "contentId", "productId" });
					if (result != null && result.length() > 0) {
						JSONObject json = new JSONObject(result);
						if (!json.isNull("code") && json.getInt("code") == 0 && !json.isNull("info")) {
							JSONObject infoObj = json.getJSONObject("info");
							if (!infoObj.isNull("total") && infoObj.getInt("total") > 0 && !infoObj.isNull("data")) {
								JSONArray jsonArray = infoObj.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									String data = jsonArray.getJSONObject(i).toString();
									VideoDetailItem item = new Gson().fromJson(data, VideoDetailItem.class);
									// Items are appended to videoList straight from the background
									// thread.
									videoList.add(item);
								}
								for (int i = 0; i < videoList.size(); i++) {
									// Numbering counts down in server order before any reversal.
									// Items [a, b, c] become "3", "2", "1"; after reversal the
									// order is c(1), b(2), a(3), so each item keeps its number.
									videoList.get(i).setShowNum("" + (videoList.size() - i));
								}
								if(reverseOrder){
									Collections.reverse(videoList);
								}
								
							}
						}
					}
				} catch (Exception e) {
					Logger.error(TAG, "getData exception: " + e.getMessage());
				} finally {
					// Posted from finally, so the loading dialog is closed and the grid drawn even
					// when the request or parsing fails.
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			renderEpisodes(videoList);
		}
	};

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the refresh action is registered, but the action is still checked before
			// re-rendering.
			if (intent.getAction().equals("com.zalvafen.tyikan.refresh")) {// 更新数据
				renderEpisodes(videoList);
			}

		};
	};

	public void registerRefreshReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalvafen.tyikan.refresh");
		registerReceiver(refreshReceiver, intentFilter);
	}

	private PopupWindow popupWindow;

	@Override
	public void onClick(View v) {
		// Copies a non-empty label into resolution; if the label is empty, asks the user to pick a
		// resolution with a toast.
		if (!selectDefinitionText.getText().toString().equals("")) {
			resolution = selectDefinitionText.getText().toString();
		} else {
			MessageDialog dialog = new MessageDialog(this);
			dialog.showToast(context.getString(R.string.select_resolution), 1);
		}
	}

	@Override
	public void onCompleted(List<Videos> videos, String contentId,String contentName) {
		// The progress dialog is closed first, whatever the result. A null list leaves earlier
		// state untouched, and an empty list updates the fields but starts no download.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (null != videos) {
			this.videos = videos;
			this.contentId=contentId;
			this.contentName=contentName;
			if (videos.size() > 0) {
				// qualityIds collects the quality id of every entry. qualityMap keeps one entry
				// per resolution, and entries with a null resolution are skipped.
				qualityIds = new ArrayList<String>();
				qualityMap = new LinkedHashMap<String, Videos>();
				for (int i = 0; i < videos.size(); i++) {
					qualityIds.add(videos.get(i).getQualityid());
					if (videos.get(i).getResolution() != null) {
						// A later entry replaces the stored one for its resolution unless the
						// stored one has quality "4". For example, with entries at one resolution
						// of quality 2, then 4, then 3, the 2 is stored, the 4 replaces it, and
						// the 3 is skipped.
						if (!qualityMap.containsKey(videos.get(i).getResolution())
								|| !qualityMap.get(videos.get(i).getResolution()).getQuality().equals("4")) {
							qualityMap.put(videos.get(i).getResolution(), videos.get(i));
						}
					}
				}
				startDownload();
			}
		}
	}

	/**
	 * 下载
	 */
	private void startDownload() {
		if (resolution == null) {
			MessageDialog dialog2 = new MessageDialog(this);
			dialog2.showToast(context.getString(R.string.no_select_resolution), 1);
		} else {

			// Picks the stream using the selected index, the resolution list and the grouped map;
			// a null result means nothing usable, and a toast is shown.
			Videos video = VideoDetailNewActivity.pickAvailableVideo(resolutionIndex, qualityList, qualityMap);

			if (video == null) {
				MessageDialog dialog1 = new MessageDialog(this);
				dialog1.showToast(context.getString(R.string.no_resolution), 1);
			} else {
				// Disables the tapped cell with the same styling renderEpisodes uses for statuses
				// outside -1, 3, 4 and 5.
				downloadButton.setBackgroundResource(R.drawable.btnelected);
				downloadButton.setTextColor(getResources().getColor(R.color.white));
				downloadButton.setClickable(false);
				downloadButton.setEnabled(false);
				// The bundle carries the play URL, the name and id from onCompleted, and content
				// type 0; DownloadInfo is built from it.
				Bundle bundle2 = new Bundle();
				bundle2.putString("contentUrl", video.getPlayUrl());
				bundle2.putString("contentName", contentName);
				bundle2.putString("contentId", contentId);
				bundle2.putInt("contentType", 0);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				DownloadInfo downloadInfo = new DownloadInfo(context, bundle2);
				// Hands the download to DownloadHelper, tagged "GetDownloadInfoTask" as its
				// source.
				DownloadHelper.checkAndStartDownload(context, downloadInfo, null, "GetDownloadInfoTask");
				Map<String, String> downloadInfoMap = new HashMap<String, String>();
				String album = productExtras.getString("productId");
				downloadInfoMap.put("productId", album);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.info(TAG, "onKeyDown");
		// On back, closes any open popup or progress dialog, then still passes the key to super so
		// the normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupShowing && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setresolution(String resolution, int index) {
		this.resolution = resolution;
		resolutionIndex = index;
		if (null != selectDefinitionText) {
			selectDefinitionText.setText(resolution);
		}

	}

	@Override
	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
