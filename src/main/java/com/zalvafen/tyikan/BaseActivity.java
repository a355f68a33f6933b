/*
 * Serves as the shared base for the app's activities. onCreate registers each screen, either with
 * ActivityRecorder (for the main tab screens) or with ActivityStack, and registers a close-app
 * receiver. It then relaunches the app if the measured font height differs from the value
 * LoadingActivity stored; otherwise it creates the dialog helper and calls the subclass's
 * setBaseValues. Between onResume and onPause it listens for connectivity changes, keeps
 * UserSession's network type current and shows a dialog or toast, while publishing itself through
 * the static currentActivity and currentTime. It also routes menu and back-key actions, runs the
 * exit sequence and toggles the views passed to setSubContentView.
 */
package com.zalvafen.tyikan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.tyikan.asynctasks.ClearCacheTask;
import com.zalvafen.tyikan.broadcast.CloseAppReceiver;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.debug.DebugInfo;
import com.zalvafen.tyikan.download.DownloadHelper;
import com.zalvafen.tyikan.reporter.ReportLogStore;
import com.zalvafen.tyikan.ui.activity.LoadingActivity;
import com.zalvafen.tyikan.util.ActivityRecorder;
import com.zalvafen.tyikan.util.ActivityStack;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Log2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.NetworkUtils;
import com.zalvafen.tyikan.util.RequestManager;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.view.MessageDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import roboguice.activity.RoboFragmentActivity;

public abstract class BaseActivity extends RoboFragmentActivity {

	/**
	 * Set by the constructor to the runtime subclass's simple name and used as the log tag and as
	 * the page name sent to Log2 and TysxStats; subclasses may overwrite it in setBaseValues.
	 */
	protected String TAG;

	/**
	 * Overwritten by every BaseActivity in onResume and never cleared here, so it keeps pointing
	 * at the last resumed activity even after that activity pauses; the connectivity receiver
	 * reads it to choose its exclusions.
	 */
	private static BaseActivity currentActivity;

	/**
	 * Epoch milliseconds at which currentActivity was last resumed.
	 */
	private static long currentTime;

	/**
	 * Empty means no label; otherwise "pL:" plus the label is sent to the stats calls on both
	 * resume and pause.
	 */
	protected String pageLable = "";// 统计用的页面标签

	/**
	 * Listens for the package-specific close action that appExit broadcasts as its last step;
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private CloseAppReceiver closeApp;

	/**
	 * Created only on the non-restart path of onCreate; the connectivity receiver checks for null
	 * before showing or dismissing the network error dialog.
	 */
	private MessageDialog dlgFactory = null;

	public BaseActivity() {
		this.TAG = this.getClass().getSimpleName();
	}

	/**
	 * Called at the end of the base onCreate, only when no restart is triggered, after the
	 * receivers are registered and dlgFactory exists; because subclasses call super.onCreate
	 * first, it runs before their setContentView.
	 */
	protected abstract void setBaseValues();

	/**
	 * 监听网络变化的广播
	 */
	private BroadcastReceiver connectReciver = new BroadcastReceiver() {
		// Reacts only to connectivity broadcasts, and does nothing while the last resumed activity
		// is the loading, download, settings or about screen or one of the two player screens.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

				boolean noConnectivity = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

				if (!(BaseActivity.currentActivity instanceof LoadingActivity)
						&& !(BaseActivity.currentActivity instanceof DownloadActivity)
						&& !(BaseActivity.currentActivity instanceof SystemSettingActivity)
						&& !(BaseActivity.currentActivity instanceof AboutActivity)
						&& !(BaseActivity.currentActivity instanceof VideoPlayerPortAndLandActivity)
						&& !(BaseActivity.currentActivity instanceof VideoPlayerLandActivity)) {

					if (noConnectivity) {// 网络不可用

						if (dlgFactory != null && !dlgFactory.isShowing()) {
							dlgFactory
									.showOneButtonDialog(getString(R.string.dialog_title_error),
											getString(R.string.net_error_warning),
											null, null, true);
						}
					} else {// 网络可用

						// A negative stored type means none has been recorded yet; seeding it here
						// makes the comparison below equal, so for example a stored -1 with active
						// Wi-Fi (1) becomes 1 and no toast appears on that first connection.
						if (UserSession.getInstance().getNetworkType() < 0) {
							UserSession.getInstance().setNetworkType(
									NetworkUtils.getActiveNetworkType(context));
						}

						if (dlgFactory != null && dlgFactory.isShowing()) {
							dlgFactory.dismissDialog();
						}

						int networkType = NetworkUtils.getActiveNetworkType(context);

						// 网络类型（WIFI或者2G/3G/4G）变更时提示
						if (UserSession.getInstance().getNetworkType() != networkType) {
							// Only types 0 and 1 produce a toast; any other value changes the
							// stored type silently.
							switch (networkType) {
							case 0:// 2g/3g/4g网络
								new MessageDialog(context)
										.showToast(context
												.getString(R.string.toast_loading_mobile),
												Toast.LENGTH_SHORT);
								break;
							case 1:// wifi网络
								new MessageDialog(context)
										.showToast(context
												.getString(R.string.toast_loading_wifi),
												Toast.LENGTH_SHORT);
								break;
							}

							UserSession.getInstance().setNetworkType(
									NetworkUtils.getActiveNetworkType(context));
						}
					}
				}
			}
		}
	};

	/**
	 * 展示区域
	 */
	protected View[] mSubContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Matches on simple class names: these five main tab screens are recorded by their
		// toString(), and every other activity joins ActivityStack, which the restart path below
		// empties with finishAll.
		if (this.getClass().getSimpleName()
				.equals(RecommendedActivity.class.getSimpleName())
				|| this.getClass().getSimpleName()
						.equals(ChannelNewActivity.class.getSimpleName())
				|| this.getClass().getSimpleName()
						.equals(LiveNewActivity.class.getSimpleName())
				|| this.getClass().getSimpleName()
						.equals(DownloadActivity.class.getSimpleName())
				|| this.getClass().getSimpleName()
						.equals(UserCenterNewActivity.class.getSimpleName())) {
			ActivityRecorder.getInstance().recordActivity(this.toString());
		} else {
			ActivityStack.getInstance().addActivity(this); // 添加到Activity堆栈
		}

		// 注册关闭应用广播
		closeApp = new CloseAppReceiver(this);
		// The action string is the package name plus CloseAppReceiver.ACTION, the same string
		// appExit broadcasts, so every created activity receives the exit signal.
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction(getPackageName().toString() + "."
				+ CloseAppReceiver.ACTION);
		registerReceiver(closeApp, ifilter);

		// Only LoadingActivity stores the reference height; any other activity compares against
		// whatever AppConfig.progress already holds.
		if (this instanceof LoadingActivity) {
			AppConfig.progress = getFontHeight();
		}

		// On a mismatch, dialog setup and setBaseValues are both skipped, so the subclass's
		// onCreate continues without them.
		if (getFontHeight() != AppConfig.progress) {// 当屏幕的字体大小改变， 屏幕的密度发生改变时，需要重新启动app
			Intent intent = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 关闭其它已经打开的activity
			startActivity(intent);

			// 结束应用
			ActivityStack.getInstance().finishAll();
			finish();
		} else {
			// 初始化对话框工厂
			dlgFactory = new MessageDialog(this);

			setBaseValues();
		}
	}

	/** 加载图片资源 **/
	public void loadRecycleImages() {
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.trace(this.getClass().getSimpleName());
		Logger.log(TAG, "onResume");
		// The receiver is registered here and unregistered in onPause, so network changes are
		// handled only while this activity is in the foreground.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectReciver, filter);

		/***************** 以下是集中统计sdk的设置 */
		Log2.resumePage(this.TAG);
		TysxStats.onActivityResume(this.TAG, (TextUtils.isEmpty(pageLable) ? ""
				: "pL:" + pageLable));
		currentActivity = this;
		currentTime = new Date().getTime();

		// Does nothing in this class; subclasses override it to reload images on every resume.
		loadRecycleImages();
	}

	/**
	 * 获取当前的Activity，对于receiver很有用途
	 */
	public static BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * 获取当前Activity被加载的时间点
	 */
	public static long getCurrentTime() {
		return currentTime;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * Measures a new Paint at text size 10 and returns descent minus top (top is negative), giving
	 * a full line height; onCreate compares this value with AppConfig.progress.
	 */
	protected float getFontHeight() {
		Paint paint = new Paint();
		paint.setTextSize(10);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.top;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.trace(getPackageName());

		// Any failure is only printed, so the pause stats below are still recorded.
		try {
			unregisterReceiver(connectReciver);
		} catch (Exception e) {
			// receiver not registered or it is unregistered twice
			e.printStackTrace();
		}

		Log2.pausePage(this.TAG);
		TysxStats.onActivityPause(this.TAG, (TextUtils.isEmpty(pageLable) ? ""
				: "pL:" + pageLable));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log(TAG, "onDestroy");
		// All three RequestManager calls use this activity's toString() as the key, the same
		// string ActivityRecorder receives for the tab screens.
		RequestManager.getInstance().cancelRequests(this.toString());
		RequestManager.getInstance().releaseRequests(this.toString());
		RequestManager.getInstance().pauseRequests(this.toString());
		ActivityStack.getInstance().removeActivity(this); // 从Activity堆栈中移除
		if (closeApp != null) {
			unregisterReceiver(closeApp);// 解除注册
		}
		connectReciver = null;
		closeApp = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger.log(TAG, "onCreateOptionsMenu");
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.base_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		super.onOptionsItemSelected(item);

		// Each known item records a numbered stats event before acting and returns true; unknown
		// items return the superclass result.
		switch (item.getItemId()) {
		case R.id.menu_item_about:
			TysxStats.onEvent(10508, "");// 统计
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.menu_item_clear:
			TysxStats.onEvent(10509, "");// 统计

			new ClearCacheTask(BaseActivity.this).execute();// 清理缓存
			break;
		case R.id.menu_item_exit:
			TysxStats.onEvent(10510, "");// 统计
			showAppExitDialog();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.log(TAG, "onStop");
		// Pauses every request, not just this activity's, each time any activity stops.
		RequestManager.getInstance().pauseAll();
	}

	/**
	 * Only the back key is intercepted, and only on the five main tab screens: it either opens the
	 * exit dialog or switches MainActivity to menu index 0 and returns true, so the default finish
	 * does not run; all other keys and screens use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// UserCenterNewActivity matches this first branch, so the second branch never sees it.
			// On the recommended tab the exit dialog opens.
			if (this.getClass().equals(RecommendedActivity.class)
					|| this.getClass().equals(UserCenterNewActivity.class)) {// 如果是推荐页面和用户中心的话
																				// 返回键有两个功能
																				// 若为推荐页面
																				// 则退出应用
																				// 若为用户中心
																				// 则跳转到推荐页面
				if (MainActivity.menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_recommended) { // 推荐页

					// 当在推荐页面点击返回键时弹出退出对话框
					showAppExitDialog();

				} else {
					// Index 0 is treated as the recommended tab, matching the
					// rbtn_menu_recommended check above; this relies on MainActivity's static
					// instance being present.
					MainActivity.getInstance().selectMenu(0);// 选择推荐
				}
			} else if (this.getClass().equals(ChannelNewActivity.class)
					|| this.getClass().equals(LiveNewActivity.class)
					|| this.getClass().equals(UserCenterNewActivity.class)
					|| this.getClass().equals(DownloadActivity.class)) {
				MainActivity.getInstance().selectMenu(0);// 选择推荐
			} else {
				result = super.onKeyDown(keyCode, event);
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/** 退出弹窗 **/
	protected void showAppExitDialog() {
		// 判断是否是360合作商
		Properties properties = AppUtils2.loadProperties(
				"vendor.properties", this);
		// The vendor properties file decides which dialog appears: a cooperation key equal to the
		// partner value shows the variant with a security-app prompt, which is told whether a
		// correctly signed copy is installed; a missing or different value shows the plain exit
		// dialog.
		if (!TextUtils.isEmpty((CharSequence) properties
				.get(AppConfig.cooperationKey))
				&& properties.get(AppConfig.cooperationKey).equals("360")) {
			new MessageDialog(this).showExitDialogWithSecurityPrompt(isMobileSafeInstalled(this),
					new MessageDialog.DialogListener() {

						@Override
						public void onConfirm(View checkboxView) {
							// These are static MessageDialog flags; the download page opens only
							// when download was chosen and the app is flagged as not installed,
							// and appExit runs on every confirm.
							if (MessageDialog.downloadSecurityApp) {// 是否勾选了“下载”
								if (!MessageDialog.securityAppInstalled) {
									// 跳转到下载360的页面
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(Uri
											.parse("http://shouji.360.cn/360safe/101259/360MobileSafe.apk"));
									startActivity(intent);
								}
							}
							appExit();
						}

						@Override
						public void onCancel(View checkboxView) {
						}
					});
		} else {
			new MessageDialog(this).showExitDialog(new MessageDialog.DialogListener() {
				@Override
				public void onConfirm(View checkboxView) {
					appExit();
				}

				@Override
				public void onCancel(View checkboxView) {
				}
			});
		}

	}

	/** 离线专区退出弹窗 **/
	protected void showOfflineViewExitDialog() {
		new MessageDialog(this).showExitDialog(new MessageDialog.DialogListener() {
			@Override
			public void onConfirm(View checkboxView) {
				// Records an offline-tagged exit event before appExit records its own user-tagged
				// one.
				TysxStats.appExit("offline");// 强制finish下统计下
				appExit();
			}

			@Override
			public void onCancel(View checkboxView) {
			}
		});
	}

	/**
	 * The close-app broadcast is sent last, after downloads are paused, the exception log is
	 * written, the exit broadcast is sent and the free-data tables are cleared.
	 */
	protected void appExit() {

		/** 退出应用之前暂停下载任务 **/
		DownloadHelper.pauseAll(BaseActivity.this);

		AppUtils2.appRunning = false;
		AppUtils2.exiting = false;
		AppConfig.stopped = false;
		String LOG_FILE = "exception.log";
		ReportLogStore.getInstance().writeLog(BaseActivity.this, LOG_FILE,
				DebugInfo.getInstance().getLog());

		/**
		 * 退出应用时发送广播
		 */
		Intent intent = new Intent();
		intent.setAction("com.zalvafen.tyikan.exitapp");
		sendBroadcast(intent);
		Log2.exit(this.TAG);
		// 清除免流量相关数据
		FreeLiveIdHelper.deleteAllChannels(BaseActivity.this);
		LiveChannelsProvider.deleteLiveChannels(BaseActivity.this);
		FreeProductProvider.deleteAllFreeProducts(BaseActivity.this);
		String strUserId = AppUtils2.getUserId(BaseActivity.this);

		/**
		 * 统计app退出，strUserId没有登录则赋值为null方便服务端统计
		 */
		TysxStats.appExit("uId:"
				+ (TextUtils.isEmpty(strUserId) ? "null" : strUserId));
		sendBroadcast(new Intent(BaseActivity.this.getPackageName().toString()
				+ "." + CloseAppReceiver.ACTION));
	}

	/**
	 * Does nothing here; subclasses override it to receive loaded data together with a type code.
	 */
	public void setLoadData(Object data, int type) {
	}

	/**
	 * 显示异常信息
	 * 
	 * @param msg
	 */
	public View showErrorView(String msg) {
		// Fills the R.string.error format with msg and lets AppContext build the error view for
		// this activity, returning that view.
		return AppContext.getInstance().showErrorView(
				this,
				StringUtils
						.format(AppContext.getInstance().getContext()
								.getString(R.string.error), msg));
	}

	/**
	 * 显示加载状态
	 */
	public void showLoadView() {
		AppContext.getInstance().showLoading(this);
	}

	/**
	 * 显示主要内容
	 */
	public void showContentView() {
		// A null or empty array and any null entries are skipped, so calling this before
		// setSubContentView has no effect.
		if (mSubContentView != null && mSubContentView.length > 0) {
			for (int i = 0; i < mSubContentView.length; i++) {
				View subContentView = mSubContentView[i];
				if (subContentView == null)
					continue;
				subContentView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏主要内容
	 */
	public void hideContentView() {
		if (!CollectionUtils.isEmpty(Arrays.asList(mSubContentView))) {
			for (int i = 0; i < mSubContentView.length; i++) {
				View subContentView = mSubContentView[i];
				if (subContentView == null)
					continue;
				// GONE also removes each view from layout, unlike INVISIBLE.
				subContentView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 隐藏加载状态
	 */
	public void hideLoadView() {
		AppContext.getInstance().hideLoading(this);
	}

	/**
	 * 隐藏异常信息
	 */
	public void hideErrorView() {
		AppContext.getInstance().hideError(this);
	}

	/**
	 * 显示空信息
	 * 
	 * @param msg
	 */
	public View showEmptyView(String msg) {
		// Unlike showErrorView, no activity is passed to AppContext; the caller receives the
		// created view.
		return AppContext.getInstance().createEmptyView(
				StringUtils.format(AppContext.getInstance().getContext()
						.getString(R.string.empty), msg));
	}

	/**
	 * 隐藏空信息
	 */
	public void hideEmptyView() {
		AppContext.getInstance().hideEmpty(this);
	}

	/**
	 * 设置需要隐藏和现实的View
	 * 
	 * @param views
	 */
	public void setSubContentView(View... views) {
		// Keeps the caller's array itself; the show and hide methods iterate over it later.
		mSubContentView = views;
	}

	/** 360验证正版 **/
	public static boolean isMobileSafeInstalled(Context context) {
		// Checks the exact package name, plus any name with the OEM prefix other than the pad and
		// TV variants, and returns true for the first one whose signing certificate MD5, as hex
		// and compared case-insensitively, equals the expected value; otherwise it returns false.
		List<ApplicationInfo> installedApplications = context
				.getPackageManager().getInstalledApplications(0);
		final String MOBILE_SAFE = "com.qihoo360.mobilesafe";
		final String MOBILE_SAFE_FOR_OEM = "com.qihoo360.mobilesafe_";
		final String MOBILE_SAFE_FOR_PAD = "com.qihoo360.mobilesafe_mobilepad";
		final String MOBILE_SAFE_FOR_TV = "com.qihoo360.mobilesafe_tv";
		for (ApplicationInfo applicationInfo : installedApplications) {
			String packageName = applicationInfo.packageName;
			if (packageName.equals(MOBILE_SAFE)
					|| (packageName.startsWith(MOBILE_SAFE_FOR_OEM)
							&& !packageName.equals(MOBILE_SAFE_FOR_PAD) && !packageName
								.equals(MOBILE_SAFE_FOR_TV))) {
				try {
					PackageInfo packageInfo = context.getPackageManager()
							.getPackageInfo(packageName,
									PackageManager.GET_SIGNATURES);
					if (packageInfo != null) {
						if (packageInfo.signatures != null
								&& packageInfo.signatures.length > 0) {
							Signature[] signatures = packageInfo.signatures;
							for (Signature signature : signatures) {
								String string = getMD5(signature.toByteArray());
								if ("dc6dbd6e49682a57a8b82889043b93a8"
										.equalsIgnoreCase(string))
								{
									return true;
								}
							}
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					// do nothing if the 360MobileSafe isn't installed. Just
					// continue!
				}
			}
		}
		return false;
	}

	private static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder ret = new StringBuilder(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			int b;
			// Masking after the shift discards sign extension: byte -1 (0xFF) >> 4 is -1, and &
			// 0x0f gives 15, so the byte is written as "ff". Null input returns null.
			b = 0x0f & (bytes[i] >> 4);
			ret.append("0123456789abcdef".charAt(b));
			b = 0x0f & bytes[i];
			ret.append("0123456789abcdef".charAt(b));
		}
		return ret.toString();
	}

	/**
	 * Returns null when the MD5 algorithm is unavailable; getMD5 then yields null, which
	 * equalsIgnoreCase treats as no match.
	 */
	private static byte[] MD5(byte[] data) {
		byte[] result = null;
		MessageDigest digest = null;
		try {
			digest = java.security.MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		if (digest != null) {
			digest.update(data);
			result = digest.digest();
		}
		return result;
	}

	private static String getMD5(byte[] bytes) {
		return bytesToHexString(MD5(bytes));
	}
}
