/*
 * Shows and edits the app's settings (switches, video quality, network-warning choice, cache size,
 * download folder) and links to other screens, update checks and pushing to a DLNA renderer.
 * Stored values come from AppUtils2. refreshSettings copies them into fields and paints the views,
 * from onCreate and again from each onResume. Switch toggles save at once. onClick dispatches the
 * rows by view id, and the remote-control button goes through pushToRemoteRender, which may ask
 * the user to pick a renderer before launching PushAndRecomendActivity.
 */
package com.zalvafen.tyikan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.tyikan.asynctasks.ClearCacheTask;
import com.zalvafen.tyikan.asynctasks.UpdateTask;
import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.dlna.DlnaHelper;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.service.TYSXService;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.SlipButton;

import java.util.List;

/**
 * 系统设置Activity
 */
public class SystemSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Action string that pushSwitchListener sends to TYSXService; with this package it reads
	 * "com.zalvafen.tyikan.SystemSettingActivity.push".
	 */
	public static final String PUSH_ACTION = SystemSettingActivity.class
			.getName() + ".push";

	private String downloadDir;// 下载目录
	/**
	 * "1" ticks videoNormalView and "2" ticks videoHighView; any other value, null included,
	 * leaves both unticked.
	 */
	private String videoQuality;// 视频画质
	/**
	 * "1", "2" and "3" tick netFirstView, netNoneView and netLoginView in that order; any other
	 * value ticks none.
	 */
	private String netWarning;// 网络提示
	/**
	 * Copies of the stored switches, reloaded by refreshSettings; acceptPush, continuePlay and
	 * flowWarning are written again in onDestroy, while programSeries is saved only by its toggle
	 * listener.
	 */
	private boolean acceptPush, continuePlay, programSeries, flowWarning;// 各开关状态
	/**
	 * Inverse of sevenDaySwitch, true when the switch is off; it selects the stored remind time, 0
	 * when true and seven days ahead when false.
	 */
	private boolean sevenDayNoWarning;
	/**
	 * Set to this activity in onCreate before initViews, so the toggle listeners can use it.
	 */
	private Context context;// 上下文
	private Drawable unselectedIcon, selectedIcon;// 选中标记

	// 各个条目
	private TextView subscriptionView, inviteFriendsView, inviteOrderView,
			downloadDirView, cleanCacheView, videoNormalView, videoHighView,
			netFirstView, netNoneView, netLoginView, feedbackView, helpView,
			checkUpdateView, aboutAppView, titleView;
	private Button remoteControlButton;
	private SlipButton pushSwitch, continuePlaySwitch, flowWarningSwitch,
			sevenDaySwitch, programSeriesSwitch;
	private TextView titleBackBtn;
	/**
	 * Rows that hold the switches; dispatchKeyEvent moves focus from a focused row to its switch.
	 */
	private LinearLayout switchLine1, switchLine2, switchLine3;

	@Override
	public void setBaseValues() {
		TAG = SystemSettingActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting_layout);
		context = this;
		// initViews must run before refreshSettings, which dereferences the views and the tick
		// icons that initViews sets up.
		initViews();
		refreshSettings();
	}

	/**
	 * Cleared after the first no-card toast so that later refreshes from onResume don't show it
	 * again for this activity instance.
	 */
	private boolean firstSdCardCheck = true;

	/*
	 * 刷新设置状态
	 */
	private void refreshSettings() {
		// Reloads every value from AppUtils2 and redraws the views, so a change made in another
		// screen (such as the download directory) shows on return. Video quality and net warning
		// clicks only set the fields; those two are written back to AppUtils2 in onPause and onDestroy.
		downloadDir = AppUtils2.getDownloadDir(SystemSettingActivity.this);// 下载目录
		videoQuality = AppUtils2.getVideoQuality(SystemSettingActivity.this);// 视频画质
		netWarning = AppUtils2.getNetWarning(SystemSettingActivity.this);// 网络提示
		acceptPush = AppUtils2.isAcceptPush(SystemSettingActivity.this);// 接收推送消息
		continuePlay = AppUtils2.isContinuePlay(SystemSettingActivity.this);// 节目续播
		programSeries = AppUtils2.isProgramSeries(SystemSettingActivity.this);// 节目系列
		flowWarning = AppUtils2.isFlowWarning(SystemSettingActivity.this); // 流量提醒
		sevenDayNoWarning = AppUtils2.isSevenDayNoWarning(SystemSettingActivity.this);

		// With external storage mounted, the directory row shows the saved path and stays
		// clickable to open DownloadDirSettingActivity; otherwise it shows the insert-card hint
		// and is made unclickable.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downloadDirView.setText(downloadDir);
			downloadDirView.setClickable(true);
		} else {
			String no_sdcard = getString(R.string.download_please_insert_sd);
			downloadDirView.setText(no_sdcard);
			if (firstSdCardCheck) {
				new MessageDialog(this).showToast(no_sdcard, 0);
				firstSdCardCheck = false;
			}

			downloadDirView.setClickable(false);
		}
		// 画质
		videoNormalView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				"1".equals(videoQuality) ? selectedIcon : unselectedIcon, null);
		videoHighView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				"2".equals(videoQuality) ? selectedIcon : unselectedIcon, null);
		// 流量提醒
		netFirstView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				"1".equals(netWarning) ? selectedIcon : unselectedIcon, null);
		netNoneView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				"2".equals(netWarning) ? selectedIcon : unselectedIcon, null);
		netLoginView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				"3".equals(netWarning) ? selectedIcon : unselectedIcon, null);
		// 接收推送
		pushSwitch.setCheck(acceptPush);
		// 节目续播
		continuePlaySwitch.setCheck(continuePlay);
		// 流量提醒
		flowWarningSwitch.setCheck(flowWarning);
		// 下次不提醒7天更新
		sevenDaySwitch.setCheck(!sevenDayNoWarning);
		// 节目系列
		programSeriesSwitch.setCheck(programSeries);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so a first start refreshes twice; firstSdCardCheck keeps
		// the missing-card toast to one.
		refreshSettings();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving here means the refreshSettings in the next onResume reads back the choice just
		// made rather than the older stored value.
		AppUtils2.setVideoQuality(SystemSettingActivity.this, videoQuality);
		AppUtils2.setNetWarning(SystemSettingActivity.this, netWarning);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "onDestroy()");
		Logger.debug(TAG, "save state: \n download dir:" + downloadDir
				+ "\n video quality: " + videoQuality + "\n net warning: "
				+ netWarning + "\n is accept_push_msg: " + acceptPush);
		// downloadDir is never changed on this screen, so this writes back what refreshSettings
		// last read.
		AppUtils2.saveDownloadDir(SystemSettingActivity.this, downloadDir);
		AppUtils2.setVideoQuality(SystemSettingActivity.this, videoQuality);
		AppUtils2.setNetWarning(SystemSettingActivity.this, netWarning);
		AppUtils2.setAcceptPush(SystemSettingActivity.this, acceptPush);
		AppUtils2.setContinuePlay(SystemSettingActivity.this, continuePlay);
		AppUtils2.setFlowWarning(SystemSettingActivity.this, flowWarning);
		// Recomputed from the clock at destroy time: with sevenDayNoWarning false the stored time
		// becomes now plus 7*24*3600*1000 = 604,800,000 ms, which still fits in an int; with it
		// true the stored time is 0.
		AppUtils2.setUpdateRemindTime(this, sevenDayNoWarning ? 0 : (System.currentTimeMillis() + 7 * 24 * 3600 * 1000));
	}

	private LinearLayout switchLine4 = null;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Reads the current cache size for the label; on any exception the label falls back to
		// "0B".
		ClearCacheTask cct = new ClearCacheTask(SystemSettingActivity.this);
		String totalCache = "0B";
		try {
			totalCache = cct.getCache();
		} catch (Exception e) {
			e.printStackTrace();
		}

		titleBackBtn = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(
				R.string.title_system_setting));
		subscriptionView = (TextView) findViewById(R.id.subscription_setting);
		inviteFriendsView = (TextView) findViewById(R.id.invite_friends);
		inviteOrderView = (TextView) findViewById(R.id.invite_order);
		downloadDirView = (TextView) findViewById(R.id.download_dir);
		videoNormalView = (TextView) findViewById(R.id.video_quelity_normal);
		videoHighView = (TextView) findViewById(R.id.video_quelity_high);

		netFirstView = (TextView) findViewById(R.id.net_warning_first);
		netNoneView = (TextView) findViewById(R.id.net_warning_none);
		netLoginView = (TextView) findViewById(R.id.net_warning_login);

		pushSwitch = (SlipButton) findViewById(R.id.btn_push_msg);
		continuePlaySwitch = (SlipButton) findViewById(R.id.btn_program_continue_play);
		flowWarningSwitch = (SlipButton) findViewById(R.id.btn_flow_warning);
		sevenDaySwitch = (SlipButton) findViewById(R.id.btn_seven_no_warning_update);
		programSeriesSwitch = (SlipButton) findViewById(R.id.btn_program_series);

		feedbackView = (TextView) findViewById(R.id.user_center_feedback);
		helpView = (TextView) findViewById(R.id.user_center_help);
		checkUpdateView = (TextView) findViewById(R.id.user_center_check_update);
		aboutAppView = (TextView) findViewById(R.id.user_center_about_app);
		remoteControlButton = (Button) findViewById(R.id.remote_control);

		switchLine1 = (LinearLayout) findViewById(R.id.system_switch_line1);
		switchLine2 = (LinearLayout) findViewById(R.id.system_switch_line2);
		switchLine3 = (LinearLayout) findViewById(R.id.system_switch_line3);
		switchLine4 = (LinearLayout) findViewById(R.id.system_switch_line4);

		cleanCacheView = (TextView) findViewById(R.id.clean_cache);
		cleanCacheView.setText(getString(R.string.clean_cache));

		// 设置下面小字的文字颜色以及文字大小
		Resources res = getResources();
		// E.g. a size string "3.2MB" gives the clean_cache title followed by "  ( 3.2MB )", with
		// clean_cache_hint on the line below.
		String cache_size = "  ( " + totalCache + " )";
		setItemText(cleanCacheView, res.getString(R.string.clean_cache)
				+ cache_size, res.getString(R.string.clean_cache_hint));
		setItemText(videoNormalView,
				getResources().getString(R.string.video_h_quality),
				getResources().getString(R.string.video_n_quality_hint));
		setItemText(videoHighView,
				getResources().getString(R.string.video_s_quality),
				getResources().getString(R.string.video_h_quality_hint));

		setItemText(netFirstView,
				getResources().getString(R.string.net_warning_first),
				getResources().getString(R.string.net_warning_first_hint));
		setItemText(netNoneView,
				getResources().getString(R.string.net_warning_none),
				getResources().getString(R.string.net_warning_none_hint));

		// The login-warning row gets only its title, without the smaller hint line.
		netLoginView.setText(getResources().getString(
				R.string.net_warning_login));

		// 为各个条目设置监听
		subscriptionView.setOnClickListener(this);
		inviteFriendsView.setOnClickListener(this);
		inviteOrderView.setOnClickListener(this);
		downloadDirView.setOnClickListener(this);
		cleanCacheView.setOnClickListener(this);
		titleBackBtn.setOnClickListener(this);
		videoNormalView.setOnClickListener(this);
		videoHighView.setOnClickListener(this);
		netFirstView.setOnClickListener(this);
		netNoneView.setOnClickListener(this);
		netLoginView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		checkUpdateView.setOnClickListener(this);
		aboutAppView.setOnClickListener(this);
		remoteControlButton.setOnClickListener(this);

		// 初始化两个设置所需的图标
		selectedIcon = getResources().getDrawable(
				R.drawable.icon_tick_selected);
		// Both icons must exist before refreshSettings runs, since it passes them to
		// setCompoundDrawablesWithIntrinsicBounds.
		unselectedIcon = getResources().getDrawable(R.drawable.icon_tick);
		// 设置监听
		pushSwitch.setOnToggleListener(pushSwitchListener);
		// Each toggle listener updates its field and saves to AppUtils2 immediately, so these
		// settings are stored even if onDestroy never runs.
		continuePlaySwitch
				.setOnToggleListener(new SlipButton.OnToggleListener() {

					@Override
					public void onToggle(boolean isOn) {
						continuePlay = isOn;
						AppUtils2.setContinuePlay(context, continuePlay);
					}
				});
		programSeriesSwitch
				.setOnToggleListener(new SlipButton.OnToggleListener() {

					@Override
					public void onToggle(boolean isOn) {
						programSeries = isOn;
						AppUtils2.setProgramSeries(context, programSeries);
						
					}
				});
		flowWarningSwitch
				.setOnToggleListener(new SlipButton.OnToggleListener() {

					@Override
					public void onToggle(boolean isOn) {
						flowWarning = isOn;
						AppUtils2.setFlowWarning(context, flowWarning);
					}
				});
		sevenDaySwitch.setOnToggleListener(new SlipButton.OnToggleListener() {

			@Override
			public void onToggle(boolean isOn) {
				// Switch on keeps reminders: isOn true gives sevenDayNoWarning false and a remind
				// time 604,800,000 ms from now; switching off stores 0.
				sevenDayNoWarning = !isOn;
				Logger.debug(TAG, sevenDayNoWarning + "");
				AppUtils2.setUpdateRemindTime(SystemSettingActivity.this, sevenDayNoWarning ? 0
						: (System.currentTimeMillis() + 7 * 24 * 3600 * 1000));

			}
		});
	}

	/**
	 * 处理各条目的ClickListener
	 */
	@Override
	public void onClick(View v) {
		// Each case starts a screen or updates state by view id; ids without a case are ignored.
		switch (v.getId()) {
			case R.id.subscription_setting :// 订阅设置
				Intent subIntent = new Intent(this, SubscriptionActivity.class);
				startActivity(subIntent);
				break;
			case R.id.invite_friends :// 邀请好友
				// Action code 19 is queued in the application's report list before the SIM check,
				// so the tap is recorded even when the no-SIM toast appears instead.
				ActionReport ar = new ActionReport(19, null);
				BaseApplication.getInstance().getActionReports().add(ar);
				String x = AppUtils2.getSimInfo(SystemSettingActivity.this);
				if (TextUtils.isEmpty(x)) {
					new MessageDialog(SystemSettingActivity.this)
							.showToast(getString(R.string.toast_no_sim), 0);
				} else {
					Intent inviteIntent = new Intent(this,
							InviteFriendsActivity.class);
					startActivity(inviteIntent);
				}
				break;
			case R.id.invite_order :// 邀请序号
				if (!AppUtils2.checkLogin(context)) {
					return;
				}
				Intent inviteIntent = new Intent(this, OrderListActivity.class);
				startActivity(inviteIntent);
				break;
			case R.id.remote_control :// 遥控器
				// Pushing needs a login plus both AppConfig.cachedTag and cachedId; otherwise the
				// no-content toast shows only while the network is available, and offline the tap
				// does nothing.
				if (AppUtils2.checkLogin(this)
						&& AppConfig.cachedTag != null
						&& AppConfig.cachedId != null) {
					pushToRemoteRender();
				} else if (AppUtils2.isNetworkAvailable(context)) {
					new MessageDialog(context).showToast(
							context.getString(R.string.no_content), 0);
				}

				break;
			case R.id.download_dir :// 下载路径
				Intent dirSetting = new Intent(this,
						DownloadDirSettingActivity.class);
				startActivity(dirSetting);
				break;
			case R.id.clean_cache :// 清除缓存
				// The task runs in the background while the label is reset to "  ( 0B )" straight
				// away, without waiting for it to finish.
				ClearCacheTask cct = new ClearCacheTask(
						SystemSettingActivity.this);
				cct.execute();
				Resources res = getResources();

				String cache_size = "  ( 0B )";
				setItemText(cleanCacheView,
						res.getString(R.string.clean_cache) + cache_size,
						res.getString(R.string.clean_cache_hint));
				break;
			case R.id.video_quelity_normal :// 普通画质
				videoNormalView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, selectedIcon, null);
				videoHighView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, unselectedIcon, null);
				videoQuality = "1";
				break;
			case R.id.video_quelity_high :// 高清画质
				videoNormalView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, unselectedIcon, null);
				videoHighView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, selectedIcon, null);
				videoQuality = "2";
				break;
			case R.id.net_warning_first :// 首次提醒流量
				netFirstView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, selectedIcon, null);
				netNoneView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						unselectedIcon, null);
				netLoginView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, unselectedIcon, null);
				netWarning = "1";
				break;
			case R.id.net_warning_none :// 不提醒流量
				netFirstView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, unselectedIcon, null);
				netNoneView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						selectedIcon, null);
				netLoginView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, unselectedIcon, null);
				netWarning = "2";
				break;
			case R.id.net_warning_login :// 登录后提醒
				netFirstView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, unselectedIcon, null);
				netNoneView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						unselectedIcon, null);
				netLoginView.setCompoundDrawablesWithIntrinsicBounds(null,
						null, selectedIcon, null);
				netWarning = "3";
				break;
			case R.id.user_center_feedback :// 意见反馈
				Intent feedbackIntent = new Intent(this,
						FeedbackActivity.class);
				startActivity(feedbackIntent);
				break;
			case R.id.user_center_help :// 帮助
				ActionReport arHelp = new ActionReport(24, null);
				BaseApplication.getInstance().getActionReports().add(arHelp);
				Intent helpIntent = new Intent(this, HelpActivity.class);
				startActivity(helpIntent);
				break;
			case R.id.user_center_check_update :// 检查更新

				// Report code 22 is queued on every tap, whether or not checkUpdate starts a new
				// task.
				ActionReport ar1 = new ActionReport(22, null);
				BaseApplication.getInstance().getActionReports().add(ar1);
				checkUpdate();
				break;
			case R.id.user_center_about_app :// 关于应用
				Intent aboutIntent = new Intent(this, AboutActivity.class);
				startActivity(aboutIntent);
				break;
			case R.id.title_back_btn :
				finish();
				break;
		}
	}

	/**
	 * <p>
	 * 遥控器推送选择的视频到电视机
	 * <p>
	 * 
	 */
	private void pushToRemoteRender() {
		// A renderer already selected launches PushAndRecomendActivity directly; renderers with no
		// selection (index -1) go through pushWithRenderChoice; with no renderers a toast appears
		// instead.
		if (DlnaHelper.hasMediaRenderers()
				&& -1 != ServerFinder.getMediaRenderSelectedIndex()) {
			Bundle bd = new Bundle();
			bd.putInt("push_type", 1);
			bd.putInt("from_type", 3);
			Intent intent = new Intent(this, PushAndRecomendActivity.class);
			intent.putExtra("video_infos", bd);
			startActivity(intent);
		} else if (DlnaHelper.hasMediaRenderers()) {
			Bundle bd = new Bundle();
			bd.putInt("push_type", 1);
			bd.putInt("from_type", 3);
			Intent intent = new Intent(this, PushAndRecomendActivity.class);
			intent.putExtra("video_infos", bd);
			pushWithRenderChoice(intent);

		} else {
			new MessageDialog(context).showToast(
					getString(R.string.no_enable_divece), 1);
		}
	}

	/**
	 * 选择推送的设备
	 * 
	 * @param intent
	 *            intent
	 */
	private void pushWithRenderChoice(Intent intent) {
		// Returns without a word on a null or empty list, so the caller's intent is not started in
		// that case.
		List<MediaRender> renders = ServerFinder.getMediaRenderList();
		if (renders == null || renders.size() == 0) {
			return;
		}
		// isPushed=false is added only on this path, not when a renderer was already selected.
		intent.putExtra("isPushed", false);
		// A single renderer is selected as index 0 without asking.
		if (1 == renders.size()) {
			ServerFinder.setMediaRenderSelectedIndex(0);
			startActivity(intent);
		} else {
			String[] str = new String[renders.size()];
			for (int i = 0; i < renders.size(); i++) {
				str[i] = renders.get(i).getFriendlyName();
			}
			Logger.info(TAG, "RenderName : " + str.toString());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dlna_render_list)).setIcon(
					R.drawable.icon);
			builder.setItems(str, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is also the index into the renderer list, because str was filled in
					// list order.
					ServerFinder.setMediaRenderSelectedIndex(which);
					startActivity(intent);
				}
			});
			builder.show();
		}
	}

	/**
	 * 设置小控件的文字以及设置文字颜色
	 * 
	 * @param tv
	 *            调用控件
	 * @param txt1
	 *            文字正常文本
	 * @param txt2
	 *            文字下面描述
	 */
	private void setItemText(TextView tv, String txt1, String txt2) {
		// Builds two lines: the title, an empty 6dp span, then the hint at 12dp.
		tv.setText(txt1 + "\n");
		Spannable mSpaceSpan = new SpannableString("");
		// The span covers 0..0 of an empty string, so it styles no characters.
		AbsoluteSizeSpan mYahei6Span = new AbsoluteSizeSpan(6, true);
		mSpaceSpan.setSpan(mYahei6Span, 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.append(mSpaceSpan);

		String deal = AppUtils2.wrapFont(txt2, "balck", "12");
		Spannable mNoteSizeSpan = new SpannableString(deal);
		AbsoluteSizeSpan mYahei12Span = new AbsoluteSizeSpan(12, true);
		// The 12dp span covers the first txt2.length() characters of the wrapped text; setSpan
		// throws IndexOutOfBoundsException if wrapFont returns something shorter than txt2.
		mNoteSizeSpan.setSpan(mYahei12Span, 0, txt2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.append(mNoteSizeSpan);
	}

	// 是否接收推送开关的监听
	SlipButton.OnToggleListener pushSwitchListener = new SlipButton.OnToggleListener() {

		@Override
		public void onToggle(boolean isOn) {
			acceptPush = isOn;
			Intent i = new Intent(SystemSettingActivity.this, TYSXService.class);
			i.setAction(PUSH_ACTION);
			// Flags carry the choice to TYSXService: 0 for on, 1 for off; the service is started
			// on every toggle.
			i.setFlags(isOn ? 0 : 1);
			startService(i);
			// 保存此状态
			AppUtils2.setAcceptPush(SystemSettingActivity.this, isOn);
		}
	};

	public UpdateTask updateTask = null;

	/**
	 * 检查版本更新
	 */
	private void checkUpdate() {
		// The first call builds and runs a new UpdateTask; later calls reuse it, since
		// firstUpdateCheck then stays false unless other code resets one of these public fields.
		if (updateTask == null || firstUpdateCheck) {
			updateTask = new UpdateTask(this);
			updateTask.execute();
			firstUpdateCheck = false;
		} else {
			// With an existing download task, running shows the downloading toast and finished
			// calls downNewClient with downloadInfo.contentUrl; a null or pending download task
			// makes the tap do nothing.
			if (updateTask.downloadTask != null) {
				if (updateTask.downloadTask.getStatus().compareTo(AsyncTask.Status.RUNNING) == 0) {
					new MessageDialog(context).showToast(
							context.getString(R.string.toast_downlaoding), 0);

				} else if (updateTask.downloadTask.getStatus().compareTo(
						AsyncTask.Status.FINISHED) == 0) {
					updateTask.downNewClient(updateTask.downloadInfo.contentUrl);
				}
			}
		}
	}

	public boolean firstUpdateCheck = true;

	/**
	 * 开关所在行获得焦点时，把焦点交给对应的开关
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Checked on each key event before normal dispatch, so navigation lands on the switch
		// rather than its row; programSeriesSwitch has no row mapped here.
		if (switchLine1.isFocused()) {// 是否接收推送
			pushSwitch.requestFocus();
		}
		if (switchLine2.isFocused()) {// 节目续播
			continuePlaySwitch.requestFocus();
		}
		if (switchLine3.isFocused()) {// 流量提醒
			flowWarningSwitch.requestFocus();
		}
		if (switchLine4.isFocused()) {
			sevenDaySwitch.requestFocus();
		}
		return super.dispatchKeyEvent(event);
	}
}
