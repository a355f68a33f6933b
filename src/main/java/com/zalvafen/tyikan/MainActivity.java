package com.zalvafen.tyikan;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.beans.AppWidgetBean;
import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.broadcast.CloseAppReceiver;
import com.zalvafen.tyikan.broadcast.NetChangeReceiver;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.dlna.DlnaController;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.download.DownloadListener;
import com.zalvafen.tyikan.download.DownloadTask;
import com.zalvafen.tyikan.notify.DownloadNotification;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.service.TYSXService;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Log2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.WeatherMini;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cybergarage.util.Debug;

/**
 * 主界面。包含底部菜单对应的各个Tab页面。
 *
 */
public class MainActivity extends TabActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	public static final String TAG = MainActivity.class.getSimpleName();

	public static RadioGroup menuGroup;

	/**
	 * 时光净界模式：true-为时光净界模式；false-为正常模式
	 */
	public static boolean timeMode = false;

	// 进度条布局
	public static RelativeLayout bottomLayout;
	public static ProgressBar progressBar;
	public static TextView loadedSizeText;
	public static TextView totalSizeText;
	public static TextView hasDownedText;
	public static RelativeLayout progressLayout;
	public static Button installButton;

	private static MainActivity instance;

	private Intent widgetIntent;

	private MessageDialog updateDialog;

	public TabHost tabHost;
	private CloseAppReceiver closeAppReceiver;
	private TextView weatherLocationText;
	private ImageButton searchButton;
	private ImageView searchImage;
	private ImageView timeImage;
	private ImageView interactiveImage;

	private TextView liveRemindText;
	private RelativeLayout titleLayout;
	private boolean remindEnabled = false;
	public String pendingPath = null;

	private Context context = this;
	private List<RefreshListener> refreshListeners = new ArrayList<RefreshListener>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log2.init(getApplicationContext(), TAG);
		handler.sendEmptyMessageDelayed(reportWhat, 60 * 1000);  //第一次上报1分钟后上报
		setContentView(R.layout.main_activity);
		registerOrderLiveReceiver();
		instance = this;
		for (int i = 0; i < 5; i++) {
			refreshListeners.add(null);
		}
		checkUpdate(getIntent().getExtras());
		if (AppUtils2.isFirstLaunch(context)) {
			startActivity(new Intent(this, GuideActivity.class));
		}

		closeAppReceiver = new CloseAppReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(getPackageName().toString() + "." + CloseAppReceiver.CLOSE_ACTION);
		registerReceiver(closeAppReceiver, intentFilter);

		registerUserRefreshReceiver();
		handleIntent(getIntent());
		weatherLocationText = (TextView) findViewById(R.id.weather_mini_location);
		titleLayout = (RelativeLayout) findViewById(R.id.main_title_rl);
		menuGroup = (RadioGroup) findViewById(R.id.rg_mian_menu);
		menuGroup.setOnCheckedChangeListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		bindMenuClicks();
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		TabHost.TabSpec tab1 = tabHost.newTabSpec("recommended");
		TabHost.TabSpec tab2 = tabHost.newTabSpec("channel");
		TabHost.TabSpec tab3 = tabHost.newTabSpec("live");
		TabHost.TabSpec tab4 = tabHost.newTabSpec("interactive");
		TabHost.TabSpec tab5 = tabHost.newTabSpec("users");
		tab1.setIndicator("recommended").setContent(new Intent(this, RecommendedActivity.class));
		tab2.setIndicator("channel").setContent(new Intent(this, ChannelNewActivity.class));
		tab3.setIndicator("live").setContent(new Intent(this, LiveNewActivity.class));
		tab4.setIndicator("interactive").setContent(new Intent(this, UserCenterNewActivity.class));
		tab5.setIndicator("users").setContent(new Intent(this, DownloadActivity.class));
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);
		tabHost.addTab(tab4);
		tabHost.addTab(tab5);
		searchButton = (ImageButton) findViewById(R.id.ibtn_title_search);
		searchButton.setOnClickListener(this);

		liveRemindText = (TextView) findViewById(R.id.ibtn_title_live_Remind);
		searchImage = (ImageView) findViewById(R.id.btn_title_search);
		timeImage = (ImageView) findViewById(R.id.btn_title_time);
		interactiveImage = (ImageView) findViewById(R.id.btn_title_interactive);
		searchImage.setOnClickListener(this);
		timeImage.setOnClickListener(this);
		interactiveImage.setOnClickListener(this);

		if (AppUtils2.isLoggedIn(context)) {
			handler.sendEmptyMessage(1);
		}

		NetChangeReceiver.mainStarted = true;
		AppConfig.stopped = true;

		// 开始初始化dlna
		DlnaController.getInstance().initWithArgs(this, null).startSearchDevice();

		Debug.off();
	}


	private void downloadOrInstall(String url) {
		DownloadInfo info = new DownloadInfo(context, url);
		DownloadInfo dlInfo = DownloadsHelper.getDownloadByContentId(context, info.contentId);
		if (dlInfo == null) {
			DownloadBean bean = new DownloadBean(new DownloadInfo(context, url), downloadListener);
			new DownloadTask(context, bean).execute();
		} else {// 存在，有暂停等记录
			if (dlInfo.status == 1) {
				new MessageDialog(context).showToast(context.getString(R.string.toast_update_downlaoding), 1);
			} else if (dlInfo.status == 2 || dlInfo.status == -1) {
				DownloadBean bean = new DownloadBean(DownloadsHelper.getDownloadByContentId(context, new DownloadInfo(context, url).contentId), downloadListener);
				new DownloadTask(context, bean).execute();
			} else {
				File f = new File(dlInfo.filePath);
				if (!f.exists()) {
					new MessageDialog(context).showToast(context.getString(R.string.download_redownload_toast), 1);
					DownloadBean bean = new DownloadBean(new DownloadInfo(context, url), downloadListener);
					new DownloadTask(context, bean).execute();
				} else {
					String fullPath = dlInfo.filePath;
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse("file://" + fullPath), "application/vnd.android.package-archive");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		}
	}

	public void bindDownloadViews() {
		progressBar = (ProgressBar) updateDialog.getDialog().findViewById(R.id.dialog_notify_progress);
		loadedSizeText = (TextView) updateDialog.getDialog().findViewById(R.id.dialog_loadded_size);
		totalSizeText = (TextView) updateDialog.getDialog().findViewById(R.id.dialog_total_size);
		hasDownedText = (TextView) updateDialog.getDialog().findViewById(R.id.dialog_hasDowned);
		progressLayout = (RelativeLayout) updateDialog.getDialog().findViewById(R.id.dialog_progress_layout);
		installButton = (Button) updateDialog.getDialog().findViewById(R.id.dialog_factory_bt_install);
	}
	DownloadListener downloadListener = new DownloadListener() {
		private DownloadNotification downloadNotification = new DownloadNotification();

		@Override
		public void updateProcess(DownloadInfo dlInfo) {
			Logger.info(TAG, "----更新中----");
			if (dlInfo.totalBytes == 0) {
				if (AppConfig.threadCount == 2) {
					downloadNotification.showError(context, "totalByte is 0");
				}
			} else {
				if (AppConfig.threadCount == 2) {
					downloadNotification.updateProgress(dlInfo.currentBytes, dlInfo.totalBytes);
				} else {
					progressBar.setProgress((int) (dlInfo.currentBytes * 100 / dlInfo.totalBytes));
					hasDownedText.setText("已下载（" + dlInfo.currentBytes * 100 / dlInfo.totalBytes + "%)");
					loadedSizeText.setText(AppUtils2.formatSize(dlInfo.currentBytes));
					if (totalSizeText.getText().equals("/--MB")) {
						totalSizeText.setText("/" + AppUtils2.formatSize(dlInfo.totalBytes));
					}
				}
				if (4 == dlInfo.status) {
					DownloadsHelper.deleteByContentIds(context, dlInfo.contentId);
				} else {
					Logger.debug(TAG, "----downloadListener-dlInfo.status=" + dlInfo.status);
					if (dlInfo.currentBytes == dlInfo.totalBytes) {
						dlInfo.status = 3;
					} else {
						dlInfo.status = -1;
					}
					DownloadsHelper.updateDownload(context, dlInfo);
				}
			}
		}

		@Override
		public void preDownload(DownloadInfo dlInfo) {
			if (AppConfig.threadCount == 2) {
				downloadNotification.showProgress(context, AppConfig.localPath, dlInfo);
			} else {
				updateDialog.getDialog().findViewById(R.id.dialog_factory_bt_ok).setVisibility(View.GONE);
				updateDialog.getDialog().findViewById(R.id.dialog_factory_bt_cancle).setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
			}
			DownloadInfo download = DownloadsHelper.getDownloadByContentId(context, dlInfo.contentId);
			if (null == download) {
				DownloadsHelper.insertDownload(context, dlInfo);
			} else {
				DownloadsHelper.updateDownload(context, dlInfo);
			}

		}

		@Override
		public void finishDownload(DownloadInfo dlInfo) {
			DownloadsHelper.updateDownload(context, dlInfo);
			if (AppConfig.threadCount == 2) {
				downloadNotification.showFinished(context, dlInfo);
			} else {
				progressLayout.setVisibility(View.GONE);
				installButton.setVisibility(View.VISIBLE);
				ActionReport action = new ActionReport(63, null);
				BaseApplication.getInstance().getActionReports().add(action);
			}
		}

		@Override
		public void errorDownload(DownloadInfo dlInfo, ApiException error) {
			if (AppConfig.threadCount == 2) {
				downloadNotification.showError(context, error.getCode() + ":" + error.getMessage());
			}
			DownloadsHelper.updateDownload(context, dlInfo);
			TYSXService.downloadStatus = DownloadsHelper.getDownloadByContentId(context, dlInfo.contentId).id;
		}
	};

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	@SuppressWarnings("static-access")
	private void handleIntent(Intent intent) {
		if (intent.getAction() != null && intent.getAction().equals("ACTION_SHOW_DETAIL_FROM_WIDGET")) {
			widgetIntent = intent;
			AppWidgetBean appWidgetBean = (AppWidgetBean) intent.getParcelableExtra("intent_widget");
			Bundle bundle = new Bundle();
			bundle.putString("contentId", appWidgetBean.getContentId());
			bundle.putString("productId", appWidgetBean.getProductId());
			bundle.putString("clickParam", appWidgetBean.getClickParam());
			bundle.putString("auth_action", "play_video");
			if ("0".equals(appWidgetBean.getClickType())) {
				int clickParam;
				try {
					clickParam = Integer.valueOf(appWidgetBean.getClickParam());
				} catch (Exception e1) {
					e1.printStackTrace();
					Logger.error(TAG, e1.toString());
					return;
				}
				switch (clickParam) {
				case 0:
				case 3:
				case 4:
					if (FreeProductProvider.isFreeProductExist(context, appWidgetBean.getProductId())
							|| AppUtils2.checkLogin(context)) {
						intent.setClass(this, VideoDetailNewActivity.class);
						intent.putExtra("contentId", appWidgetBean.getContentId());
						intent.putExtra("clickParam", appWidgetBean.getClickParam());
						intent.putExtra("productId", appWidgetBean.getProductId());
						intent.putExtra("auth_action", "play_video");
						startActivity(intent);
						widgetIntent = null;

					}
					break;
				case 1:
				case 2:
					intent.setClass(this, LiveInteractActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					widgetIntent = null;

					break;
				case 5:
					if (FreeProductProvider.isFreeProductExist(context, appWidgetBean.getProductId())
							|| AppUtils2.checkLogin(context)) {
						intent.setClass(this, VideoDetailNewActivity.class);
						intent.putExtra("contentId", appWidgetBean.getContentId());
						intent.putExtra("clickParam", appWidgetBean.getClickParam());
						intent.putExtra("productId", appWidgetBean.getProductId());
						intent.putExtra("ACTION_SHOW_DETAIL_FROM_WIDGET", "widget");
						intent.putExtra("auth_action", "play_video");
						startActivity(intent);
						widgetIntent = null;

					}
					break;

				case 6:
					if (FreeProductProvider.isFreeProductExist(context, appWidgetBean.getProductId())
							|| AppUtils2.checkLogin(context)) {
						intent.setClass(this, VideoDetailNewActivity.class);
						intent.putExtra("contentId", appWidgetBean.getContentId());
						intent.putExtra("clickParam", appWidgetBean.getClickParam());
						intent.putExtra("productId", appWidgetBean.getProductId());
						intent.putExtra("auth_action", "play_video");
						startActivity(intent);
						widgetIntent = null;

					}
					break;
				}

			}

		}

		/** 消息推送列表触发栏目局点 */
		if (intent.getAction() != null && intent.getAction().equals("ACTION_SHOW_DETAIL_FROM_NOTIFICATION")) {

			MessageBean bean = null;
			if (intent.hasExtra("msg")) {
				bean = intent.getParcelableExtra("msg");
			}

			RecommendViewUtil.dealWithClickType(context, AppUtils2.convertMessage(bean));

		}
	}

	public void registerUserRefreshReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalvafen.tyikan.user.refresh");
		registerReceiver(userRefreshReceiver, intentFilter);
	}

	private BroadcastReceiver userRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zalvafen.tyikan.user.refresh")) {
				if (widgetIntent != null) {
					handleIntent(widgetIntent);
				}
			}
		}
	};

	public void selectMenu(int index) {
		int selectID = 0;
		switch (index) {
		case 0:
			selectID = R.id.rbtn_menu_recommended;
			break;
		case 1:
			selectID = R.id.rbtn_menu_channel;
			break;
		case 2:
			selectID = R.id.rbtn_menu_live;
			break;
		case 3:
			selectID = R.id.rbtn_menu_interactive;
			break;
		case 4:
			selectID = R.id.rbtn_menu_users;
			break;
		default:
			selectID = R.id.rbtn_menu_recommended;
			break;
		}
		menuGroup.check(selectID);
		int childCount = menuGroup.getChildCount();

		// 遍历改变底部button元素颜色
		for (int i = 0; i < childCount; i++) {
			if (menuGroup.getChildAt(i).getId() == selectID) {
				((RadioButton) menuGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.lightred));
			} else {
				break;
			}
		}
	}

	public void bindMenuClicks() {
		int childCount = menuGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			((RadioButton) menuGroup.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	@Override
	protected void onResume() {
		Logger.info(TAG, "--> onResume");
		super.onResume();
		if (remindEnabled) {
			refreshLiveRemind();
		}
		TysxStats.onActivityResume(TAG, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log2.pausePage(TAG);
		TysxStats.onActivityPause(TAG, "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeAppReceiver);
		closeAppReceiver = null;
		unregisterReceiver(orderLiveReceiver);
		unregisterReceiver(userRefreshReceiver);

		if (Logger.inUnitTest) {
			Log.i(TAG, "In unit test. Do not kill process.");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 切换主页底部tab时，显示主页顶部标题栏
		titleLayout.setVisibility(View.VISIBLE);
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {

			((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.black));

			if (checkedId == group.getChildAt(i).getId()) {
				((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.lightred));
			}
		}

		switch (checkedId) {
		case R.id.ibtn_title_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.rbtn_menu_recommended:
			timeMode = false;
			titleLayout.setVisibility(View.VISIBLE);
			TysxStats.onEvent(10501, "");
			tabHost.setCurrentTabByTag("recommended");
			break;
		case R.id.rbtn_menu_channel:
			timeMode = false;
			titleLayout.setVisibility(View.VISIBLE);
			TysxStats.onEvent(10502, "");
			tabHost.setCurrentTabByTag("channel");
			break;
		case R.id.rbtn_menu_live:
			timeMode = false;
			titleLayout.setVisibility(View.VISIBLE);
			TysxStats.onEvent(10503, "");
			tabHost.setCurrentTabByTag("live");
			break;
		case R.id.rbtn_menu_interactive:
			timeMode = false;
			ActionReport reportEntry = new ActionReport(44, null);
			BaseApplication.getInstance().getActionReports().add(reportEntry);
			titleLayout.setVisibility(View.GONE);
			TysxStats.onEvent(10504, "");
			tabHost.setCurrentTabByTag("interactive");
			break;
		case R.id.rbtn_menu_users:
			ActionReport reportMy = new ActionReport(45, null);
			BaseApplication.getInstance().getActionReports().add(reportMy);
			timeMode = false;
			titleLayout.setVisibility(View.VISIBLE);
			TysxStats.onEvent(10505, "");
			tabHost.setCurrentTabByTag("users");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_search:
			ActionReport reportEntry = new ActionReport(42, null);
			BaseApplication.getInstance().getActionReports().add(reportEntry);
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.btn_title_time:
			ActionReport reportTime = new ActionReport(43, null);
			BaseApplication.getInstance().getActionReports().add(reportTime);
			timeMode = true;
			titleLayout.setVisibility(View.GONE);
			tabHost.setCurrentTabByTag("interactive");
			((RadioButton) menuGroup.getChildAt(3)).setChecked(true);
			break;
		case R.id.btn_title_interactive:
			startActivity(new Intent(this, InteractiveActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == 1) {
			WeatherMini.weatherImage.setImageResource(R.drawable.icon_weather_null);
			WeatherMini.locationText.setText(intent.getStringExtra("cityname"));
			WeatherMini.temperatureText.setText("--/--");
			WeatherMini.getInstance(this).new WeatherTask(this).execute(intent.getStringExtra("id"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (BaseActivity.getCurrentActivity().getClass().equals(RecommendedActivity.class)) {
				BaseActivity.getCurrentActivity().showAppExitDialog();
				return true;
			} else if (BaseActivity.getCurrentActivity().getClass().equals(ChannelNewActivity.class)
					|| BaseActivity.getCurrentActivity().getClass().equals(LiveNewActivity.class)
					|| BaseActivity.getCurrentActivity().getClass().equals(UserCenterNewActivity.class)
					|| BaseActivity.getCurrentActivity().getClass().equals(DownloadActivity.class)) {
				MainActivity.getInstance().selectMenu(0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void registerOrderLiveReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalvafen.tyikan.order.live");
		registerReceiver(orderLiveReceiver, intentFilter);
	}

	private BroadcastReceiver orderLiveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zalvafen.tyikan.order.live")) {
				if (remindEnabled) {
					refreshLiveRemind();
				}
			}
		}
	};

	public void refreshLiveRemind() {
		Map<String, Integer> msgCount = MessageDao.getUnreadCounts(context);
		try {
			if (msgCount.size() > 0 && null != msgCount) {
				int all = msgCount.get("0") + msgCount.get("1")
						+ msgCount.get("2") + msgCount.get("3");
				if (all != 0) {
					liveRemindText.setVisibility(View.VISIBLE);
				} else {
					liveRemindText.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				remindEnabled = true;
				refreshLiveRemind();
				break;
			case 2:
				remindEnabled = false;
				liveRemindText.setVisibility(View.INVISIBLE);
				break;
			case reportWhat:
				TysxStats.startReport(context);
				break;
			}
		}
	};
	private final int reportWhat = 3;

	/**
	 *  升级对话框，按钮监听器
	 */
	class UpdateDialogListener implements MessageDialog.DialogButtonListener {

		Bundle bundle = null;

		UpdateDialogListener(Bundle bundle) {
			this.bundle = bundle;
		}

		@Override
		public void btnNeutralClickListener(View v) {

			// 下载完成
			DownloadInfo dlInfo = DownloadsHelper.getDownloadByContentId(context, new DownloadInfo(context, bundle.getString("path")).contentId);
			if (dlInfo.status == 3) {
				String fullPath = dlInfo.filePath;
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file://" + fullPath), "application/vnd.android.package-archive");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}

		@Override
		public void btnCloseClickListener(View v) {
			System.exit(0);
		}

		@Override
		public void btnLeftClickListener(View v) {
		}

		@Override
		public void btnRightClickListener(View v) {
			if (AppConfig.threadCount == 1) {
				bindDownloadViews();
			}
			downloadOrInstall(bundle.getString("path"));
		}
	}

	/**
	 *  检测并弹出升级对话框，提示升级
	 * @param bundle
	 */
	private void checkUpdate(Bundle bundle) {
		if (null != bundle) {
			updateDialog = new MessageDialog(context);
			AppConfig.threadCount = bundle.getInt("isupdate");

			if (!bundle.containsKey("statuscode")) {
				// 强制更新
				if (2 == bundle.getInt("isupdate") && AppUtils2.isNewerVersion(context, bundle.getString("version"))
						&& AppUtils2.isUpdatePromptAllowed(context)) {
					TYSXService.downloadingMessage = bundle.getString("version");
					updateDialog.showUpdateDialog(bundle.getString("version"), true, bundle.getString("description"), new UpdateDialogListener(bundle));
					ActionReport action = new ActionReport(51, null);
					BaseApplication.getInstance().getActionReports().add(action);

					// 显示升级对话框
				} else if (1 == bundle.getInt("isupdate") && AppUtils2.isNewerVersion(context, bundle.getString("version"))) {
					TYSXService.downloadingMessage = bundle.getString("version");
					updateDialog.showUpdateDialog(bundle.getString("version"), false, bundle.getString("description"), new UpdateDialogListener(bundle), true);
					ActionReport action = new ActionReport(51, null);
					BaseApplication.getInstance().getActionReports().add(action);

				} else if (AppUtils2.isNewerVersion(context, bundle.getString("version")) && !AppUtils2.isUpdatePromptAllowed(context)) {
					DownloadInfo info = new DownloadInfo(context, bundle.getString("path"));
					DownloadInfo dlInfo = DownloadsHelper.getDownloadByContentId(context, info.contentId);
					if (null != dlInfo && (dlInfo.status == 2 || dlInfo.status == -1)) {
						downloadOrInstall(bundle.getString("path"));
						ActionReport action = new ActionReport(51, null);
						BaseApplication.getInstance().getActionReports().add(action);
					}
				}
			}
		}
	}

}
