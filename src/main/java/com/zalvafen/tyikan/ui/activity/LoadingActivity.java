/*
 * Shows a splash screen that cycles through up to three loading images with a 3D flip while
 * background tasks log in and fetch startup data, then passes the collected result to the main
 * screen. onCreate builds the views and starts a timer, and onResume checks the network and calls
 * taskExecute, whose LoginTask fills loginResult and sets loginDone on the main thread. The timer
 * thread polls currentIndex, frameCount, loginDone and lastImageMissing, then posts messages to
 * handler, which either flips to the next image or calls openMainScreen. Widget and notification
 * launches open MainActivity directly, and the back key and onDestroy stop the timer and drop
 * pending messages.
 */
package com.zalvafen.tyikan.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvafen.tyikan.BaseActivity;
import com.zalvafen.tyikan.DownloadActivity;
import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.appwidget.AppWidget4x1Provider;
import com.zalvafen.tyikan.asynctasks.GetChannelListTask;
import com.zalvafen.tyikan.asynctasks.GetChannelPathTask;
import com.zalvafen.tyikan.asynctasks.GetChannelsFromOMSTask;
import com.zalvafen.tyikan.asynctasks.GetFreeliveFromOMSTask;
import com.zalvafen.tyikan.asynctasks.GetInitDataTask;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.reporter.ReporterLocalData;
import com.zalvafen.tyikan.service.TYSXService;
import com.zalvafen.tyikan.notify.NotificationClickReporter;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.RequestManager;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.Rotate3dAnimation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity {

	/**
	 * When Logger.inUnitTest is set, checkUpdate parses this value instead of the server's upgrade
	 * reply.
	 */
	public static String testUpgradeData = null;
	private ApiClient sessionLoader;
	private MessageDialog dialog;
	private View loadingView;
	private ImageView bgImage;
	private ImageView customImage;
	private Context context;
	/**
	 * Index into bitmaps of the image on screen; only flipView advances it, and the timer and
	 * handler compare it with frameCount to detect the last image.
	 */
	private int currentIndex;
	private int frameCount;
	private FrameLayout rootLayout;
	private ArrayList<Bitmap> bitmaps;
	private String version = "";
	private boolean isFromNotification = false;
	/**
	 * Sent to TysxStats.appStart as "lT:" + statsSource: 1 by default, 5 for an SMS launch, and 2,
	 * 4 or 3 for the notification and widget launches detected in onResume.
	 */
	private int statsSource = 1;
	private final int animateMessage = 20;
	private final int finishMessage = 21;
	/**
	 * Starts as an empty Bundle so openMainScreen always has extras to pass, even when the
	 * LoginTask result has not replaced it.
	 */
	private Bundle loginResult = new Bundle();
	/**
	 * When set, the timer finishes on its first tick at a non-last image instead of flipping.
	 */
	private boolean lastImageMissing = false;
	private Timer loadingTimer;

	@Override
	public void setBaseValues() {
		TAG = LoadingActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		float memSize = AppUtils2.getAvailableSize(context);
		float romSize = AppUtils2.getTotalSize(context);
		// Ask the user to clear the cache when less than 20% of the storage is free
		if (memSize / romSize < 0.2) {
			new MessageDialog(context).showToast(context.getString(R.string.toast_clear_cache), Toast.LENGTH_SHORT);
		}
		// onResume may later overwrite this source value when a loginform extra is also present.
		if (getIntent().getBooleanExtra("SMS", false)) {
			NotificationClickReporter.reportClick();
			statsSource = 5;
		}
		SharedPreferences sp = context.getSharedPreferences("SP_NAME_WINDOW", 0);

		// The three window getters run only when at least one of the three keys is missing.
		if (!sp.contains("SP_WINDOW_WIDTH") || !sp.contains("SP_WINDOW_HEIGHT") || !sp.contains("SP_WINDOW_DENSITY")) {

            AppUtils2.getWindowWidth(this);
            AppUtils2.getWindowHeight(this);
            AppUtils2.getWindowDensity(this);
		}
		
		setupViews();
		sessionLoader = new ApiClient(this);
		dialog = new MessageDialog(this);
		context.getSharedPreferences("IS_FIRST_LOGIN", 0);
		// 3 * 10 gives an alarm 30 seconds after launch.
		scheduleBroadcast("com.zalvafen.tyikan.tysx.notify.reportlog", 3 * 10);
	}

	/**
	 * Sets a one-shot wakeup alarm; the PendingIntent always uses request code 0 and the same
	 * target, so a later call with the same action replaces the earlier alarm instead of adding a
	 * second one.
	 */
	public void scheduleBroadcast(String action, int seconds) {
		Intent intent = new Intent(this, ReporterLocalData.class);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, seconds);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	private void setupViews() {
		// The vendor entry wins over the cooperation entry for pendingUrl; value keeps the raw
		// vendor entry, null when absent, and later decides the background and the custom image.
		Properties pro = AppUtils2.loadProperties(AppConfig.vendorPropertiesFile, getApplicationContext());
		String value = null;
		if (pro != null) {

			if (!TextUtils.isEmpty((String) pro.get(AppConfig.vendorKey))) {
				AppConfig.pendingUrl = (String) pro.get(AppConfig.vendorKey);
			} else if (!TextUtils.isEmpty((String) pro.get(AppConfig.cooperationKey))) {
				AppConfig.pendingUrl = (String) pro.get(AppConfig.cooperationKey);
			}
			value = (String) pro.get(AppConfig.vendorKey);
		}

		// Each index URL is overridden only when its property is non-empty; otherwise the
		// AppConfig value stays.
		Properties pro2 = AppUtils2.loadProperties(AppConfig.pathPropertiesFile, getApplicationContext());
		if (pro2 != null) {
			if (!TextUtils.isEmpty((String) pro2.get(AppConfig.homePathKey))) {
				AppConfig.syIndexUrl = (String) pro2.get(AppConfig.homePathKey);
			}
			if (!TextUtils.isEmpty((String) pro2.get(AppConfig.channelPathKey))) {
				AppConfig.pdIndexUrl = (String) pro2.get(AppConfig.channelPathKey);
			}
			if (!TextUtils.isEmpty((String) pro2.get(AppConfig.livePathKey))) {
				AppConfig.zbIndexUrl = (String) pro2.get(AppConfig.livePathKey);
			}
		}
		bitmaps = new ArrayList<Bitmap>();
		loadingView = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
		bgImage = (ImageView) loadingView.findViewById(R.id.loading_img_bg);
		customImage = (ImageView) loadingView.findViewById(R.id.load_img_custom);
		// RGB_565 stores 2 bytes per pixel instead of 4, halving the memory of each full-screen
		// image; these options apply to every decode below.
		Options options = new Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		if (!AppUtils2.isDefaultLoadingBg(context) && !TextUtils.isEmpty(AppUtils2.getLoadingImageUrls(this))) {
			String bgs = AppUtils2.getLoadingImageUrls(this);

			// For example, four entries split from the string yield four array items, but only the
			// first three are read.
			String[] imgArr = bgs.split("\\|");

			// At most three loading images are shown
			int length = imgArr.length;
			length = length > 3 ? 3 : length;
			for (int i = 0; i < length; i++) {
				// When the local file is absent, the default background is added as a placeholder
				// so bitmaps keeps one entry per image index.
				DownloadInfo info = new DownloadInfo(context,imgArr[i],true);
				File file = new File(info.filePath);
				if (file.exists()) {
					bitmaps.add(BitmapFactory.decodeFile(info.filePath, options));
				} else {
					bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_bg, options));
					// Compares with the uncapped count, so the flag is set only when the missing
					// entry is the final one in the list; with four or more entries the loop stops
					// at index 2 and the flag stays false.
					if(i == (imgArr.length-1)) {
						lastImageMissing = true;
					}
					new MyImageView(context).setImage(imgArr[i]);
				}
			}

		} else {
			bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_bg, options));
		}
		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(Color.BLACK);
		if (null != bitmaps && bitmaps.size() != 0) {
			// With a vendor value, the first image is shown only for that one specific value and
			// the default background otherwise; without a vendor value the first image is shown.
			if (pro != null && !TextUtils.isEmpty(value)) {
				if (null != value && "TV189".equalsIgnoreCase(value.trim())) {
					bgImage.setImageBitmap(bitmaps.get(0));
				} else {
					bgImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading_bg, options));
				}
			}
			else {
				bgImage.setImageBitmap(bitmaps.get(0));
			}
		} else {
			bgImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading_bg, options));
		}
		// The asset overlay appears only when a vendor value exists and is not that specific
		// value.
		if (!TextUtils.isEmpty(value)) {
			if (null != value && "TV189".equalsIgnoreCase(value.trim())) {
				customImage.setVisibility(View.GONE);
			} else {
				customImage.setImageBitmap(loadAssetBitmap("loading_custom.png"));
			}
		} else {
			customImage.setVisibility(View.GONE);
		}
		rootLayout.addView(loadingView);
		currentIndex = 0;
		// frameCount is 1 to 3 here, because bitmaps always receives at least one entry above.
		frameCount = bitmaps.size();
		setContentView(rootLayout);
		// Flip to the next image until the last one is shown, then open the main screen once login is done
		loadingTimer = new Timer();
		// run executes on the Timer thread, so it only posts messages and every view change
		// happens in handler. Ticks start at 700 ms and repeat every 1100 ms; with three images
		// and login finished at 2.5 s, ticks at 0.7 and 1.8 s flip to indices 1 and 2, and the 2.9
		// s tick sends finishMessage.
		loadingTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// cancel stops only this task; the timer itself is stopped in onDestroy and on the
				// back key.
				if (currentIndex + 1 == frameCount) {
					if (loginDone) {
						handler.sendEmptyMessage(finishMessage);
						cancel();
					}
				} else {
					if (!lastImageMissing) {
						handler.sendEmptyMessage(animateMessage);
					} else {
						handler.sendEmptyMessage(finishMessage);
						cancel();
					}
				}
			}
		}, 700, 1100);
	}

	/**
	 * Created during construction of the activity, so it runs on the main thread and can touch
	 * views for messages posted by the timer.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case animateMessage:
				// Checked again because several animate messages can be queued before a flip has
				// advanced currentIndex.
				if (currentIndex + 1 != frameCount) {
					flipView(0, 90, loadingView);
				}
				break;
			case finishMessage:
				openMainScreen(loginResult);
			default:
				break;
			}
		}
	};

	/**
	 * Turns the view from 0 to 90 degrees with acceleration for 400 ms, swaps in the next bitmap
	 * while the view is edge-on, then turns it from -90 to 0 with deceleration for 400 ms.
	 * Together these take 800 ms, which fits inside the 1100 ms timer period.
	 */
	public void flipView(float fromDegress, float endDegress, final View view) {
		final float centerX = (float) view.getWidth() / 2.0f;
		final float centerY = (float) view.getHeight() / 2.0f;
		final Rotate3dAnimation animi = new Rotate3dAnimation(fromDegress, endDegress, centerX, centerY, 200.0f, true);
		animi.setDuration(400);
		animi.setInterpolator(new AccelerateInterpolator());
		animi.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {

				// Posting starts the second half after the end callback of the first animation has
				// returned.
				view.post(new Runnable() {

					@Override
					public void run() {
						Rotate3dAnimation anim = new Rotate3dAnimation(-90, 0, centerX, centerY, 200.0f, false);
						anim.setDuration(400);
						anim.setInterpolator(new DecelerateInterpolator());
						bgImage.setImageBitmap(bitmaps.get(currentIndex + 1));

						Options options = new Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						options.inPurgeable = true;
						options.inInputShareable = true;
						// A fresh copy of the default background is compared pixel by pixel, so
						// the custom overlay appears only when the next image is the default or a
						// placeholder.
						if (bitmaps.get(currentIndex + 1).sameAs(BitmapFactory.decodeResource(getResources(), R.drawable.loading_bg, options))) {
							customImage.setVisibility(View.VISIBLE);
						} else {
							customImage.setVisibility(View.GONE);
						}
						view.startAnimation(anim);
						// Incremented after the swap so that currentIndex always names the bitmap
						// now displayed.
						currentIndex++;

					}
				});

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		view.startAnimation(animi);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The right button opens DownloadActivity and closes the splash. The left button opens system
	 * settings and keeps the splash open. Close reports an app exit and finishes.
	 */
	private void showOfflineDialog() {
		new MessageDialog(this).showTwoButtonDialog(context.getString(R.string.dialog_net_remian), context.getString(R.string.dialog_net_error), context.getString(R.string.dialog_net_setting), context.getString(R.string.dialog_offline_watch), new MessageDialog.DialogButtonListener() {
			public void btnRightClickListener(View v) {
				Intent intent = new Intent(context, DownloadActivity.class);
				intent.putExtra("isFromUserCenter", true);
				startActivity(intent);
				finish();
			}

			public void btnNeutralClickListener(View v) {
			}

			public void btnLeftClickListener(View v) {
				Intent intents = new Intent("android.settings.SETTINGS");
				startActivity(intents);
			}

			public void btnCloseClickListener(View v) {
				TysxStats.appExit("offlineDialogClose");
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any recognised loginform value sets isFromNotification, which makes openMainScreen
		// finish without starting MainActivity.
		Intent intent = getIntent();
		if (intent.hasExtra("loginform")) {
			if (intent.getStringExtra("loginform").equalsIgnoreCase("NotificationActivity")) {
				isFromNotification = true;
				statsSource = 2;
			}
			if (intent.getStringExtra("loginform").equalsIgnoreCase(AppWidget4x1Provider.TAG)) {
				isFromNotification = true;
				statsSource = 4;
			}
			if (intent.getStringExtra("loginform").equalsIgnoreCase("AppWidget4x2Provider")) {
				isFromNotification = true;
				statsSource = 3;
			}
		}
		// On a mobile network, loading waits for the left button of the tip dialog; the right and
		// close buttons end the splash without loading.
		if (!AppUtils2.isNetworkAvailable(this)) {
			showOfflineDialog();
		} else {
			if (AppUtils2.isMobileNetwork(context)) {
                dialog.showNetworkTipDialog(new MessageDialog.DialogButtonListener() {
					@Override
					public void btnRightClickListener(View v) {
						finish();
					}

					@Override
					public void btnNeutralClickListener(View v) {
					}

					@Override
					public void btnLeftClickListener(View v) {
						taskExecute();
					}

					@Override
					public void btnCloseClickListener(View v) {
						finish();
					}
				});
			} else {
				taskExecute();
			}
		}

		// Widget launches, and notification launches that carry a msg extra, start MainActivity at
		// once with that parcel and return before the stats calls; taskExecute may already have
		// been started above.
		if (intent.hasExtra("loginform")) {
			String s = intent.getStringExtra("loginform");
			if (s.equals(AppWidget4x1Provider.TAG)) {
				if (AppUtils2.isNetworkAvailable(this)) {
					Intent myIntent = new Intent(this, MainActivity.class);
					myIntent.setAction("ACTION_SHOW_DETAIL_FROM_WIDGET");
					myIntent.putExtra("intent_widget", (Parcelable) intent.getParcelableExtra("intent_widget"));
					startActivity(myIntent);
					finish();
				} else {
					showOfflineDialog();
				}
				return;
			} else if (s.equals("AppWidget4x2Provider")) {
				if (AppUtils2.isNetworkAvailable(this)) {
					Intent myIntent = new Intent(this, MainActivity.class);
					myIntent.setAction("ACTION_SHOW_DETAIL_FROM_WIDGET");
					myIntent.putExtra("intent_widget", (Parcelable) intent.getParcelableExtra("intent_widget"));
					startActivity(myIntent);
					finish();
				} else {
					showOfflineDialog();
				}
				return;
			} else if (s.equals("NotificationReceive") || s.equals("NotificationActivity")) {
				if (intent.hasExtra("msg")) {
					if (AppUtils2.isNetworkAvailable(this)) {
						Intent myIntent = new Intent(this, MainActivity.class);
						myIntent.setAction("ACTION_SHOW_DETAIL_FROM_NOTIFICATION");
						myIntent.putExtra("msg", (Parcelable) getIntent().getParcelableExtra("msg"));
						startActivity(myIntent);
						finish();
					} else {
						showOfflineDialog();
					}
					return;
				}
			}
		}
		// Exceptions from appStart are only logged, so a stats failure never blocks startup.
		try {
			TysxStats.appStart(getApplicationContext(), "YOUR_APP_ID", "lT:" + statsSource);
		} catch (Exception e) {
			Logger.error(TAG, "TysxStats appStart Error !!!");
		}
		TysxStats.setDebugLogStatu(Logger.debugEnabled);
		TysxStats.setStatsUrl("https://api.stats.example/v2");

	}

	/**
	 * onResume calls this on each resume while online, for example after returning from the
	 * settings screen. Six tasks start here; only LoginTask is kept, and only its result sets
	 * loginDone.
	 */
	private void taskExecute() {
		Logger.info(TAG, "taskExecute");
		new GetInitDataTask(context).execute();
		loginTask = new LoginTask();
		loginTask.execute(new String[] {""});
		new GetChannelsFromOMSTask(context).execute();
		new GetFreeliveFromOMSTask(context).execute();
		new GetChannelPathTask(context).execute();
		new GetChannelListTask(context).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingTimer != null) {
			loadingTimer.cancel();
		}
		// Removing queued messages keeps a pending finishMessage from calling openMainScreen after
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		if(bitmaps != null) {
			for(int i = 0 ;i<bitmaps.size();i++) {
				Bitmap  bmp = bitmaps.get(i);
				if(bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			bitmaps.clear();
			// Cancels only the requests tagged with this activity's toString value.
			RequestManager.getInstance().cancelRequests(this.toString());
		}
	}

	private LoginTask loginTask;
	/**
	 * Written on the main thread in onLoginResult and read on the Timer thread in run.
	 */
	private boolean loginDone = false;

	class LoginTask extends AsyncTask<String, Integer, Bundle> {

		@Override
		protected Bundle doInBackground(String... arg0) {

			final Bundle result = doLogin(arg0);

			return result;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			onLoginResult(result);
		}

		/**
		 * First loads the session data and stores the token, phone and user info; if the user is
		 * still not logged in, it retries with the saved account and password; finally it merges
		 * the upgrade data into the same Bundle.
		 */
		protected Bundle doLogin(String... args) {
			Bundle result = null;
			try {
				
				String loading = sessionLoader.getLoadingData(context);
				Logger.debug(TAG, TAG + " loading received");
				result = JsonParser.getInstance().parseLogin(loading);
				UserSession.getInstance().setToken(result.getString("token"));
				AppUtils2.saveToken(context, result.getString("token"));
				AppUtils2.savePhone(context, result.getString("phone"));
				// The flag is cleared first so that a reply without a uid leaves the user logged
				// out.
				AppUtils2.setLoggedIn(context, false);

				if (result.containsKey("nickName") && result.getString("nickName") != null) {
					AppUtils2.saveNickname(context, result.getString("nickName"));
				}
				if (result.containsKey("uid")) {
					Intent intent = new Intent("com.zalvafen.tyikan.user.refresh");
					sendBroadcast(intent);
					AppUtils2.saveUserInfo(context, result.getString("uid"), result.getString("bind"));
					AppUtils2.setLoggedIn(context, true);
					UserSession.getInstance().setLoggedIn(true);
				}
			} catch (ApiException e) {
				// An error still yields a Bundle that carries msg and statuscode, so the caller
				// gets a result.
				if (result == null) {
					result = new Bundle();
				}
				result.putString("msg", e.getMessage());
				result.putInt("statuscode", e.getCode());
			}

			// Log in again with the saved account when the user is not logged in yet
			try {
				// The second login runs only when the first stage left the flag false and both the
				// saved account and password are non-empty; an ApiException here keeps the
				// first-stage result.
				if (!AppUtils2.isLoggedIn(context)) {
					if (!TextUtils.isEmpty(AppUtils2.getAccount(context)) && !TextUtils.isEmpty(AppUtils2.getPassword(context))) {
						String loginresult = sessionLoader.login(context, AppUtils2.getAccount(context), AppUtils2.getPassword(context));
						Logger.info(TAG, "loginresult received");
						result = JsonParser.getInstance().parseLogin(loginresult);
						AppUtils2.saveUserInfo(context, result.getString("uid"), result.getString("bind"));
						UserSession.getInstance().setLoggedIn(true);
						AppUtils2.setLoggedIn(context, true);
					} else {
						AppUtils2.setLoggedIn(context, false);
					}
				}
			} catch (ApiException e) {
			}

			Logger.debug(TAG, "login = " + AppUtils2.isLoggedIn(context));

			// checkUpdate writes into result, so upgrade keys reach MainActivity through the same
			// extras.
			checkUpdate(result);

			return result;
		}

		protected void onLoginResult(Bundle dataset) {
			super.onPostExecute(dataset);
			// Because the nickname is cleared when logged in, the value saved in doLogin is
			// overwritten with an empty string.
			if (AppUtils2.isLoggedIn(context)) {
				AppUtils2.saveNickname(context, "");
			}

			try {
				// Once loginDone is set, the next timer tick at the last image sends finishMessage
				// with this Bundle.
				loginResult = dataset;
				loginDone = true;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(TAG, e.toString());
			}
		}

		/**
		 * Reads version and isupdate from the parsed upgrade data into AppConfig.localPath and
		 * AppConfig.counter; an ApiException is logged and result stays unchanged.
		 */
		private void checkUpdate(Bundle result) {

			try {
				String upgradeData = sessionLoader.getUpgradeData(context);
				if (Logger.inUnitTest) {
					upgradeData = testUpgradeData;
					Log.i(TAG, "In unit test. Insert fake upgrade data.");
				}
				Logger.info(TAG, "checkUpdate: " + upgradeData);
				Bundle upgradeResult = JsonParser.getInstance().parseUpgrade(upgradeData);
				// putAll overwrites any login key that shares a name with an upgrade key.
				result.putAll(upgradeResult);
				version = result.getString("version");
				AppConfig.counter = result.getInt("isupdate");
				AppConfig.localPath = version;
			} catch (ApiException e) {
				e.printStackTrace();
				Logger.error(TAG, e.toString());
			}

		}
	}

	public void openMainScreen(Bundle dataset) {

		// Starts the service and sets the launch flag to 1 before either branch runs.
		startService(new Intent(context, TYSXService.class));

		AppUtils2.setLaunchFlag(context, 1);
		Logger.verbose(TAG, "isFromNotification-->"+isFromNotification);
		if (isFromNotification)
		{
			finish();
		}
		else
		{
			Intent intent = new Intent().setClass(this, MainActivity.class);
			// The extras combine the login keys and the upgrade keys gathered by LoginTask.
			intent.putExtras(dataset);
			startActivity(intent);
	
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger.info(TAG, "onCreateOptionsMenu");
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// cancel(true) interrupts the background work and skips onPostExecute, so loginDone
			// stays false and finishMessage is never sent.
			if (loginTask != null) {
				loginTask.cancel(true);
			}
			if (loadingTimer != null) {
				loadingTimer.cancel();
			}
			handler.removeCallbacksAndMessages(null);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Returns null when the asset cannot be opened or decoded, and the unscaled bitmap when only
	 * the scaling step fails.
	 */
	private Bitmap loadAssetBitmap(String fileName) {
		AssetManager am = getResources().getAssets();
		InputStream is = null;
		Bitmap bmp = null;
		try {
			is = am.open(fileName);
			bmp = BitmapFactory.decodeStream(is);

			int width = bmp.getWidth();
			int heigh = bmp.getHeight();
			// Scale relative to an 800 pixel reference size
			float x = (float) AppUtils2.getWindowHeight(context) / 800f;
			Matrix matrix2 = new Matrix();

			matrix2.postScale(x, x);
			bmp = Bitmap.createBitmap(bmp, 0, 0, width, heigh, matrix2, true);

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

}
