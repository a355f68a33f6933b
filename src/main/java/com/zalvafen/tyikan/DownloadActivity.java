/*
 * Shows three swipeable tabs (downloads in progress, finished downloads, and folders on storage
 * that hold videos) and keeps them in step with a shared download manager and the downloads
 * database. onCreate builds the three tab views, puts them in a ViewPager with a tab indicator,
 * and registers a receiver that pauses all downloads when the network drops. onResume reloads the
 * in-progress list and gives the manager the download listener, whose progress, finish and error
 * callbacks all go through onDownloadChanged. Each of the first two tabs has an edit mode with a
 * delete bar. The two edit flags, the tab on screen and fromUserCenter together decide whether
 * MainActivity's bottom bar is visible. The local tab runs two background tasks: one finds folders
 * holding videos, and one lists the videos of the tapped folder and can be stopped by tapping the
 * path header.
 */
package com.zalvafen.tyikan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.adapter.DownloadedListAdapter;
import com.zalvafen.tyikan.adapter.DownloadingListAdapter;
import com.zalvafen.tyikan.adapter.FileVideoAdapter;
import com.zalvafen.tyikan.adapter.LocalVideoAdapter;
import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.tyikan.beans.FileVideo;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.LocalVideoTemp;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.download.DownloadListener;
import com.zalvafen.tyikan.download.DownloadManager;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.FileTypeUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.view.adapter.ViewPagerAdapter;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.TabPageIndicator;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 下载页面
 * </pre>
 */
public class DownloadActivity extends BaseActivity {
	/**
	 * Names the TAG that every Logger call in this activity uses.
	 */
	@Override
	public void setBaseValues(){
		TAG = DownloadActivity.class.getSimpleName();
	}
	/**
	 * Always this activity; it is set in onCreate before any tab is built, because every tab
	 * builder inflates layouts and reads strings through it.
	 */
	private Context context;
	
	/**
	 * Holds the three pages in a fixed order: 0 is in progress, 1 is downloaded and 2 is local;
	 * every position check in this class relies on that order.
	 */
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;

	/**
	 * Read from the launching intent. When true, MainActivity's bottom bar is never shown or
	 * hidden from here, and the back key calls showOfflineViewExitDialog instead of leaving edit
	 * mode.
	 */
	private boolean fromUserCenter = false;
	/**
	 * When true, the top bar with the back button is shown, and any key press, not only back,
	 * finishes the activity.
	 */
	private boolean fromDownloadTv = false;

	/**顶部返回栏*/
	private RelativeLayout topBar;
	private Button backButton;

	/**正在下载部分*/
	private ListView downloadingListView;

	private TextView downloadingNoDataText;
	private Button downloadingEditButton;
	/**
	 * Set by the in-progress edit button. Cleared by cancel, by back on that tab, by either delete
	 * action, or by a finished download that leaves the list empty. It is read again when the page
	 * changes and in onResume.
	 */
	private boolean downloadingEditMode = false;
	private LinearLayout downloadingDeleteBar;
	private Button downloadingDeleteAllButton;
	private Button downloadingDeleteSelectedButton;
	private Button downloadingDeleteCancelButton;

	private TextView downloadingSpaceText;
	/**
	 * Backing list of the in-progress adapter. Each reload from the manager replaces the list
	 * rather than refilling it, and a new adapter is then built around the new list.
	 */
	private List<DownloadBean> downloadingItems = null;
	private DownloadingListAdapter downloadingAdapter = null;

	/**已下载部分*/
	private ListView downloadedListView;

	/**
	 * Edit flag for the downloaded tab. It follows the same rules as the in-progress flag, apart
	 * from the finished-download case.
	 */
	private boolean downloadedEditMode = false;
	private DownloadedListAdapter downloadedAdapter;
	private TextView downloadedNoDataText;
	private Button downloadedEditButton;
	private LinearLayout downloadedDeleteBar;
	private Button downloadedDeleteAllButton;
	private Button downloadedDeleteSelected;
	private Button downloadedDeleteCancel;

	private TextView downloadedSpaceText;

	/**
	 * Registered once in onCreate and unregistered in onDestroy.
	 */
	private ConnectivityReceiver connectivityReceiver;

	/**本地视频部分*/
	private TextView localNoDataText;
	private ListView localListView;

	private TextView localPathText;
	private ListView localFileListView;

	private LocalVideoAdapter localVideoAdapter;
	/**
	 * Holds one entry per folder that ScanFoldersTask reports. It is only added to on the UI
	 * thread, through onProgressUpdate.
	 */
	private List<LocalVideoTemp> localVideoTemps;

	private FileVideoAdapter fileVideoAdapter;
	/**
	 * Videos of the currently opened folder. The list is created on the first folder tap and then
	 * reused, so each new FileVideoAdapter and the running ScanVideosTask share this one list.
	 */
	private List<FileVideo> fileVideos;

	/**
	 * Each footer sits at the end of its list while that list's scan runs, and the scan's finish
	 * step removes it.
	 */
	private View localFooterView;
	private View localFileFooterView;

	/**
	 * Video scan for the opened folder. A new scan starts only while this is null, and only a tap
	 * on the path header sets it back to null.
	 */
	private ScanVideosTask localScanTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.verbose(TAG, "-->onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_activity);
		context = DownloadActivity.this;

		backButton = (Button) findViewById(R.id.download_back_);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DownloadActivity.this.finish();
			}
		});

		// Both extras default to false when absent.
		fromUserCenter = getIntent().getBooleanExtra("isFromUserCenter", false);

		fromDownloadTv = getIntent().getBooleanExtra("fromDTvActicity", false);

		topBar = (RelativeLayout) findViewById(R.id.download_top);
		// The top bar is made visible only for the fromDownloadTv case; otherwise it keeps the
		// visibility given in the layout.
		if (fromDownloadTv){
			topBar.setVisibility(View.VISIBLE);
		}
		viewPager = (ViewPager) findViewById(R.id.live_interact_tab_viewflow);
		// The tabs are built before the pager so their fields exist for the page listener and
		// onResume. They are added in this order because positions 0, 1 and 2 stand for
		// in-progress, downloaded and local everywhere else.
		View downloadingTab = createDownloadingTab();
		View downloadedTab = createDownloadedTab();
		View localTab = createLocalTab();
		List<View> viewContainer = new ArrayList<>();
		viewContainer.add(downloadingTab);
		viewContainer.add(downloadedTab);
		viewContainer.add(localTab);

		// The titles are added in the same order as the views.
		LiveInteractTab dt = new LiveInteractTab();
		dt.setName(context.getString(R.string.download_downloading_text));
		LiveInteractTab dd = new LiveInteractTab();
		dd.setName(context.getString(R.string.download_downloaded_text));
		LiveInteractTab dl = new LiveInteractTab();
		dl.setName(context.getString(R.string.download_downloaded_local));

		List<LiveInteractTab> tabs = new ArrayList<>();
		tabs.add(dt);
		tabs.add(dd);
		tabs.add(dl);
		pagerAdapter = new ViewPagerAdapter(tabs, viewContainer);
		viewPager.setAdapter(pagerAdapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//根据编辑状态切换编辑按钮、删除栏和底部栏的显示
				if (!fromUserCenter) {
					// Example: arriving on tab 0 with edit mode off and an empty list hides both
					// the edit button and the delete bar, and shows the bottom bar.
					if (position==0) {
						if (downloadingEditMode) {
							downloadingEditButton.setVisibility(View.GONE);
							downloadingDeleteBar.setVisibility(View.VISIBLE);
							if (!fromUserCenter) {
								MainActivity.bottomLayout.setVisibility(View.GONE);
							}
						}else{
							if (downloadingAdapter.isEmpty()) {
								downloadingEditButton.setVisibility(View.GONE);
							}else{
								downloadingEditButton.setVisibility(View.VISIBLE);
							}
							downloadingDeleteBar.setVisibility(View.GONE);
							if (!fromUserCenter) {
								MainActivity.bottomLayout.setVisibility(View.VISIBLE);
							}
						}
					}else if(1 == position){
						// Same logic as tab 0, applied to the downloaded tab and judged by the
						// size of its item list.
						if (downloadedEditMode) {
							downloadedEditButton.setVisibility(View.GONE);
							downloadedDeleteBar.setVisibility(View.VISIBLE);
							if (!fromUserCenter) {
								MainActivity.bottomLayout.setVisibility(View.GONE);
							}
						}else{
							if (downloadedAdapter.getItems().size() == 0) {
								downloadedEditButton.setVisibility(View.GONE);
							}else{
								downloadedEditButton.setVisibility(View.VISIBLE);
							}
							downloadedDeleteBar.setVisibility(View.GONE);
							if (!fromUserCenter) {
								MainActivity.bottomLayout.setVisibility(View.VISIBLE);
							}
						}
					}else if (2 == position) {
						// The local tab has no edit mode, so coming here from an editing tab
						// brings the bottom bar back.
						if (MainActivity.bottomLayout.getVisibility() == View.GONE && !fromUserCenter) {
							MainActivity.bottomLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		// Opens on the downloaded tab.
		indicator.setCurrentItem(1);

		//注册网络监听广播接收器
		if (connectivityReceiver == null){
			connectivityReceiver = new ConnectivityReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectivityReceiver, filter);
		}
	}

	/**
	 * 正在下载视图
	 */
	private View createDownloadingTab(){
		View downloadingView = LayoutInflater.from(context).inflate(R.layout.download_downloading, null, false);
		//可用存储空间
		downloadingSpaceText = (TextView) downloadingView.findViewById(R.id.tv_space);
		// The storage text is filled here at build time and again each time a count update runs.
		updateStorageInfo(downloadingSpaceText);
		//没有数据提示
		downloadingNoDataText = (TextView) downloadingView.findViewById(R.id.downloading_nodata);

		downloadingListView= (ListView) downloadingView.findViewById(R.id.lv_program);

		//初始化下载列表，并为列表设置适配器
		if (downloadingItems==null) {
			downloadingItems = new ArrayList<>();
			downloadingAdapter = new DownloadingListAdapter(context, downloadingItems);
			downloadingListView.setAdapter(downloadingAdapter);
		}
		downloadingAdapter.notifyDataSetChanged();

		//列表项点击事件
		downloadingListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A tap acts on the row's status. Status 1 pauses the download. Statuses 2 and 0
				// attach this activity's listener and queue the download again. Any other status
				// only redraws the list.
				DownloadBean dbean = downloadingItems.get(position);
				DownloadInfo info = dbean.getDownloadInfo();
				Logger.debug(TAG, "-----点击了--dlInfo.contentName=" + info.contentName);
				Logger.debug(TAG, "-----点击了--dlInfo.status=" + info.status);
				if (1 == info.status) {
					DownloadManager.getInstance(DownloadActivity.this.context).pauseDownload(dbean);
				} else if (2 == info.status) {
					dbean.setListener(downloadListener);
					DownloadManager.getInstance(context).enqueueDownload(dbean);
				}else if (info.status == 0){
					dbean.setListener(downloadListener);
					DownloadManager.getInstance(context).enqueueDownload(dbean);
				}
				downloadingAdapter.notifyDataSetChanged();
			}
		});

		/********************删除下载项操作*******************************/
		downloadingDeleteBar = (LinearLayout) downloadingView.findViewById(R.id.ll_del_favorite);
		// The delete bar starts hidden. It is shown again by the edit button, or by returning to
		// this page while edit mode is on.
		downloadingDeleteBar.setVisibility(View.GONE);
		downloadingEditButton = (Button) downloadingView.findViewById(R.id.download_title_edit);
		downloadingDeleteAllButton = (Button) downloadingView.findViewById(R.id.btn_del_all_favorite);
		downloadingDeleteSelectedButton = (Button) downloadingView.findViewById(R.id.btn_del_seleted_favorite);
		downloadingDeleteCancelButton = (Button) downloadingView.findViewById(R.id.btn_del_cancel_favorite);

		//编辑按钮
		downloadingEditButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored when the list is empty or the bar is already open, so edit mode cannot
				// be entered twice.
				if (downloadingAdapter.getItems().size() == 0) {return;}
				if (downloadingDeleteBar.getVisibility() == View.VISIBLE) {return;}
				downloadingEditButton.setEnabled(true);
				downloadingEditButton.setVisibility(View.GONE);
				// Select mode 1 is set on entering edit mode and mode 0 on leaving it.
				downloadingAdapter.setSelectMode(1);
				downloadingDeleteBar.setVisibility(View.VISIBLE);
					if (!fromUserCenter) {
						MainActivity.bottomLayout.setVisibility(View.GONE);
					}
				downloadingEditMode = true;
			}
		});
		//全部删除按钮
		downloadingDeleteAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageDialog messageDialog = new MessageDialog(context);
				// Only the left button acts; the right, neutral and close buttons leave everything
				// unchanged.
				messageDialog.showTwoButtonDialog(context.getString(R.string.dialog_net_remian),
						context.getString(R.string.dialog_sure_del_all),
						context.getString(R.string.ok),
						context.getString(R.string.cancel),
						new MessageDialog.DialogButtonListener() {
							@Override
							public void btnRightClickListener(View rightView) {}
							@Override
							public void btnNeutralClickListener(View middleView) {}
							@Override
							public void btnLeftClickListener(View leftView) {
								MessageDialog messageDialog = new MessageDialog(context);
								messageDialog.showToast(context.getString(R.string.toast_clear_download), Toast.LENGTH_SHORT);

								// Items are passed to the manager before the list is cleared; it marks
								// them deleted (4). Then rows with statuses 1, 2, 0 and 4 are removed
								// from the database with their files, so status 3 rows, which the
								// downloaded tab clears, are kept.
								DownloadManager.getInstance(DownloadActivity.this.context).deleteDownloads(downloadingItems);
								downloadingItems.clear();
								// Passing 0 shows the no-data text and hides, disables and
								// re-skins the edit button.
								updateDownloadingControls(0);
								DownloadsHelper.deleteByStatuses(context, new String[]{
										String.valueOf(1),
										String.valueOf(2),
										String.valueOf(0),
										String.valueOf(4)
								});
								downloadingDeleteBar.setVisibility(View.GONE);
								if (!fromUserCenter) {
									MainActivity.bottomLayout.setVisibility(View.VISIBLE);
								}
								downloadingEditMode = false;
							}
							@Override
							public void btnCloseClickListener(View closeView) {}
						}
						,true);
			}
		});
		//删除选择条目按钮
		downloadingDeleteSelectedButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected ids arrive as one string and go whole to deleteByContentIds; an
				// empty string is treated as no selection.
				final String ids = downloadingAdapter.getSelectedIds();
				//判断有没有选中的条目
				if (TextUtils.isEmpty(ids)) {
					MessageDialog messageDialog = new MessageDialog(context);
					messageDialog.showToast(context.getString(R.string.toast_no_selected), Toast.LENGTH_SHORT);
				} else {
					MessageDialog messageDialog = new MessageDialog(context);
					messageDialog.showTwoButtonDialog(context.getString(R.string.dialog_net_remian),
							context.getString(R.string.dialog_sure_del),
							context.getString(R.string.ok),
							context.getString(R.string.cancel),
							new MessageDialog.DialogButtonListener() {
								@Override
								public void btnRightClickListener(View rightView) {}
								@Override
								public void btnNeutralClickListener(View middleView) {}
								@Override
								public void btnLeftClickListener(View leftView) {
									// The database rows are deleted first, then the manager drops
									// the same selected items. The list is then reloaded from the
									// manager, so rows it no longer holds disappear.
									DownloadsHelper.deleteByContentIds(context, ids);
									MessageDialog messageDialog = new MessageDialog(context);
									messageDialog.showToast(context.getString(R.string.toast_delete_download), Toast.LENGTH_SHORT);
									DownloadManager.getInstance(DownloadActivity.this.context).deleteDownloads(downloadingAdapter.getSelectedItems());
									downloadingItems.clear();
									downloadingItems =DownloadManager.getInstance(context).getDownloadList();
									downloadingAdapter = new DownloadingListAdapter(context, downloadingItems);
									downloadingListView.setAdapter(downloadingAdapter);
									updateDownloadingControls(downloadingItems.size());
									downloadingDeleteBar.setVisibility(View.GONE);
									if (!fromUserCenter) {
										MainActivity.bottomLayout.setVisibility(View.VISIBLE);
									}
									downloadingEditMode = false;
								}
								@Override
								public void btnCloseClickListener(View closeView) {}
							}
							,true);
				}
			}
		});
		//取消删除条目按钮
		downloadingDeleteCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadingDeleteBar.setVisibility(View.GONE);
				if (!fromUserCenter) {
					MainActivity.bottomLayout.setVisibility(View.VISIBLE);
				}
				// Unlike the delete paths, cancel does not reload the list; it only resets the
				// mode and the controls.
				downloadingAdapter.setSelectMode(0);
				downloadingEditButton.setVisibility(View.VISIBLE);
				downloadingEditMode = false;
			}
		});
		return downloadingView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.verbose(TAG,"------>onResume()");
		// 重新获取下载数据
		downloadingItems.clear();
		downloadingItems = DownloadManager.getInstance(context).getDownloadList();
		// The listener is re-registered on every resume, so manager callbacks reach
		// onDownloadChanged while this screen is shown.
		DownloadManager.getInstance(context).setDownloadListener(downloadListener);
		// The new adapter wraps the new list; the previous adapter was left holding the cleared
		// list.
		downloadingAdapter = new DownloadingListAdapter(context, downloadingItems);
		downloadingListView.setAdapter(downloadingAdapter);
		updateDownloadingControls(downloadingItems.size());
		// A count of 0 hides that tab's delete bar without changing its edit flag. The blocks
		// below use the flags to re-apply select mode and hide the edit button and bottom bar for
		// any tab still in edit mode.
		updateDownloadedControls(downloadedAdapter.countDownloaded());

		if (downloadedEditMode) {
			if (!fromUserCenter) {
					MainActivity.bottomLayout.setVisibility(View.GONE);
			}
			downloadedEditButton.setVisibility(View.GONE);
			downloadedAdapter.setSelectMode(1);
		}

		if (downloadingEditMode) {
			downloadingAdapter.setSelectMode(1);
				if (!fromUserCenter) {
					MainActivity.bottomLayout.setVisibility(View.GONE);
				}
			downloadingEditButton.setVisibility(View.GONE);
		}

			if (!fromUserCenter) {
				// Example: on tab 1 with downloaded edit mode off, the bottom bar is shown even if
				// tab 0 is still in edit mode.
				if ((!downloadedEditMode && viewPager.getCurrentItem() == 1)
						|| (!downloadingEditMode && viewPager.getCurrentItem() == 0)) {
					if (!fromUserCenter) {
						MainActivity.bottomLayout.setVisibility(View.VISIBLE);
					}
				}
			}
	}

	/**
	 * 下载状态发生变化
	 */
	public void onDownloadChanged(DownloadInfo dlinfo) {

		// Finds the first in-progress item with the reported contentId and acts on its status. If
		// no item matches, nothing changes.
		for (int index = 0; index < downloadingItems.size(); index++) {
			if (!dlinfo.contentId.equals(downloadingItems.get(index).getDownloadInfo().contentId)) { continue;}
			switch (dlinfo.status) {
			// Statuses 0 and 5 only copy the new values into the matching item below.
			case 0:
			case 5:
				break;
			// Status 1 runs on into the status 2 branch. Both notify the adapter, then copy the
			// new values into the item below.
			case 1:
				downloadingAdapter.notifyDataSetChanged();
			case 2:
				downloadingAdapter.notifyDataSetChanged();
				break;
			// Status 3 hands startDownload a bean with no listener, then reloads the in-progress
			// list and refreshes the downloaded tab. If the in-progress tab was in edit mode and
			// is now empty, edit mode ends. It returns without copying, since the old item belongs
			// to the replaced list.
			case 3:
				DownloadManager.getInstance(context).startDownload(new DownloadBean(dlinfo, null));
				downloadingItems = DownloadManager.getInstance(context).getDownloadList();

				downloadingAdapter = new DownloadingListAdapter(context, downloadingItems);
				downloadingListView.setAdapter(downloadingAdapter);
				updateDownloadingControls(downloadingItems.size());
				downloadedAdapter.refresh();
				updateDownloadedControls(downloadedAdapter.countDownloaded());
				downloadedAdapter.selectable = true;
				if(downloadingEditMode && (downloadingItems.size()==0) ){
					downloadingDeleteBar.setVisibility(View.GONE);
						if (!fromUserCenter) {
							MainActivity.bottomLayout.setVisibility(View.VISIBLE);
						}
					downloadingEditMode = false;
				}
				return;
			case 4:
				// Status 4 gives deleteDownload2 a fresh bean for the info, then rebuilds the list
				// and its adapter from the manager.
				DownloadManager.getInstance(context).deleteDownload2(new DownloadBean(dlinfo, null));
				downloadingItems.clear();
				downloadingItems = DownloadManager.getInstance(context).getDownloadList();
				downloadingAdapter = new DownloadingListAdapter(context, downloadingItems);
				downloadingListView.setAdapter(downloadingAdapter);
				return;
			// Any other status returns without touching the item.
			default:
				return;
			}
			// Copies the reported values into the bean that the adapter already holds, then stops
			// after the first match.
			downloadingItems.get(index).getDownloadInfo().copyFrom(dlinfo);
			break;
		}
	}

	/**
	 * 下载监听器，下载过程中的各个状态返回
	 */
	DownloadListener downloadListener = new DownloadListener() {
		// Progress, finish and error all go to onDownloadChanged, which decides what to do from
		// the status. This listener is given to the manager in onResume and attached to beans
		// queued from this screen.
		@Override
		public void updateProcess(DownloadInfo dlinfo) {
			Logger.debug(TAG, "-----updateProcess--" + dlinfo.contentName);
			onDownloadChanged(dlinfo);
		}

		// Left empty; the screen reacts only to progress, finish and error.
		@Override
		public void preDownload(DownloadInfo dlinfo) {

		}

		@Override
		public void finishDownload(DownloadInfo dlinfo) {
			Logger.debug(TAG, "-----下载完成--" + dlinfo.contentName);
			onDownloadChanged(dlinfo);
		}

		@Override
		public void errorDownload(DownloadInfo dlinfo,
								  ApiException error) {
			onDownloadChanged(dlinfo);
		}

	};

	@Override
	protected void onDestroy() {
		Logger.verbose(TAG,"-->onResume()");
		// Undoes the registration made in onCreate before the activity is torn down.
		unregisterReceiver(connectivityReceiver);
		connectivityReceiver = null;
		super.onDestroy();
	}

	private View createDownloadedTab() {
		View downloadedView = LayoutInflater.from(context).inflate(R.layout.download_downloaded, null, false);

		downloadedSpaceText = (TextView) downloadedView.findViewById(R.id.tv_space);
		updateStorageInfo(downloadedSpaceText);

		// 已下载部分
		downloadedListView = (ListView) downloadedView.findViewById(R.id.list);

		/********************已下载部分*********************************/
		downloadedAdapter = new DownloadedListAdapter(DownloadActivity.this);

		// Unlike the in-progress adapter, this adapter takes no list from here; its items are read
		// back through getItems and countDownloaded.
		downloadedListView.setAdapter(downloadedAdapter);
		// 已下载item点击事件
		downloadedListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					// Guards against a tap on an empty list; in that case both adapters are only
					// redrawn.
					if (downloadedAdapter.getItems() != null
							&& downloadedAdapter.getItems().size() != 0) {
						DownloadBean mDropdlBean = downloadedAdapter.getItems().get(position);
						File f = new File(mDropdlBean.getDownloadInfo().filePath);
						// The file is missing from disk. The row is removed from the database and
						// the bean is queued again with its byte count at 0. Both tabs are rebuilt
						// and the pager moves to the in-progress tab.
						if (!f.exists()) {// MaybeFile is deleted
							DownloadsHelper.deleteByContentIds(context, mDropdlBean.getDownloadInfo().contentId);
							// Zeroed so the re-queued bean carries no progress from the lost file.
							mDropdlBean.getDownloadInfo().currentBytes = 0;
							DownloadManager.getInstance(context).enqueueDownload(mDropdlBean);
							// Re-set so that the progress of the re-queued download reaches this
							// screen.
							DownloadManager.getInstance(context).setDownloadListener(downloadListener);
							downloadedAdapter = new DownloadedListAdapter(DownloadActivity.this.context);
							downloadedListView.setAdapter(downloadedAdapter);
							downloadingItems.clear();
							downloadingItems = DownloadManager.getInstance(context).getDownloadList();
							downloadingAdapter = new DownloadingListAdapter(context, downloadingItems);
							downloadingListView.setAdapter(downloadingAdapter);
							updateDownloadingControls(downloadingItems.size());
							updateDownloadedControls(downloadedAdapter.countDownloaded());
							// Moves to the in-progress tab, where the reloaded list now shows.
							viewPager.setCurrentItem(0);
							MessageDialog messageDialog = new MessageDialog(context);
							messageDialog.showToast(context.getString(R.string.download_redownload_toast), Toast.LENGTH_SHORT);
						} else {

							// A contentType of 3 goes to installOrLaunchApk; every other type
							// opens the player, with the name and file path as extras.
							if (3 == mDropdlBean.getDownloadInfo().contentType) {
								downloadedAdapter.installOrLaunchApk(mDropdlBean.getDownloadInfo().filePath);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("title", mDropdlBean.getDownloadInfo().contentName);
								bundle.putString("localVideoPath", mDropdlBean.getDownloadInfo().filePath);
								Intent intent = new Intent(context, VideoPlayerLandActivity.class);
								intent.putExtras(bundle);
								DownloadActivity.this.context.startActivity(intent);
								//  打开本地文件
							}
						}

					} else {
						downloadedAdapter.notifyDataSetChanged();
						downloadingAdapter.notifyDataSetChanged();
					}

			}
		});
		downloadedNoDataText = (TextView) downloadedView.findViewById(R.id.downloaded_nodata);
		/********************删除已下载项*******************************/
		downloadedDeleteBar = (LinearLayout) downloadedView.findViewById(R.id.ll_del_favorite);
		// The delete bar starts hidden and follows the same show and hide rules as the in-progress
		// tab.
		downloadedDeleteBar.setVisibility(View.GONE);

		downloadedEditButton = (Button) downloadedView.findViewById(R.id.download_title_edit);
		downloadedDeleteAllButton = (Button) downloadedView.findViewById(R.id.btn_del_all_favorite);
		downloadedDeleteSelected = (Button) downloadedView.findViewById(R.id.btn_del_seleted_favorite);
		downloadedDeleteCancel = (Button) downloadedView.findViewById(R.id.btn_del_cancel_favorite);

		//已下载编辑按钮
		downloadedEditButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same guard as the in-progress edit button: no entry on an empty list or while
				// the bar is already shown.
				if (downloadedAdapter.getItems().size() == 0) {return;}
				if (downloadedDeleteBar.getVisibility() == View.VISIBLE) {return;}
				downloadedEditButton.setEnabled(true);
				downloadedEditButton.setVisibility(View.GONE);
				downloadedDeleteBar.setVisibility(View.VISIBLE);
				downloadedAdapter.setSelectMode(1);
					if (!fromUserCenter) {
						MainActivity.bottomLayout.setVisibility(View.GONE);
					}
				downloadedEditMode = true;
			}
		});
		//已下载删除全部
		downloadedDeleteAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageDialog messageDialog = new MessageDialog(context);
				messageDialog.showTwoButtonDialog(context.getString(R.string.dialog_net_remian),
						context.getString(R.string.dialog_sure_del_all),
						context.getString(R.string.ok),
						context.getString(R.string.cancel),
						new MessageDialog.DialogButtonListener() {
							@Override
							public void btnRightClickListener(View rightView) {}
							@Override
							public void btnNeutralClickListener(View middleView) {	}
							@Override
							public void btnLeftClickListener(View leftView) {
								// Removes every row with status 3. The count is read afterwards,
								// so the controls reflect what remains.
								DownloadsHelper.deleteByStatuses(context, new String[]{String.valueOf(3)});
								int checkcount = downloadedAdapter.countDownloaded();
								// 弹出清空成功的提示
								MessageDialog messageDialog = new MessageDialog(context);
								messageDialog.showToast(context.getString(R.string.toast_clear_download), Toast.LENGTH_SHORT);
								// Ends select mode before the controls update, so no row stays
								// marked.
								downloadedAdapter.setSelectMode(0);
								updateDownloadedControls(checkcount);
								downloadedDeleteBar.setVisibility(View.GONE);
									if (!fromUserCenter) {
										MainActivity.bottomLayout.setVisibility(View.VISIBLE);
									}
								downloadedEditMode = false;
							}
							@Override
							public void btnCloseClickListener(View closeView) {}
						}
						,true);
			}
		});

		//已下载删除选中项目
		downloadedDeleteSelected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id string is logged and then, if it is not empty, passed whole to
				// deleteByContentIds after confirmation.
				final String ids = downloadedAdapter.getSelectedIds();
				Logger.info(TAG, "Delete contentids : " + ids);
				if (TextUtils.isEmpty(ids)) {
					MessageDialog messageDialog = new MessageDialog(context);
					messageDialog.showToast(context.getString(R.string.toast_no_selected), Toast.LENGTH_SHORT);
				} else {
					MessageDialog messageDialog = new MessageDialog(context);
					messageDialog.showTwoButtonDialog(context.getString(R.string.dialog_net_remian),
							context.getString(R.string.dialog_sure_del),
							context.getString(R.string.ok),
							context.getString(R.string.cancel),
							new MessageDialog.DialogButtonListener() {
								@Override
								public void btnRightClickListener(View rightView) {}
								@Override
								public void btnNeutralClickListener(View middleView) {}
								@Override
								public void btnLeftClickListener(View leftView) {
								// delete checked contents.
								int c = DownloadsHelper.deleteByContentIds(context, ids);
                                // Select mode ends and the adapter reloads before the count is
                                // read for the controls.
                                downloadedAdapter.setSelectMode(0);
                                downloadedAdapter.refresh();
                                    // c counts the rows the delete removed; the toast appears only
                                    // when it is above 0.
                                    if (c > 0) {
                                        MessageDialog messageDialog = new MessageDialog(context);
                                        messageDialog.showToast(context.getString(R.string.toast_delete_download), Toast.LENGTH_SHORT);
								}

								int checkcount = downloadedAdapter.countDownloaded();
								updateDownloadedControls(checkcount);
								downloadedDeleteBar.setVisibility(View.GONE);
									if (!fromUserCenter) {
										MainActivity.bottomLayout.setVisibility(View.VISIBLE);
									}
								downloadedEditMode = false;
							}
							@Override
							public void btnCloseClickListener(View closeView) {}
						}
						,true);
				}
			}
		});
		//已下载取消删除选中项目
		downloadedDeleteCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves edit mode without deleting anything or reloading the list.
				downloadedAdapter.setSelectMode(0);
				downloadedEditButton.setVisibility(View.VISIBLE);
				downloadedDeleteBar.setVisibility(View.GONE);
					if (!fromUserCenter) {
						MainActivity.bottomLayout.setVisibility(View.VISIBLE);
					}
				downloadedEditMode = false;
			}
		});
		return downloadedView;
	}

	/**
	 * Switches the in-progress tab between its empty state and its list based on an item count,
	 * then refreshes the storage text. With 0, the list, delete bar and edit button are hidden,
	 * and the button is disabled and given the delete icon. With any other count, the list and an
	 * enabled edit button are shown.
	 */
	private void updateDownloadingControls(int nItems) {
		if (nItems == 0) {
			downloadingNoDataText.setVisibility(View.VISIBLE);
			downloadingDeleteBar.setVisibility(View.GONE);
			downloadingListView.setVisibility(View.GONE);
			downloadingEditButton.setBackgroundResource(R.drawable.icon_dl_delete);
			downloadingEditButton.setEnabled(false);
			downloadingEditButton.setVisibility(View.GONE);
		} else {
			downloadingListView.setVisibility(View.VISIBLE);
			downloadingNoDataText.setVisibility(View.GONE);
			downloadingEditButton.setEnabled(true);
			downloadingEditButton.setVisibility(View.VISIBLE);
		}
		updateStorageInfo(downloadingSpaceText);
	}

	/**
	 * Same switch as updateDownloadingControls, applied to the downloaded tab, plus a redraw of
	 * its adapter before the storage text is refreshed.
	 */
	public void updateDownloadedControls(int nItems) {
		if (nItems == 0) {
			downloadedNoDataText.setVisibility(View.VISIBLE);
			downloadedDeleteBar.setVisibility(View.GONE);
			downloadedListView.setVisibility(View.GONE);
			downloadedEditButton.setBackgroundResource(R.drawable.icon_dl_delete);
			downloadedEditButton.setEnabled(false);
			downloadedEditButton.setVisibility(View.GONE);
		} else {
			downloadedListView.setVisibility(View.VISIBLE);
			downloadedNoDataText.setVisibility(View.GONE);
			downloadedEditButton.setEnabled(true);
			downloadedEditButton.setVisibility(View.VISIBLE);
		}
		downloadedAdapter.notifyDataSetChanged();
		updateStorageInfo(downloadedSpaceText);
	}

	/**
	 * Writes the available and total storage in G. Above API 17, internal and external bytes are
	 * summed; up to 17, only external storage counts.
	 */
	public void updateStorageInfo(TextView tv) {
		// Example: 5,368,709,120 available bytes in all becomes 5.00 after dividing by 1024 three
		// times and rounding half up to two places. The two branches cover every version, so the
		// text is always set.
		if (android.os.Build.VERSION.SDK_INT > 17) {// 大于17的版本用内外存结合的总计算
			String strAvail = String.valueOf((new BigDecimal(
					(AppUtils2.getInternalAvailableBytes() + AppUtils2
							.getExternalAvailableBytes(context)) / 1024 / 1024 / 1024f)).setScale(2, BigDecimal.ROUND_HALF_UP));
			String strTotal = String.valueOf(new BigDecimal(
					(AppUtils2.getInternalTotalBytes() + AppUtils2
							.getExternalTotalBytes(context)) / 1024 / 1024 / 1024f).setScale(2, BigDecimal.ROUND_HALF_UP));
			tv.setText(getString(R.string.download_current) + strAvail + "G" + getString(R.string.download_total) + strTotal + "G");
		} else if (android.os.Build.VERSION.SDK_INT <= 17) {// 小于等于17的版本用外存替代总内存
			String strAvail = String.valueOf((new BigDecimal(
					(AppUtils2.getExternalAvailableBytes(context)) / 1024 / 1024 / 1024f)).setScale(2, BigDecimal.ROUND_HALF_UP));
			String strTotal = String.valueOf(new BigDecimal(
					(AppUtils2.getExternalTotalBytes(context)) / 1024 / 1024 / 1024f).setScale(2, BigDecimal.ROUND_HALF_UP));
			tv.setText(getString(R.string.download_current) + strAvail + "G" + getString(R.string.download_total) + strTotal + "G");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fromDownloadTv){
			finish();
		} else if (KeyEvent.KEYCODE_BACK == keyCode && fromUserCenter) {
                   showOfflineViewExitDialog();
		} else if (KeyEvent.KEYCODE_BACK == keyCode && (downloadedEditMode || downloadingEditMode)) {
			if (downloadedEditMode && viewPager.getCurrentItem() ==1) {
				downloadedDeleteBar.setVisibility(View.GONE);
					if (!fromUserCenter) {
						MainActivity.bottomLayout.setVisibility(View.VISIBLE);
					}
				downloadedEditButton.setVisibility(View.VISIBLE);
				downloadedAdapter.setSelectMode(0);
				downloadedEditMode = false;
			}
			if (downloadingEditMode && viewPager.getCurrentItem() ==0) {
				downloadingEditButton.setVisibility(View.VISIBLE);
				downloadingDeleteBar.setVisibility(View.GONE);
					if (!fromUserCenter) {
						MainActivity.bottomLayout.setVisibility(View.VISIBLE);
					}
				downloadingAdapter.setSelectMode(0);
				downloadingEditMode = false;
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * 根据本地视频文件夹列表切换显示
	 */
	public void updateLocalControls() {
		// Called when the folder scan ends. With no folders, only the no-data text shows;
		// otherwise the folder list shows. Either way the path header and file list are hidden,
		// which returns the tab to the folder level.
		if (localVideoTemps==null || localVideoTemps.size()==0) {
			localNoDataText.setVisibility(View.VISIBLE);
			localPathText.setVisibility(View.GONE);
			localFileListView.setVisibility(View.GONE);
			localListView.setVisibility(View.GONE);
		}else{
			localListView.setVisibility(View.VISIBLE);
			localNoDataText.setVisibility(View.GONE);
			localPathText.setVisibility(View.GONE);
			localFileListView.setVisibility(View.GONE);
		}
	}
	private View createLocalTab() {
		View localView = LayoutInflater.from(context).inflate(R.layout.download_localvideo, null, false);
		localListView = (ListView) localView.findViewById(R.id.list);
		localNoDataText = (TextView) localView.findViewById(R.id.downloaded_local_nodata);
		localPathText = (TextView) localView.findViewById(R.id.tv_local_path);
		localFileListView = (ListView) localView.findViewById(R.id.list1);

		// The list and adapter must exist before ScanFoldersTask starts, because its progress adds
		// to them.
		localVideoTemps = new ArrayList<>();
		localVideoAdapter = new LocalVideoAdapter(context, localVideoTemps);
		localFooterView = getLayoutInflater().inflate(R.layout.downloadactivity_refresh_footer, null);
		// The footer is added before setAdapter, which older ListView versions require. The count
		// check keeps it from being added twice.
		if(localListView.getFooterViewsCount() == 0){
			localListView.addFooterView(localFooterView);
		}
		localListView.setAdapter(localVideoAdapter);
		// This footer is inflated now but attached only when a folder is first opened.
		localFileFooterView = getLayoutInflater().inflate(R.layout.downloadactivity_refresh_footer, null);

		// The folder search starts as soon as the tab is built and runs even while another tab is
		// on screen.
		new ScanFoldersTask().execute();
		// Video floder click
		localListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opening a folder replaces the folder list with the file list, under a header
				// showing the folder's path. The file list gets a fresh adapter over the shared
				// fileVideos list.
				localFileListView.setVisibility(View.VISIBLE);
				localPathText.setVisibility(View.VISIBLE);
				localPathText.setText(localVideoTemps.get(position).getPath());
				localListView.setVisibility(View.GONE);
				if (fileVideos==null) {
					fileVideos = new ArrayList<>();
				}else{
					fileVideos.clear();
				}
				fileVideoAdapter = new FileVideoAdapter(context, fileVideos);
				// The footer is put back only if the previous scan's finish step removed it.
				if (localFileListView.getFooterViewsCount() == 0) {
					localFileListView.addFooterView(localFileFooterView);
				}
				localFileListView.setAdapter(fileVideoAdapter);

				// Starts the scan only when no task is held, so a second folder tap while one is
				// held adds no scan.
				if (localScanTask==null) {
					localScanTask = new ScanVideosTask();
					localScanTask.execute(localVideoTemps.get(position).getPath());
				}
			}
		});
		localFileListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Plays the tapped file with the same extras the downloaded tab passes to the
				// player: its name and path.
				Bundle bundle = new Bundle();
				bundle.putString("title", fileVideos.get(position).getFileName());
				bundle.putString("localVideoPath", fileVideos.get(position).getVideoPath());
				Intent intent = new Intent(context, VideoPlayerLandActivity.class);
				intent.putExtras(bundle);
				DownloadActivity.this.context.startActivity(intent);
			}
		});
		localPathText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the path header returns the tab to the folder list.
				localListView.setVisibility(View.VISIBLE);
				localFileListView.setVisibility(View.GONE);
				localPathText.setVisibility(View.GONE);
				// Stops the running folder scan from adding more items once the folder view is
				// closed. Once cancelled, its end no longer touches the next folder's footer.
				if (localScanTask!=null) {
					localScanTask.cancel(false);
					localScanTask.onCancelled();
					localScanTask = null;
				}
			}
		});
		return localView;
	}

	/**
	 * 更新本地视频文件
	 */
	private class ScanVideosTask extends AsyncTask<String, FileVideo, Void> {
		/** Stop scanning flag */
		public boolean running = true;
		// maybe do in background stuff here
		@Override
		protected Void doInBackground(String... params) {
			// Runs on a worker thread.
			return scanVideoPath(params);
		}
		// do on UI thread after finish
		@Override
		protected void onPostExecute(Void result) {
			finishVideoScan(result);
		}
		// do on UI thread when progress publish
		@Override
		protected void onProgressUpdate(FileVideo... values) {
			// Runs on the UI thread, so fileVideos and its adapter change only there.
			addFileVideo(values);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * A null or empty path skips the scan and goes straight to the finish step.
		 */
		protected Void scanVideoPath(String... params) {
			if (!TextUtils.isEmpty(params[0])) {
				this.scanDirectory(new File(params[0]));
			}
			return null;
		}

		protected void finishVideoScan(Void result) {
			super.onPostExecute(result);
			// The count check keeps removeFooterView from running when no footer is attached.
			if (localFileListView.getFooterViewsCount() == 1) {
			localFileListView.removeFooterView(localFileFooterView);
			}
		}

		@Override
		protected void onCancelled(){
			super.onCancelled();
			// Called directly when the user leaves the folder view, and again once the cancelled
			// scan ends, before a later scan publishes. Clearing fileVideos empties the list the
			// file adapter shows.
			running=false;
			fileVideos.clear();
		}

		protected void addFileVideo(FileVideo... values) {
			// Takes only the first value, since scanDirectory publishes one video per call.
			fileVideos.add(values[0]);
			fileVideoAdapter.notifyDataSetChanged();
		}
		/** Scan the path for video */
		public void scanDirectory(File directory) {
			// Walks only the direct children of the folder; subfolders are not entered, and only
			// files that exist, are readable and are judged videos are kept.
			if (directory == null || !directory.exists()
					|| directory.listFiles() == null) {
				return;
			}
			for (final File file : directory.listFiles()) {
				// running is checked for every file, so a cancelled scan stops at the next entry.
				if (running && file.exists() && file.canRead()) {
					if (FileTypeUtils.isVideoFile(file)) {
						FileVideo m = new FileVideo();
						// The thumbnail is made here on the worker thread, one per video, before
						// the video is published.
						m.setThumbnail(ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND));
						m.setFileName(file.getName());
						m.setVideoPath(file.getPath());
						try {
							// If reading the size fails, the video is still published, just
							// without a size.
							m.setFileSize(AppUtils2.formatSize(AppUtils2.getFileLength(file)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Once running is false, no more files are read or published, so a folder the
						// user has left does not keep filling the list.
						if (running) {
							publishProgress(m);
						}
					}
				}
			}
		}
	}

	/**
	 * 获取视频文件夹
	 *
	 */
	private class ScanFoldersTask extends AsyncTask<Void, List<File>, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread; each folder found is published as one list of its video
			// files.
			return scanStorage(params);
		}

		// do on UI thread after finish
		@Override
		protected void onPostExecute(Void result) {
			finishFolderScan(result);
		}

		// do on UI thread when progress publish
		@Override
		protected void onProgressUpdate(List<File>... values) {
			addVideoFolder(values);
		}

		protected Void scanStorage(Void... params) {
			// Above API 17 the external storage root is searched recursively; up to 17, each path
			// from getStoragePaths is searched. The two conditions cover every version.
			if (android.os.Build.VERSION.SDK_INT > 17) {// 大于17的
				this.scanFolderFiles(Environment.getExternalStorageDirectory());
			} else if (android.os.Build.VERSION.SDK_INT < 18) {// 小于18的，对获取的路径进行遍历
				this.scanFolders(AppUtils2.getStoragePaths());
			}
			return null;
		}

		/**
		 * Each published list holds the videos of one folder. One entry is built from it: the
		 * first video's thumbnail, the folder's name and path, and the video count. Null or empty
		 * lists are ignored.
		 */
		protected void addVideoFolder(List<File>... values) {
			List<File> files = values[0];
			if (files==null || files.isEmpty() || files.size()==0) {
				return;
			}
			LocalVideoTemp m = new LocalVideoTemp();
			m.setFirstVideoThumbnail(ThumbnailUtils.createVideoThumbnail(files.get(0).getPath(), MediaStore.Video.Thumbnails.MICRO_KIND));
			// Every file in a list shares one parent, so the first file's parent names the folder
			// for all of them.
			m.setName(files.get(0).getParentFile().getName());
			m.setNumber(files.size());
			m.setPath(files.get(0).getParent());
			localVideoTemps.add(m);
			localVideoAdapter.notifyDataSetChanged();
		}

		protected void finishFolderScan(Void result) {
			super.onPostExecute(result);
			updateLocalControls();
			// Removes the loading footer once every folder has been reported, after the list or
			// the no-data text has been shown.
			if (localListView.getFooterViewsCount() == 1) {
				localListView.removeFooterView(localFooterView);
			}
		}

		/** 查找所有的视频文件 */
		private void scanFolderFiles(File f) {
			// A fresh list is made per call, so each folder collects only its own videos, and
			// lists that have already been published are never reused.
			List<File> fileList = new ArrayList<>();
			if (f == null || !f.exists()) {
				return;
			}
			File[] fs = f.listFiles();
			if (fs==null) {
				return;
			}
			for (int i = 0; i < fs.length; i++) {
				// Subfolders are searched as soon as they are met, so their results are published
				// before this folder's own list.
				if (fs[i].isDirectory()) {
					this.scanFolderFiles(fs[i]);
				} else {
					if (fs[i].exists() && fs[i].canRead()) {
						if (FileTypeUtils.isVideoFile(fs[i])) {
							fileList.add(fs[i]);
						}
					}
				}
				// Example: for entries a.mp4, sub and b.mp4, the videos in sub are published
				// first, then [a.mp4, b.mp4] once the loop reaches b.mp4. A folder with no video
				// files publishes nothing.
				if (i == (fs.length - 1)) {//判断一个文件夹是否遍历完成
					if (fileList.size()>0) {
						publishProgress(fileList);
					}
				}
			}
		}

		/** 小于18的版本，将获取的各个路径遍历后获取视频文件 */
		private void scanFolders(List<File> files) {
			// Applies the same walk as scanFolderFiles to each root in turn. Roots that are null,
			// missing, or whose listing is null are skipped.
			if (files==null || files.size()<=0) {
				return;
			}
			for (File file : files) {
				List<File> fileList = new ArrayList<>();
				if (file == null || !file.exists()) {
					continue;
				}
				File[] fs = file.listFiles();
				if (fs==null) {
					continue;
				}
				for (int i = 0; i < fs.length; i++) {
					if (fs[i].isDirectory()) {
						this.scanFolderFiles(fs[i]);
					} else {
						if (fs[i].exists() && fs[i].canRead()) {
							if (FileTypeUtils.isVideoFile(fs[i])) {
								fileList.add(fs[i]);
							}
						}
					}
					if (i == (fs.length - 1)) {//判断一个文件夹是否遍历完成
						if (fileList.size()>0) {
							publishProgress(fileList);
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only on connectivity broadcasts whose no-connectivity extra is true; when the extra is
	 * absent it reads as false. In that case every download is paused and the in-progress list is
	 * redrawn. Regaining a connection resumes nothing here.
	 */
	class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctxt, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				Boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if (noConnectivity) {
					DownloadManager.getInstance(ctxt).pauseAllDownloads();
					downloadingAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
