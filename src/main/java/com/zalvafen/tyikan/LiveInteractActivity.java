/*
 * Hosts a live broadcast screen that plays video in a player fragment above a switchable area of
 * interactive tabs, a programme schedule and a channel switcher, and gates playback on product
 * authorization. On create, and again on each new intent, it parses the launch extras into liveId
 * and related fields, starts an authorization task and fetches the programme data. Authorization
 * results come back through handleAuthResult, and interaction data through setLiveInteractData,
 * which builds the tab list and pager adapter. The extras bundle intentExtras is state shared by
 * many methods, including one-shot flag keys such as refreshSchedule and refreshInteract. A sensor
 * listener requests orientation changes, and onConfigurationChanged then switches the player
 * between its landscape and portrait modes and toggles fullscreen.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.mediaplayer.overlay.PlayerOverlayManager;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.adapter.AsyncAdapter;
import com.zalvafen.tyikan.asynctasks.AddFavoriteTask;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.asynctasks.GetLiveProgramAsync;
import com.zalvafen.tyikan.asynctasks.ProductSubscribeTask;
import com.zalvafen.tyikan.beans.Aclist;
import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.beans.AuthProductEntity;
import com.zalvafen.tyikan.beans.CommentNew;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.ProgramEntity;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.fragment.LiveDetailScheduleFrament;
import com.zalvafen.tyikan.fragment.LiveInteractContentFrament;
import com.zalvafen.tyikan.fragment.LiveSwitchChannelFrament;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.fragment.VideoPlayerFragment;
import com.zalvafen.tyikan.util.ActivityStack;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.ShareManager;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LiveInteractActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private boolean isLandscape;// 横竖屏标识
	/**
	 * Mode 1 is portrait and 2 is landscape; the orientation listener compares its new mode
	 * against this value to decide whether to request a rotation.
	 */
	private int orientationMode;// 屏幕显示方式
	private ScreenOrientationListener orientationListener;// 屏幕方向传感器
	private VideoPlayerFragment videoPlayerFragment;
	/**
	 * When true, volume keys go to the player and the orientation listener acts on sensor
	 * readings; when false, volume keys fall through to default handling and sensor readings are
	 * ignored.
	 */
	private boolean volumeKeyControl = true;
	private AlwaysMarqueeTextView priceTextView;
	private TextView moreChooseTextView;
	private TextView reAuthButton;// 鉴权错误批钮

	private RelativeLayout contentLayout;
	private RelativeLayout commentLayout;
	private Context context;
	private RelativeLayout playerLayout;// 播放器布局
	private RadioGroup menuGroup;
	private RadioButton scheduleRadio;// 按纽
	private RadioButton interactRadio;// 按纽
	private RadioButton channelRadio;// 按纽
	private AuthAsyncTask authTask;// 鉴权任务
	private PopupWindow popupWindow = null;
	private ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> programVideos = null;// 流
	private ShareManager shareHelper;
	private ArrayList<String> tabNames = null;

	private LiveDetailScheduleFrament scheduleFragment;
	private LiveInteractContentFrament interactContentFragment;// 视频详情评论
	private LiveSwitchChannelFrament channelFragment;
	private boolean isChannel = false;// 是否频道
	private boolean needsAuth = false; // 是否需要鉴权
	/**
	 * Set when the activity is recreated from saved state; the player fragment is then created on
	 * the next window focus gain instead of in onCreate.
	 */
	private boolean pendingFocusLoad = false;// 是否开始加载
	private boolean hasWindowFocus;
	private int stopState = 0;
	private int previousState = stopState;
	private Bundle intentExtras;// 配置信息
	private int selectedTab = 0;// 选中的跳转
	private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();

	/**
	 * Last orientation passed to setRequestedOrientation, seeded from the configuration in
	 * initOrientationListener; it is the default target for unclear readings and is used to detect
	 * flips between landscape and reverse landscape.
	 */
	private int lastRequestedOrientation;
	/**
	 * Last sensor reading in degrees, or -1 when the device orientation was unknown; a reading
	 * that follows -1 is only stored and not acted on.
	 */
	private int lastDegrees;
	private String liveId;
	private String freeLiveId;
	private String coverUrl;
	private Bundle authBundle;
	private List<AuthProductEntity.AuthProductInfo> authProducts;
	/**
	 * Read from the auth result. The value 1 makes the re-auth button show an order confirmation
	 * dialog instead of repeating authorization; it stays -1 until a result with products arrives.
	 */
	private int secondConfirm = -1;
	private boolean firstOpen = true;
	private Bundle playerBundle = null;
	/**
	 * Lets only the first player fragment start with null arguments; later creations receive the
	 * extras bundle.
	 */
	private boolean firstLoad = true;
	/**
	 * While true, every onStart re-runs authorization; onStart does not reset it.
	 */
	public boolean needsRefresh = false;
	// 标记当前被选中的纽
	private int checkedMenuId = R.id.rbtn_menu_interact;
	public AsyncAdapter tabAdapter;
	public ViewPager viewPager;

	/**
	 * 线上互动集参数 liveid 直播id title 直播节目标题 messageId 留言ID messageName 留言标题
	 * lotteryId 抽奖id lotteryName 抽奖活动名称 activityId 投票id activityName 投票活动名称
	 */
	private String liveTitle;

	private String messageId;
	private String messageName;
	private String lotteryId;
	private String lotteryName;
	private String activityId;

	private String activityName;
	/**
	 * Set to tabs.size() just before a message tab is added in setLiveInteractData, which makes it
	 * that tab's index.
	 */
	public int interactTabPosition = -1;// 评论所在的tab的位置

	@Override
	public void setBaseValues() {
		TAG = "LiveInteractActivity";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, "--> onCreate");
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live_interact_layout);
		// Later steps add and remove keys on this bundle, so it carries both launch parameters and
		// one-shot flags.
		intentExtras = this.getIntent().getExtras();

		bindViews();
		// Order matters here. bindViews must run first because layoutReAuthButton reads
		// reAuthButton, initOrientationListener sets isLandscape, which layoutReAuthButton also
		// reads, and initComponents sets context and authTask, which parseIntentParams and
		// requestAuth use.
		initOrientationListener();
		initComponents();
		parseIntentParams();
		bindClickListeners();

		// 拉取直播互动集数据
		new GetLiveProgramAsync(context, intentExtras).execute(liveId);

		// 如果是第一次加载
		if (savedInstanceState == null) {
			Logger.warn(TAG, "savedInstanceState is null");
			requestAuth();
			createVideoFragment(intentExtras);
		} else {
			Logger.warn(TAG, "savedInstanceState is not null");
			this.pendingFocusLoad = true;
		}

		// Records this screen by class name in the shared activity stack.
		Bundle clsMapWithBundle = new Bundle();
		clsMapWithBundle.putString("clsName", LiveInteractActivity.class
				.getName());
		ActivityStack.getInstance().addRecord(clsMapWithBundle);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug(TAG, "--> onNewIntent");
		this.intentExtras = intent.getExtras();
		// Extras are re-parsed before requestAuth so the new liveId drives the free live id
		// lookup. Tab parameters are cleared before the new programme fetch, so message, lottery
		// and vote ids from the previous broadcast are not reused.
		parseIntentParams();
		// 重新鉴权
		requestAuth();
		// 清除线上互动参数
		clearTabParams();
		previousState = stopState;
		new GetLiveProgramAsync(context, intentExtras).execute(liveId);
		refreshScheduleFragment();
	}

	/**
	 * Replaces the schedule fragment instead of refreshing it, so it is rebuilt with the new
	 * extras as arguments. If another tab is checked, nothing is done here.
	 */
	private void refreshScheduleFragment() {
		// 如果节目预告已经选中，刷新frament,以便显示新的节目列表
		if (menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_schedule
				&& scheduleFragment != null) {
			FragmentTransaction transaction = this.getSupportFragmentManager()
					.beginTransaction();
			transaction.remove(scheduleFragment);
			scheduleFragment = new LiveDetailScheduleFrament();
			scheduleFragment.setArguments(intentExtras);
			scheduleFragment.setHandler(uiHandler);
			transaction.add(R.id.live_interact_content, scheduleFragment,
					"lDSFrament");
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.setTransitionStyle(R.style.Animations_PopDownMenu);
			// commitAllowingStateLoss lets the commit run even after state has been saved,
			// accepting that the change can be lost if the activity is later restored.
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * A null bundle, or one without AuthProductList, leaves everything untouched. A product list
	 * means the user must order: playback is stopped and needsAuth is set, which makes the next
	 * focus gain skip the player's focus handling. An empty list stops playback without showing
	 * any ordering UI.
	 */
	public void handleAuthResult(Bundle result) {
		if (result != null) {
			authBundle = result;
			authProducts = result.getParcelableArrayList("AuthProductList");
			if (authProducts != null) {
				secondConfirm = result.getInt("secondConfirm");
				needsAuth = true;
				videoPlayerFragment.handlePlaybackAction(VideoPlayerFragment.PlaybackAction.STOP);
				if (authProducts.size() == 1) {
					reAuthButton.setText(context
							.getString(R.string.order_sure_order_watch));
					reAuthButton.setVisibility(View.VISIBLE);
					priceTextView.setVisibility(View.VISIBLE);
					moreChooseTextView.setVisibility(View.GONE);
					// Division binds before string concatenation, so the fee is parsed as an
					// integer and divided by 100 with truncation: a fee of "1599" is shown as
					// 15元/月. parseInt throws on a fee that is not a number.
					priceTextView.setText(context
							.getString(R.string.order_need_order)
							+ authProducts.get(0).getProductName()
							+ Integer.parseInt(authProducts.get(0).getFee())
							/ 100 + "元/月");
				} else if (authProducts.size() > 1) {
					reAuthButton.setText(context
							.getString(R.string.order_sure_order_watch));
					reAuthButton.setVisibility(View.VISIBLE);
					priceTextView.setVisibility(View.VISIBLE);
					priceTextView.setText(context
							.getString(R.string.order_need_order)
							+ authProducts.get(0).getProductName()
							+ Integer.parseInt(authProducts.get(0).getFee())
							/ 100 + "元/月");
					moreChooseTextView.setVisibility(View.VISIBLE);
					// The chooser reads authBundle, authProducts and secondConfirm at click time,
					// so it always uses the latest auth result.
					moreChooseTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new MessageDialog(context).showProductChooser(authBundle,
									authProducts, secondConfirm);
						}
					});
				}

			}
		}
	}

	/**
	 * Hides the ordering UI first, then hands the new extras to the player before they replace
	 * intentExtras. The schedule or channel fragment is refreshed only when the new extras carry
	 * refreshSchedule.
	 */
	public void applyIntent(Intent intent) {
		reAuthButton.setVisibility(View.GONE);
		moreChooseTextView.setVisibility(View.GONE);
		priceTextView.setVisibility(View.GONE);
		if (intent != null) {
			if (videoPlayerFragment != null) {
				videoPlayerFragment.restoreFromBundle(intent.getExtras());
			}
			intentExtras = intent.getExtras();
			parseIntentParams();
			if (intentExtras.containsKey("refreshSchedule")) {
				refreshActiveFragment();
			}

		}
	}

	/**
	 * For the schedule tab, refreshSchedule is removed only after an existing fragment refreshes;
	 * if no fragment exists yet, the flag stays and onCheckedChanged later recreates the fragment.
	 * The channel branch leaves the flag in place.
	 */
	private void refreshActiveFragment() {
		if (menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_schedule) {
			if (scheduleFragment != null) {
				scheduleFragment.refresh();
				intentExtras.remove("refreshSchedule");
			}
		}
		// 频道切换
		else if (menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_switch_channel) {
			if (channelFragment != null) {
				channelFragment.applyArguments(intentExtras);
			}
		}
	}

	/**
	 * Strips keys left over from a previous auth result so they are not sent again with the new
	 * request. A running task is left alone and nothing new starts. A finished one is replaced,
	 * because an AsyncTask instance can execute only once. The re-auth button is shown whenever a
	 * request starts.
	 */
	private void requestAuth() {
		intentExtras.remove("AuthProductList");
		intentExtras.remove("error");
		intentExtras.remove("code");
		intentExtras.remove("statusCode");
		intentExtras.remove("msg");
		intentExtras.remove("orderType");

		// The free live id comes from the extras when present and non-null, otherwise from
		// FreeLiveIdHelper by liveId. It is passed to the task only when ptype is "3", and values
		// containing "null" count as absent.
		String having = null;
		// 检索freelivid
		if (intentExtras.containsKey("freeliveId")
				&& intentExtras.getString("freeliveId") != null) {
			having = intentExtras.getString("freeliveId");
		} else {
			having = FreeLiveIdHelper.getFreeLiveId(this, liveId);
		}
		// Nothing is started when authTask is null.
		if (authTask != null && authTask.getStatus() != AsyncTask.Status.RUNNING) {
			if (authTask.getStatus() == AsyncTask.Status.FINISHED) {
				authTask.cancel(true);
				authTask = new AuthAsyncTask(this);
			}
			// 直播回看鉴权时需要传freeLiveId
			// ptype为3是回看
			if (!TextUtils.isEmpty(having) && !having.contains("null")
					&& intentExtras.getString("ptype").equalsIgnoreCase("3")) {
				authTask.setFreeLiveIdOrPid(having, "");
				authTask.execute(intentExtras);
			} else {
				authTask.execute(intentExtras);
			}
			reAuthButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (needsRefresh) {
			requestAuth();
		}
		Logger.debug(TAG, "--> onStart");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(TAG, "--> onResume");

	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug(TAG, "--> onPause");
		// Pending auth work is cancelled whenever the screen leaves the foreground; requestAuth
		// replaces the task once it reports FINISHED.
		if (authTask != null) {
			authTask.cancel(true);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		Logger.debug(TAG, " --> onRestoreInstanceState");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug(TAG, "--> onStop");
	}

	@Override
	protected void onDestroy() {
		// 销毁播放器
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		transaction.remove(videoPlayerFragment);
		transaction.commitAllowingStateLoss();
		super.onDestroy();
		// 销毁方向传感器
		this.orientationListener.disable();
		this.shareHelper = null;
		Logger.debug(TAG, "--> onDestroy");
	}

	private void bindViews() {
		this.priceTextView = (AlwaysMarqueeTextView) this
				.findViewById(R.id.tv_price);
		this.moreChooseTextView = (TextView) this
				.findViewById(R.id.tv_more_choose);
		this.contentLayout = (RelativeLayout) this
				.findViewById(R.id.live_interact_content);// 上面内容fragment
		this.commentLayout = (RelativeLayout) this
				.findViewById(R.id.live_interact_comment);// 下面评论fragment
		playerLayout = (RelativeLayout) this
				.findViewById(R.id.live_interact_player_layout);// 播放器fragment
		this.reAuthButton = (TextView) this
				.findViewById(R.id.video_detail_player_btn_reAuth);
		menuGroup = (RadioGroup) this.findViewById(R.id.rg_live_menu);
		// The menu listener is attached before the radio buttons are bound, so any check change
		// from here on runs onCheckedChanged.
		menuGroup.setOnCheckedChangeListener(this);
		scheduleRadio = (RadioButton) this
				.findViewById(R.id.rbtn_menu_schedule);
		interactRadio = (RadioButton) this
				.findViewById(R.id.rbtn_menu_interact);
		channelRadio = (RadioButton) this
				.findViewById(R.id.rbtn_menu_switch_channel);
		viewPager = (ViewPager) this
				.findViewById(R.id.live_interact_tab_viewPager);
	}

	/**
	 * Seeds isLandscape, orientationMode and lastRequestedOrientation from the current
	 * configuration. For any other orientation value they keep their defaults (false, mode 0), so
	 * the first decisive sensor reading differs from the mode and triggers a request.
	 */
	private void initOrientationListener() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			orientationMode = 2;// 横屏
			lastRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = false;
			orientationMode = 1;// 竖屏
			lastRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		// When the device cannot detect orientation, the listener is left disabled and
		// onOrientationChanged is never called.
		orientationListener = new ScreenOrientationListener(this,
				SensorManager.SENSOR_DELAY_NORMAL);
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		} else {
			Logger.debug(TAG, "Can't Detect Orientation! ");
		}
	}

	private void initComponents() {
		// context is this activity itself; parseIntentParams and the auth task rely on it being
		// set here.
		this.context = this;
		authTask = new AuthAsyncTask(context);
		layoutReAuthButton();// 重新计算鉴权按钮布局
	}

	/**
	 * 重新计算鉴权按钮布局
	 */
	private void layoutReAuthButton() {
		// Example: in portrait with width 1080 and height 1920, the margins are left 768 and top
		// 118 (1080 × 0.11 = 118.8, truncated). In landscape with width 1920 and height 1080, they
		// are left 864 and top 486.
		int screenWidth = AppUtils2.getScreenWidth(this);
		int screenHeight = AppUtils2.getScreenHeight(this);
		RelativeLayout.LayoutParams authParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (isLandscape) {
			authParams.setMargins((int) (screenWidth * 0.45),
					(int) (screenHeight * 0.45), 0, 0);
		} else {
			authParams.setMargins((int) (screenHeight * 0.4),
					(int) (screenWidth * 0.11), 0, 0);
		}
		this.reAuthButton.setLayoutParams(authParams);
	}

	/**
	 * liveId comes from the first of liveid, liveId or contentId that exists; when none is present
	 * it keeps its previous value, and with null extras nothing changes. playerBundle refers to
	 * the same bundle as intentExtras. A missing title is looked up with FreeLiveIdHelper and
	 * written back into the extras, so later readers such as the share menu and
	 * setLiveInteractData see it.
	 */
	private void parseIntentParams() {
		playerBundle = intentExtras;
		if (playerBundle != null) {
			if (intentExtras.containsKey("liveid")) {
				this.liveId = intentExtras.getString("liveid");
			} else if (intentExtras.containsKey("liveId")) {
				this.liveId = intentExtras.getString("liveId");
			} else if (intentExtras.containsKey("contentId")) {
				this.liveId = intentExtras.getString("contentId");
			}
			this.freeLiveId = intentExtras.getString("freeliveId");
			this.coverUrl = intentExtras.getString("cover");
			if (!TextUtils.isEmpty(playerBundle.getString("playType"))) {
				playerBundle.getString("playType");
			}
			if (!this.intentExtras.containsKey("title")
					&& !TextUtils.isEmpty(liveId)) {
				String title = FreeLiveIdHelper.getLiveTitle(context, liveId);
				if (!TextUtils.isEmpty(title)) {
					this.intentExtras.putString("title", title);
				}
			}

		}
	}

	/**
	 * 初始化tab适配器
	 */
	public void initTabAdapter() {
		Logger.warn(TAG, "LiveInteractActivity creatInteractContentFragment()");
		// Rebuilds the adapter from the current tabs every time, clearing the old adapter's views
		// first. It reads the current lotteryId, activityId, liveId, messageId and liveTitle, so
		// setLiveInteractData or buildTabList must set them beforehand.
		if (tabAdapter != null) {
			tabAdapter.clearViews();
		}
		tabAdapter = new AsyncAdapter(tabs, this, lotteryId, clickTypeListener,
				uiHandler);
		tabAdapter.setActivityId(activityId);
		tabAdapter.setLiveInfo(liveId, messageId, liveTitle);
		viewPager.setAdapter(tabAdapter);
		tabAdapter.notifyDataSetChanged();
		TabPageIndicator mIndicator = (TabPageIndicator) this
				.findViewById(R.id.indicator);
		mIndicator.setBackgroundResource(R.color.switch_channel_item0);
		mIndicator.setViewPager(viewPager);
		if (mIndicator.getChildCount() > 0) {
			mIndicator.setCurrentItem(0);
		}
		// A list holding one tab named with a single space gets no tab strip.
		if (tabs.size() == 1 && tabs.get(0) != null
				&& tabs.get(0).getName().equals(" ")) {
			mIndicator.setVisibility(View.GONE);
		} else {
			mIndicator.setVisibility(View.VISIBLE);
		}
		mIndicator.notifyDataSetChanged();
	}

	/**
	 * Does nothing when a fragment tagged "B" is already attached, so repeated calls add at most
	 * one player. The new player's plugin mode follows isLandscape at creation time.
	 */
	private void createVideoFragment(Bundle bundle) {
		Logger.warn(TAG, "LiveInteractActivity creatVideoFragment()");
		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		VideoPlayerFragment f = (VideoPlayerFragment) ((FragmentActivity) context)
				.getSupportFragmentManager().findFragmentByTag("B");
		if (f == null) {
			videoPlayerFragment = VideoPlayerFragment.newInstance();
			if (firstLoad) {
				videoPlayerFragment.setArguments(null);
				firstLoad = false;
			} else {
				videoPlayerFragment.setArguments(bundle);
			}
			videoPlayerFragment.setPlaySpeed(0.38F);
			videoPlayerFragment.setPluginEnabled(isLandscape);
			videoPlayerFragment.setKeepPlayingFlag(true);
			videoPlayerFragment
					.setViewClickListener(new VideoPlayerFragment.ViewClickListener() {

						@Override
						public boolean onViewClick(View v) {
							if (videoPlayerFragment.isPopupOpen()) {
								videoPlayerFragment.togglePopup();
							} else {
								videoPlayerFragment.togglePopup();
							}
							return false;
						}
					});
			videoPlayerFragment
					.setPopupVisibleListener(new VideoPlayerFragment.PopupVisibleListener() {

						@Override
						public boolean onPopupVisibleChanged(boolean isvisible) {
							if (isvisible) {
								videoPlayerFragment.togglePopup();
							} else {
								videoPlayerFragment.togglePopup();
							}
							return false;
						}
					});
			transaction.add(R.id.live_interact_player_layout,
					videoPlayerFragment, "B");
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commitAllowingStateLoss();
		}

	}

	private void bindClickListeners() {
		reAuthButton.setOnClickListener(this);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only events whose action is not ACTION_UP are intercepted for the volume, back and menu
		// keys; their up events fall through to super.dispatchKeyEvent. Returning true consumes
		// the event.
		boolean succeed = true;
		Logger.debug(TAG, "event.getKeyCode = " + event.getKeyCode()
				+ "event.getAction() = " + event.getAction());
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				&& event.getAction() != KeyEvent.ACTION_UP) {

			if (volumeKeyControl) {
				// Volume keys send message 100 to the player, with 101 for down and 102 for up,
				// instead of changing the system volume.
				videoPlayerFragment.sendMessageWithArg(100, 101);
			} else {
				succeed = super.dispatchKeyEvent(event);
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				&& event.getAction() != KeyEvent.ACTION_UP) {
			if (volumeKeyControl) {
				videoPlayerFragment.sendMessageWithArg(100, 102);
			} else {
				succeed = super.dispatchKeyEvent(event);
			}
		}

		// return键
		else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {

			// Back order: while auto play locks the screen, only a toast is shown. In landscape,
			// back rotates to portrait instead of leaving. In portrait, an open share popup is
			// dismissed first; otherwise the activity finishes.
			if (PlayerState.getInstance().getAutoPlay()) {
				PlayerOverlayManager.showScreenLockedToast(this);
			} else if (isLandscape) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& shareHelper != null) {

					if (shareHelper.isPopupShowing()
							&& shareHelper.popup != null) {
						shareHelper.dismissPopup();
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() != KeyEvent.ACTION_UP) {
			// Returning false when the player layout is hidden leaves the menu key unconsumed.
			if (!playerLayout.isShown()) {
				Logger.debug(TAG, "meun");
				succeed = false;
			} else {
				if (videoPlayerFragment.isPopupOpen()) {
					videoPlayerFragment.togglePopup();
				} else {
					videoPlayerFragment.togglePopup();
				}
			}

		} else {
			succeed = super.dispatchKeyEvent(event);
		}

		return succeed;
	}

	/**
	 * On the first focus gain after recreation this creates the player instead of forwarding
	 * focus; every other change, including focus loss, goes to the player's handleWindowFocus. The
	 * caller passes volumeKeyControl & hasFocus, so with control off the player only ever sees
	 * false.
	 */
	private void doVideoFragmentFocusChanged2(boolean hasFocus) {
		Logger.warn(TAG, "--> LiveInteractActivity doVideoFragmentFocusChanged()  hasFocus = "
				+ hasFocus);
		if (hasFocus && pendingFocusLoad) {
			createVideoFragment(intentExtras);
			pendingFocusLoad = false;
		} else {
			if (videoPlayerFragment != null) {
				videoPlayerFragment.handleWindowFocus(hasFocus);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.debug(TAG, "--> LiveInteractActivity onWindowFocusChanged()");
		Logger.debug(TAG, "hasFocus              = " + hasFocus);
		Logger.debug(TAG, "mIsChannel            = " + isChannel);
		Logger.warn(TAG, "hasFocus & mIsChannel = "
				+ String.valueOf(isChannel & hasFocus));
		this.hasWindowFocus = hasFocus;
		// A focus gain while isChannel or needsAuth is set is swallowed once: both flags are
		// cleared and the player is not told. Focus losses always go through.
		if (isChannel & hasFocus || hasFocus && needsAuth) {
			isChannel = false;
			needsAuth = false;
		} else {
			this.doVideoFragmentFocusChanged2(volumeKeyControl & hasFocus);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.debug(TAG, "onConfigurationChanged");

		// Any open share popup is dismissed before the layout changes.
		this.shareHelper = ShareManager.getInstance(this);
		if (shareHelper != null) {
			shareHelper.dismissPopup();
		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (!playerLayout.isShown()) {
				playerLayout.setVisibility(View.VISIBLE);
			}
			// These static AsyncAdapter fields are set to 2 and 1 in landscape and back to 1 and 2
			// in portrait, and every adapter instance shares them.
			AsyncAdapter.loadState = 2;
			AsyncAdapter.positionNone = 1;
			// In landscape only the player shows, so the fragment of the checked tab is hidden and
			// the comment keyboard closed. The player switches to plugin mode and the menu bar is
			// hidden. The portrait branch reverses each step and shows the same fragment again.
			FragmentTransaction transaction = this
					.getSupportFragmentManager().beginTransaction();
			if (menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_schedule) {
				if (scheduleFragment != null) {
					transaction.hide(scheduleFragment);
				}
			} else if (menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_switch_channel) {
				if (channelFragment != null) {
					transaction.hide(channelFragment);
				}
			}

			if (tabAdapter != null && tabAdapter.getCommentInput() != null) {
				AppUtils2.hideSoftKeyboard(tabAdapter.getCommentInput());
			}
			transaction.commitAllowingStateLoss();

			isLandscape = true;
			videoPlayerFragment.setPluginEnabled(isLandscape);
			videoPlayerFragment.initPluginPlayer();
			menuGroup.setVisibility(View.GONE);
			layoutReAuthButton();// 重新计算鉴权按钮布局
			setFullScreenFlags(true);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			AsyncAdapter.loadState = 1;
			AsyncAdapter.positionNone = 2;
			isLandscape = false;
			videoPlayerFragment.setPluginEnabled(isLandscape);
			videoPlayerFragment.initCommonPlayer();
			menuGroup.setVisibility(View.VISIBLE);
			layoutReAuthButton();// 重新计算鉴权按钮布局
			setFullScreenFlags(false);
			FragmentTransaction transaction = this
					.getSupportFragmentManager().beginTransaction();
			if (menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_schedule) {
				if (scheduleFragment != null) {
					transaction.show(scheduleFragment);
				}
			} else if (menuGroup.getCheckedRadioButtonId() == R.id.rbtn_menu_switch_channel) {
				if (channelFragment != null) {
					transaction.show(channelFragment);
				}
			}
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_video_back:
			AppUtils2.hideSoftKeyboard(v);
			// While auto play locks the screen, the back button only shows a toast; otherwise the
			// activity finishes and statistics event 10401 is sent.
			if (PlayerState.getInstance().getAutoPlay()) {
				String msg = context.getString(R.string.video_is_screen_lock);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} else {
				finish();
				/** 视频页返回键事件统计 */
				TysxStats.onEvent(10401, null);
			}
			break;
		case R.id.video_detail_player_btn_reAuth:
			// With secondConfirm equal to 1, the first product is offered in a confirmation dialog
			// and is subscribed only through its left button. Any other value, including the
			// default -1, re-runs authorization.
			if (1 == secondConfirm) {
				new MessageDialog(context).showOrderConfirm("",
						authProducts.get(0).getProductName(), authProducts
								.get(0).getFee(), new MessageDialog.DialogButtonListener() {

							@Override
							public void btnRightClickListener(View v) {
							}

							@Override
							public void btnNeutralClickListener(View v) {
							}

							@Override
							public void btnLeftClickListener(View v) {
								ProductSubscribeTask.Subscribe(context,
										authBundle, authProducts.get(0));
							}

							@Override
							public void btnCloseClickListener(View v) {
							}
						});
			} else {
				requestAuth();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 屏幕方向传感器
	 * 
	 */
	class ScreenOrientationListener extends OrientationEventListener {

		public ScreenOrientationListener(Context context, int rate) {

			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// Defaults to portrait mode, which the 0 and 180 degree windows keep.
			int newOrientationMode = 1;
			if (volumeKeyControl) {
				int origOrientationMode = orientationMode;
				int newOrientation = lastRequestedOrientation;
				Logger.debug(TAG, "Orientation degrees === " + orientation);
				if (orientation == -1) {
					lastDegrees = orientation;
				} else {
					if (lastDegrees == -1) {
						lastDegrees = orientation;
					} else {
						lastDegrees = orientation;
						// Example: a reading of 280 falls in the 255–285 window and gives
						// LANDSCAPE with mode 2; if the mode was 1, a rotation is requested. A
						// reading of 40 falls in no window, so mode and target stay unchanged and
						// no request follows.
						if (orientation > 345 || orientation <= 15) {// 0度，相当于竖屏
							newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						} else if (orientation > 165 && orientation <= 195) {// 180度，相当于竖屏
							newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
						} else if (orientation > 255 && orientation <= 285) {// 270度，相当于横屏
							newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							newOrientationMode = 2;
						} else if (orientation > 75 && orientation <= 105) {// 90度，相当于横屏
							newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							newOrientationMode = 2;
						} else {
							newOrientationMode = origOrientationMode;
						}
						// A rotation is requested when the mode flips between portrait and
						// landscape, or when turning directly between landscape and reverse
						// landscape, where the mode stays 2. A turn from portrait to reverse
						// portrait keeps mode 1 and is not requested.
						if (newOrientationMode != orientationMode
								|| (lastRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && newOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
								|| (lastRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE && newOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
							// Both fields are updated before the screen-lock check, so while
							// locked the same turn produces one toast and not one per reading.
							orientationMode = newOrientationMode;
							lastRequestedOrientation = newOrientation;
							if (PlayerState.getInstance().getAutoPlay()) {
								PlayerOverlayManager
										.showScreenLockedToast(LiveInteractActivity.this);
							} else {
								LiveInteractActivity.this
										.setRequestedOrientation(newOrientation);
								Logger.debug(TAG, "orientation changed to "
										+ newOrientationMode);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Requires tabAdapter to exist. Inserts the comment at pos in the adapter's comment list, then
	 * notifies the pager and every message tab (type 1) so the new comment is drawn.
	 */
	public void insertComment(CommentNew cn, int pos) {
		tabAdapter.comments.add(pos, cn);
		tabAdapter.checkLoadComplete();
		tabAdapter.notifyDataSetChanged();
		for (LiveInteractTab tab : tabs) {
			if (tab.getType() == 1) {
				tabAdapter.createTabAdapter(tab).notifyDataSetChanged();
			}
		}

	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity. The
	 * schedule fragment and tab adapter receive this handler; 102 shows the menu bar and 103 hides
	 * it.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				menuGroup.setVisibility(View.VISIBLE);
				break;
			case 103:
				menuGroup.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * The parameter shadows the field, so the isLandscape field is not changed here.
	 */
	public void setMenuVisible(boolean isLandscape) {
		if (!isLandscape) {
			menuGroup.setVisibility(View.VISIBLE);
		} else {
			menuGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Offline, the click is ignored. Otherwise the int clickParam is rewritten as a String under
	 * the same key and from_live_interactive is set before RecommendViewUtil handles the bundle.
	 * The player is removed, and the layout keeps its current height as a minimum so the area does
	 * not collapse while the screen finishes.
	 */
	TypeClickListener clickTypeListener = new TypeClickListener() {

		@Override
		public void onClickType(Bundle bundle) {
			Logger.debug(TAG, "bundle-->" + bundle.toString());
			if (AppUtils2.isNetworkAvailable(context)) {
				int clickType = bundle.getInt("clickParam");
				bundle.putBoolean("from_live_interactive", true);
				bundle.putString("clickParam", String.valueOf(clickType));
				FragmentTransaction transaction = LiveInteractActivity.this
						.getSupportFragmentManager().beginTransaction();
				transaction.remove(videoPlayerFragment);
				int playLayoutHeight = ((RelativeLayout) findViewById(R.id.live_interact_player_layout))
						.getHeight();
				((RelativeLayout) findViewById(R.id.live_interact_player_layout))
						.removeAllViews();
				((RelativeLayout) findViewById(R.id.live_interact_player_layout))
						.setMinimumHeight(playLayoutHeight);
				transaction.commitAllowingStateLoss();
				RecommendViewUtil.dealWithClickType(context, bundle);
				finish();
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returned data is handed to the comment fragment only when one is set.
		if (this.interactContentFragment != null) {
			this.interactContentFragment.mergeReturnedComments(requestCode,
					data);
		}
	}

	/**
	 * 进入全屏方式
	 * 
	 * @param fullScreen
	 */
	private void setFullScreenFlags(boolean fullScreen) {
		// Adding one flag while clearing the opposite keeps the two mutually exclusive;
		// requestLayout then asks the window content to lay out again.
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		getWindow().getDecorView().requestLayout();

	}

	/**
	 * 设置线上互动数据
	 * 
	 * @param myBundle
	 * @param granted
	 *            是否允许拉取线上互动集数据
	 */
	public void setLiveInteractData(Bundle myBundle, boolean granted) {
		// tabs and the pager views are cleared first, even when the data turns out to be empty. A
		// non-empty string is parsed as a JSON array, and each entry is read with Gson into an
		// Aclist.
		String alristString = myBundle.getString("alrist");
		Logger.debug(TAG, "setLiveInteractData-->" + alristString);
		tabs.clear();
		viewPager.removeAllViews();
		if (alristString != null && alristString.length() > 0) {
			if (intentExtras.containsKey("liveid")) {
				liveId = intentExtras.getString("liveid");
			}
			liveTitle = intentExtras.getString("title");
			JSONArray array;
			try {
				array = new JSONArray(alristString);
				for (int i = 0; i < array.length(); i++) {
					String objString = array.getJSONObject(i).toString();
					Gson gson = new Gson();
					Aclist aclist = gson.fromJson(objString, Aclist.class);
					LiveInteractTab tabInfo = new LiveInteractTab();
					// Entries with an empty name or content are skipped; the tab's id and content
					// are both taken from the entry's content.
					if (!aclist.getName().equalsIgnoreCase("")
							&& !aclist.getContent().equalsIgnoreCase("")) {
						tabInfo.setClickParm(aclist.getAreatype());
						tabInfo.setContenttype(aclist.getContenttype());
						tabInfo.setId(aclist.getContent());
						tabInfo.setContent(aclist.getContent());
						tabInfo.setName(aclist.getName());
						tabInfo.setLiveId(liveId);
						tabInfo.setLiveTitle(liveTitle);
						// Example mapping: type 1 with areatype 3 becomes tab type 8. Type 2
						// (message) becomes 1 and sets interactTabPosition; type 4 (lottery)
						// becomes 6; type 3 (vote) becomes 99 and sets activityId. Other types,
						// and gallery entries with areatype outside 1–4, are added with the tab's
						// default type.
						switch (aclist.getType()) {
						case 1:
							/** 画廊(普通画廊) */
							switch (aclist.getAreatype()) {
							case 1:
								tabInfo.setType(9);
								break;
							case 2:
								tabInfo.setType(10);
								break;
							case 3:
								tabInfo.setType(8);
								break;
							case 4:
								tabInfo.setType(11);
								break;
							default:
								break;
							}
							tabs.add(tabInfo);
							break;
						case 2: // 留言id
							tabInfo.setType(1);
							tabInfo.setLiveTitle(liveTitle);
							interactTabPosition = tabs.size();
							messageId = aclist.getContent();
							tabs.add(tabInfo);
							break;
						case 4:// 抽奖id
							tabInfo.setType(6);
							tabs.add(tabInfo);
							break;
						case 3:// 投票活动id
							tabInfo.setType(99);
							activityId = tabInfo.getContent();
							tabs.add(tabInfo);
							break;

						default:
							tabs.add(tabInfo);
							break;
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {// 如果根据接口解析出来的没有线上互动集，则自己从接口数据中构建
			// With granted true, the programme data is fetched again and the method returns
			// without rebuilding the adapter, so tabs stay empty until later data arrives. Without
			// it, tabs are built from the bundle's own fields.
			if (granted) {
				new GetLiveProgramAsync(context, intentExtras).execute(liveId);
				return;
			} else {
				Logger.warn(TAG, "直播互动集合没有数据");
				buildTabList(myBundle);
			}
		}
		initTabAdapter();

	}

	/**
	 * 根据intent构建tabList
	 * 
	 * @param myBundle
	 */
	private void buildTabList(Bundle myBundle) {
		// Lottery and vote ids each produce two tabs sharing that id. Example: messageId "m1" and
		// lotteryId "l1" without activityId give three tabs in order: message (type 1), lottery
		// (type 6) and winner list (type 7). The ids stored here also feed the adapter built next.
		tabs.clear();
		if (myBundle.containsKey("liveid")) {
			liveId = myBundle.getString("liveid");
		}
		liveTitle = myBundle.getString("title");
		messageId = myBundle.getString("messageId");
		messageName = myBundle.getString("messageName");
		lotteryId = myBundle.getString("lotteryId");
		lotteryName = myBundle.getString("lotteryName");
		activityId = myBundle.getString("activityId");
		activityName = myBundle.getString("activityName");
		if (!TextUtils.isEmpty(messageId)) {
			LiveInteractTab tabInfo = new LiveInteractTab();
			tabInfo.setLiveId(liveId);
			tabInfo.setLiveTitle(liveTitle);
			tabInfo.setId(messageId);
			tabInfo.setName(messageName);
			tabInfo.setType(1);
			tabs.add(tabInfo);
		}
		if (!TextUtils.isEmpty(lotteryId)) {
			LiveInteractTab tabInfo0 = new LiveInteractTab();
			tabInfo0.setId(lotteryId);
			tabInfo0.setName(lotteryName);
			tabInfo0.setType(6);
			tabs.add(tabInfo0);
			LiveInteractTab tabInfo1 = new LiveInteractTab();
			tabInfo1.setId(lotteryId);
			tabInfo1.setName("中奖名单");
			tabInfo1.setType(7);
			tabs.add(tabInfo1);
		}
		if (!TextUtils.isEmpty(activityId)) {
			LiveInteractTab tabInfo0 = new LiveInteractTab();
			tabInfo0.setId(activityId);
			tabInfo0.setName(activityName);
			tabInfo0.setType(99);
			tabs.add(tabInfo0);
			LiveInteractTab tabInfo1 = new LiveInteractTab();
			tabInfo1.setId(activityId);
			tabInfo1.setName("规则");
			tabInfo1.setType(2);
			tabs.add(tabInfo1);
		}
	}

	/**
	 * 清除线上互动参数
	 */
	private void clearTabParams() {
		// liveId and liveTitle are left as they are.
		messageId = null;
		messageName = null;
		lotteryId = null;
		lotteryName = null;
		activityId = null;
		activityName = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true with no items inflated leaves the options menu empty.
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.warn(TAG, "onSaveInstanceState myBundle = "
				+ intentExtras.toString());
		// The buffered time goes into intentExtras under playTime, where later readers of the
		// extras, such as createVideoFragment, can pick it up.
		intentExtras.putInt("playTime", PlayerState.getInstance()
				.getBufferedTime());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each content tab hides the other fragments, swaps which of the two layouts is visible
		// and records itself in checkedMenuId. Favourite and share are actions: they first
		// re-check checkedMenuId, which calls this method again for that tab before the action
		// runs.
		switch (checkedId) {
		case R.id.rbtn_menu_interact:
			contentLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
			FragmentTransaction transaction = this
					.getSupportFragmentManager().beginTransaction();
			if (scheduleFragment != null) {
				transaction.hide(scheduleFragment);
			}
			if (channelFragment != null) {
				transaction.hide(channelFragment);
			}
			transaction.commitAllowingStateLoss();
			// The refreshInteract flag is consumed once: the programme is fetched again, and the
			// lazy adapter creation and action report below are skipped.
			if (intentExtras.containsKey("refreshInteract")) {
				new GetLiveProgramAsync(context, intentExtras).execute(liveId);
				intentExtras.remove("refreshInteract");
				checkedMenuId = R.id.rbtn_menu_interact;
				break;
			}
			// The adapter is created here only when no data has built one yet, so it can start
			// with an empty tab list.
			if (tabAdapter == null) {
				tabAdapter = new AsyncAdapter(tabs, this, lotteryId,
						clickTypeListener, uiHandler);
				tabAdapter.setActivityId(activityId);
				tabAdapter.setLiveInfo(liveId, messageId, liveTitle);
				viewPager.setAdapter(tabAdapter);
				tabAdapter.notifyDataSetChanged();
				TabPageIndicator mIndicator = (TabPageIndicator) this
						.findViewById(R.id.indicator);
				mIndicator.setBackgroundResource(R.color.switch_channel_item0);
				mIndicator.setViewPager(viewPager);
				if (tabs.size() == 1 && tabs.get(0) != null
						&& tabs.get(0).getName().equals(" ")) {
					mIndicator.setVisibility(View.GONE);
				} else {
					mIndicator.setVisibility(View.VISIBLE);
				}
				mIndicator.notifyDataSetChanged();
			}
			checkedMenuId = R.id.rbtn_menu_interact;
			// 操作统计上报：直播-互动
			ActionReport action = new ActionReport(40, liveId);
			// Each selection of this tab queues report 40 on the application-wide list, including
			// re-checks triggered by the favourite and share buttons.
			BaseApplication.getInstance().getActionReports().add(action);
			break;
		case R.id.rbtn_menu_schedule:

			FragmentTransaction transactionSchedule = this
					.getSupportFragmentManager().beginTransaction();
			if (scheduleFragment == null) {
				scheduleFragment = new LiveDetailScheduleFrament();
				scheduleFragment.setArguments(intentExtras);// 讲数据传递给子页
				scheduleFragment.setHandler(uiHandler);
				transactionSchedule.add(R.id.live_interact_content,
						scheduleFragment, "lDSFrament");
				transactionSchedule
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transactionSchedule
						.setTransitionStyle(R.style.Animations_PopDownMenu);
				transactionSchedule.commitAllowingStateLoss();
			} else {
				// When refreshSchedule is set, an existing schedule fragment is replaced within
				// the same transaction before it is shown.
				if (intentExtras.containsKey("refreshSchedule")) {
					intentExtras.remove("refreshSchedule");
					transactionSchedule.remove(scheduleFragment);
					scheduleFragment = new LiveDetailScheduleFrament();
					scheduleFragment.setArguments(intentExtras);
					scheduleFragment.setHandler(uiHandler);
					transactionSchedule.add(R.id.live_interact_content,
							scheduleFragment, "lDSFrament");
					transactionSchedule
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transactionSchedule
							.setTransitionStyle(R.style.Animations_PopDownMenu);
				}

				transactionSchedule.show(scheduleFragment);
				if (channelFragment != null) {
					transactionSchedule.hide(channelFragment);
				}
				transactionSchedule.commitAllowingStateLoss();
			}
			commentLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			checkedMenuId = R.id.rbtn_menu_schedule;

			break;
		case R.id.rbtn_menu_switch_channel:
			FragmentTransaction SChannelTransaction = this
					.getSupportFragmentManager().beginTransaction();
			if (channelFragment == null) {
				channelFragment = new LiveSwitchChannelFrament();
				channelFragment.setArguments(intentExtras);// 讲数据传递给子页
				SChannelTransaction.add(R.id.live_interact_content,
						channelFragment, "SChannelFrament");
				SChannelTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				SChannelTransaction
						.setTransitionStyle(R.style.Animations_PopDownMenu);
				SChannelTransaction.commitAllowingStateLoss();
			} else {
				SChannelTransaction.show(channelFragment);
				if (scheduleFragment != null) {
					SChannelTransaction.hide(scheduleFragment);
				}
				SChannelTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				SChannelTransaction
						.setTransitionStyle(R.style.Animations_PopDownMenu);
				SChannelTransaction.commitAllowingStateLoss();
			}
			// Choosing the channel tab clears activityId, so an adapter built later without new
			// data has no vote id.
			activityId = null;
			contentLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.GONE);
			checkedMenuId = R.id.rbtn_menu_switch_channel;
			// 操作统计上报：直播-频道
			ActionReport action1 = new ActionReport(41, liveId);
			BaseApplication.getInstance().getActionReports().add(action1);
			break;
		case R.id.rbtn_menu_favour:
			final RadioButton rb = (RadioButton) findViewById(checkedMenuId);
			rb.setChecked(true);
			if (AppUtils2.isNetworkAvailable(this)) {
				// 收藏
				if (intentExtras.getString("liveId") != null) {
					new AddFavoriteTask(this).execute(
							"3",
							intentExtras.getString("liveId"),
							intentExtras.getString("liveId"));
				} else if (intentExtras.getString("contentId") != null) {
					new AddFavoriteTask(this).execute(
							"3",
							intentExtras.getString("contentId"),
							intentExtras.getString("contentId"));
				}

			}

			break;
		case R.id.rbtn_menu_share:
			final RadioButton rb1 = (RadioButton) findViewById(checkedMenuId);
			rb1.setChecked(true);
			shareHelper = ShareManager.getInstance(this);
			String description = intentExtras.getString("description");
			if (description == null) {
				description = "";
			}
			// The cover comes first from the live channel provider by liveId (or by contentId,
			// which then also becomes liveId), then from the current extras, then from the intent
			// that started the activity.
			String cover = null;
			if (!TextUtils.isEmpty(liveId)) {
				Bundle b = LiveChannelsProvider.queryLiveCover(context, liveId);
				if (b.containsKey("cover")) {
					cover = b.getString("cover");
				}
			} else {
				Bundle b = LiveChannelsProvider.queryLiveCover(context,
						intentExtras.getString("contentId"));
				liveId = intentExtras.getString("contentId");
				if (b.containsKey("cover")) {
					cover = b.getString("cover");
				}
			}

			if (cover == null && intentExtras.containsKey("cover")) {
				cover = intentExtras.getString("cover");
			} else if (cover == null && this.getIntent().getExtras().containsKey("cover")) {
				cover = this.getIntent().getStringExtra("cover");
			}

			// Share arguments follow a fixed order: title, description (empty if absent), cover,
			// liveId and the literal "2".
			String[] extras = new String[] { intentExtras.getString("title"),
					description,
					cover, liveId, "2" };
			shareHelper.showShareMenu(extras);
			// 操作统计上报：直播-分享
			ActionReport action2 = new ActionReport(13, liveId);
			BaseApplication.getInstance().getActionReports().add(action2);
			break;
		default:
			break;
		}
	}

}
