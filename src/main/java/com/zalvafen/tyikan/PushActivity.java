/*
 * A remote-control screen that pushes a video to a DLNA renderer and then drives playback on it.
 * onCreate reads a nested "video_infos" bundle; for from_type 3 it attaches to a renderer session
 * and starts position polling, otherwise it sorts the parcelled VideoPlay entries into quality
 * slots, picks a default and hands it to DlnaController.pullToRender2. The controller reports back
 * through the ValueListener callbacks (controls enabled, seek position, seek maximum) and through
 * numbered messages to PushHandler, which updates the UI, shows toasts or finishes the activity.
 * Most button actions reach the controller only when push_type is 1, and AppConfig.allowRetry is
 * global state raised when playback starts and cleared on destroy or when no device is found.
 */
package com.zalvafen.tyikan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.tyikan.asynctasks.GetVideoInfoAsyncTask;
import com.zalvafen.tyikan.beans.VideoPlayInfo;
import com.zalvafen.tyikan.callback.ValueListener;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.dlna.DlnaController;
import com.zalvafen.tyikan.dlna.TvPushSender;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class PushActivity extends BaseActivity implements
		OnClickListener, OnLongClickListener, ValueListener {
	
	private Button recycleButton;
	private Button qualityButton;
	private TextView titleView;
	
	// Seek bar
	private SeekBar pushSeekBar;
	private TextView playedTimeView;
	private TextView totalTimeView;
	
	private LinearLayout qualityLayout; 
	private ImageView qualityIcon;
	private LinearLayout recycleLayout;
	
	// control buttons
	private  Button upButton; 
	private  Button downButton; 
	private LinearLayout centerLayout;
	private  Button leftButton; 
	private  Button rightButton; 
	private  Button centerOkButton; 
	private ImageButton playPauseButton;

	// Class members
	private Context context;
	private DlnaController playbackController;
	private boolean flag = false;
	/**
	 * Stays -1 until readIntentExtras runs; the value 3 selects the attach-only path in onCreate,
	 * setControlsEnabled and onDestroy, and 1 or 2 choose what handleRecycle does.
	 */
	private int fromType = -1;
	private String title = "";
	/**
	 * Every control method checks this for 1, so any other value leaves the seek, volume and
	 * play/pause buttons inert.
	 */
	private int pushType = -1;
	private int playedTime;
	private Bundle videoInfos;
	private Handler handler;
	private Dialog dialog;
	private LoadingDialog loadingDialog;
	private RelativeLayout circleLayout;
	private PopupWindow qualityPopup;
	
	// Step sizes for seeking and volume control
	private final int shortStep = 10;
	private final int longStep = 120;
	/**
	 * Passed to controlVolume, positive for the up button and negative for the down button.
	 */
	private final int verticalStep = 2;
	/**
	 * Records the last mode applied by setModeVisibility; nothing in this class reads it back.
	 */
	private int uiMode = -1;
	
	// Push states
	private boolean isPushed = true;
	private String contentId;
	/**
	 * The default is replaced in readIntentExtras, where an absent "plat" key reads as 0 through
	 * Bundle.getInt, so handleRecycle then takes the finish branch because 32 > 0.
	 */
	private int platform = 32;
	private String productId = "";

	/**
	 * Filled by parseVideos in array order, one label per recognised id, and shared as the backing
	 * list of the popup adapter; ids 16 and 128 both add the ultra label, so a label can appear
	 * twice.
	 */
	private List<String> qualityNames = new ArrayList<String>();
	private boolean isPushMobileUrl = false;

	/**
	 * The entry currently pushed; each slot below holds the last array entry whose id mapped to
	 * it, so a later duplicate overwrites an earlier one.
	 */
	private VideoPlayInfo.VideoPlay selectedPlay = null;
	private VideoPlayInfo.VideoPlay herPaintPlay = null;
	private VideoPlayInfo.VideoPlay ultraPlay = null;
	private VideoPlayInfo.VideoPlay highPlay = null;
	private VideoPlayInfo.VideoPlay normalPlay = null;
	/**
	 * Set when any id is 32, 64 or 128, which switches initSelectedPlay to its shorter preference
	 * order.
	 */
	private boolean isVipContent = false;

	@Override
	protected void setBaseValues() {
		TAG = PushActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_layout);

		context = this;
		handler = new PushHandler();
		
		bindViews();
		readIntentExtras();
		
		// The attach path parses no VideoPlay list, so the quality slots stay empty.
		if (3 == fromType) {
			if (1 == pushType) {
				setModeVisibility(2);
				// Message 9 only hides the loading dialog, so after 10 seconds the spinner goes
				// away even if the controller has sent no message yet.
				handler.sendEmptyMessageDelayed(9, 10000L);
				disableQuality();
				
				AppConfig.allowRetry = true;
				// initPlayer assigns playbackController, so it must run before the controller is
				// registered as the seek bar listener and before any controller call.
				initPlayer();
				pushSeekBar.setOnSeekBarChangeListener(playbackController);
				
				// A renderer transport is created only when the controller does not already hold
				// one, then polling and the title lookup start on it.
				if (playbackController.getAvTransport() == null) {
					playbackController.initAvTransport();
				}
				playbackController.startPositionPolling();
				playbackController.updateTitleFromMedia();
			}
		} else {
			// parseVideos fills the quality slots that initSelectedPlay chooses from, so the order
			// matters; a null selection has already triggered finish before the check below.
			parseVideos();
			initSelectedPlay();
			
			if (1 == pushType && selectedPlay != null) {
				setModeVisibility(2);
				
				if (!AppConfig.allowRetry) {
					AppConfig.allowRetry = true;
				}
				initPlayer();
				pushSeekBar.setOnSeekBarChangeListener(playbackController);
				// Asks the controller to notify on play before the selected entry is pushed to the
				// renderer.
				playbackController.setNotifyOnPlay(true);
				playbackController.pullToRender2(selectedPlay);
			}
		}
		// Runs on every path, after parseVideos, so the adapter is built over the filled list; on
		// the attach path the list is empty.
		initQualityPopup();
	}
	
	

	
	/**
	 * Greys out both the button and the layout around it, since either view opens the quality
	 * popup.
	 */
	private void disableQuality() {
		qualityButton.setClickable(false);
		qualityButton.setTextColor(getResources().getColor(R.color.info_source_color));
		qualityIcon.setImageResource(R.drawable.icon_push_efinition_disable);
		qualityLayout.setClickable(false);
	}

	private void bindViews() {
		// Top buttons and text views
		recycleButton = (Button) findViewById(R.id.btn_push_recycle);
		qualityButton = (Button) findViewById(R.id.btn_push_quality);
		pushSeekBar = (SeekBar) findViewById(R.id.seek_bar_push);
		titleView = (TextView) findViewById(R.id.push_video_title);
		playedTimeView = (TextView) findViewById(R.id.tv_push_played_time);
		totalTimeView = (TextView) findViewById(R.id.tv_push_play_total_time);
		qualityLayout = (LinearLayout) findViewById(R.id.push_quality_layout);
		recycleLayout = (LinearLayout) findViewById(R.id.push_recycle_layout);
		qualityIcon = (ImageView) findViewById(R.id.icon_push_quality_open);
		recycleButton.setOnClickListener(this);
		qualityButton.setOnClickListener(this);
		qualityLayout.setOnClickListener(this);
		recycleLayout.setOnClickListener(this);

		// Control buttons
		upButton = (Button) findViewById(R.id.btn_push_control_above);
		downButton = (Button) findViewById(R.id.btn_push_control_below);
		centerLayout = (LinearLayout) findViewById(R.id.ll_push_control_center);
		leftButton = (Button) findViewById(R.id.btn_push_control_left);
		rightButton = (Button) findViewById(R.id.btn_push_control_right);
		centerOkButton = (Button) findViewById(R.id.btn_push_control_center_ok);
		playPauseButton = (ImageButton) findViewById(R.id.btn_push_control_play_pause);
		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		centerLayout.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftButton.setOnLongClickListener(this);
		rightButton.setOnLongClickListener(this);
		centerOkButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		
		// Control panel layout
		circleLayout = (RelativeLayout) findViewById(R.id.rl_cicle);
		// Makes the circular control pad a square whose side is 70% of the screen width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (AppUtils2.getScreenWidth(context) * 0.7),
				(int) (AppUtils2.getScreenWidth(context) * 0.7));
		circleLayout.setLayoutParams(lp);
		
		// Debug log for layout dimensions
		int circleir = (int) ((AppUtils2.getScreenWidth(context) * 0.75 / 2) * 0.4f);
		int bottomx = (int) ((AppUtils2.getScreenWidth(context) * 0.75 / 2) * 0.5f);
		Logger.info(TAG, circleir + ":" + bottomx);
	}

	@SuppressLint("NewApi")
	private void readIntentExtras() {
		// All values come from the nested bundle; missing int keys read as 0, which leaves
		// pushType 0 and the controls inert, and isPushMobileUrl records only whether its key is
		// present.
		if (getIntent().getExtras() != null) {
			videoInfos = getIntent().getBundleExtra("video_infos");
			if (videoInfos != null) {
				title = videoInfos.getString("title");
				pushType = videoInfos.getInt("push_type");
				isPushMobileUrl = videoInfos.containsKey("isPushMobileUrl");
				fromType = videoInfos.getInt("from_type");
				contentId = videoInfos.getString("contentId");
				playedTime = videoInfos.getInt("playedtime");
				isPushed = videoInfos.getBoolean("isPushed", true);
				platform = videoInfos.getInt("plat");
				productId = videoInfos.getString("productId");
			}
		}
	}

	private void parseVideos() {
		Logger.info(TAG, "--> analysisVideos()");
		if (videoInfos == null) {
			Logger.info(TAG, "PushVideoInfo is null !!!");
			return;
		}
		
		if (videoInfos.getParcelableArray("VideoPlayArray") == null) {
			Logger.info(TAG, "videosArray is null");
			return;
		}
		
		// A null or empty array returns early with every slot null, which makes initSelectedPlay
		// finish the activity.
		int vlen = videoInfos.getParcelableArray("VideoPlayArray").length;
		if (vlen == 0) {
			Logger.info(TAG, "videosArray length is 0");
			return;
		}
		
		VideoPlayInfo.VideoPlay[] videos = new VideoPlayInfo.VideoPlay[vlen];
		for (int i = 0; i < vlen; i++) {
			videos[i] = (VideoPlayInfo.VideoPlay) videoInfos.getParcelableArray("VideoPlayArray")[i];
		}
		
		// Maps each numeric quality id to a slot and a label; for ids "2" and "64" the result is
		// normalPlay and highPlay, labels [normal, high], and isVipContent true. Unknown ids are
		// logged, and non-numeric ids are logged and skipped.
		for (int i = 0; i < videos.length; i++) {
			String qualityIdStr = videos[i].getQualityId();
			int qualityId = -1;
			try {
				qualityId = Integer.parseInt(qualityIdStr);
				// 32, 64 and 128 are the VIP variants of 2, 8 and 16
				switch (qualityId) {
				case 4096:
					herPaintPlay = videos[i];
					qualityNames.add(getString(R.string.resolution_herPaint));
					break;
				case 16:
					ultraPlay = videos[i];
					qualityNames.add(getString(R.string.resolution_ultra));
					break;
				case 8:
				case 64:
					if (64 == qualityId) {
						isVipContent = true;
					}
					highPlay = videos[i];
					qualityNames.add(getString(R.string.resolution_high));
					break;
				case 2:
				case 32:
					if (32 == qualityId) {
						isVipContent = true;
					}
					normalPlay = videos[i];
					qualityNames.add(getString(R.string.resolution_normal));
					break;
				case 128:
					isVipContent = true;
					ultraPlay = videos[i];
					qualityNames.add(getString(R.string.resolution_ultra));
					break;
				default:
					Logger.warn(TAG, "Unkown qualityid " + qualityId);
					break;
				}
			} catch (NumberFormatException e) {
				Logger.warn(TAG, "qualityid " + qualityIdStr + " parse int error !!!");
			}
		}
	}

	/**
	 * Chooses a default entry by preference: high, ultra, normal for VIP content, otherwise
	 * herPaint, ultra, high, normal. The button's tag keeps the chosen label, which the popup uses
	 * to highlight the current row and to ignore reselecting it.
	 */
	private void initSelectedPlay() {
		Logger.info(TAG, "--> initPlayVideoInfos()");
		selectedPlay = null;
		if (isVipContent) {
			if (highPlay != null) {
				selectedPlay = highPlay;
				qualityButton.setTag(getString(R.string.resolution_high));
			} else if (ultraPlay != null) {
				qualityButton.setTag(getString(R.string.resolution_ultra));
				selectedPlay = ultraPlay;
			} else if (normalPlay != null) {
				selectedPlay = normalPlay;
				qualityButton.setTag(getString(R.string.resolution_normal));
				qualityButton.setClickable(false);
			}
		} else {
			if (herPaintPlay != null) {
				qualityButton.setTag(getString(R.string.resolution_herPaint));
				selectedPlay = herPaintPlay;
			} else if (ultraPlay != null) {
				qualityButton.setTag(getString(R.string.resolution_ultra));
				selectedPlay = ultraPlay;
			} else if (highPlay != null) {
				selectedPlay = highPlay;
				qualityButton.setTag(getString(R.string.resolution_high));
			} else if (normalPlay != null) {
				selectedPlay = normalPlay;
				qualityButton.setTag(getString(R.string.resolution_normal));
			}
		}
		// Clickability is decided here from whether any label was collected, so this check
		// overrides the earlier setClickable(false) whenever the list is non-empty.
		if (qualityNames != null && qualityNames.size() > 0) {
			qualityButton.setClickable(true);
		} else {
			disableQuality();
		}

		// With no usable entry the user gets a toast and the activity finishes; onCreate then
		// skips the push because selectedPlay is null.
		if (selectedPlay == null) {
			Logger.info(TAG, "Video Url exception !!!");
			new MessageDialog(context).showToast(context.getString(R.string.play_address_exception), 0);
			finish();
		} else {
			Logger.debug(TAG, "playUrlInfo: " + selectedPlay.toString());
		}
	}
	
	private void initPlayer() {
		showLoading();
		
		// The shared controller is bound to this activity as both listener arguments and to
		// PushHandler, so its results come back through onBooleanValue, onIntValue, onIndexChanged
		// and the handler messages.
		playbackController = DlnaController.getInstance().initWithActivity(context, this, this, handler, title);
		playbackController.setQuietMode(true);
		if (playbackController != null) {
			playbackController.checkRenderer();
		}
	}

	private void setControlsEnabled(boolean enabled) {
		Logger.debug(TAG, "btn enable statu:" + enabled);
		// left,right,up,down
		leftButton.setEnabled(enabled);
		rightButton.setEnabled(enabled);
		upButton.setEnabled(enabled);
		downButton.setEnabled(enabled);
		pushSeekBar.setEnabled(enabled);
		playPauseButton.setEnabled(enabled);
		
		if (enabled) {
			leftButton.setBackgroundResource(R.drawable.icon_left_bg);
			rightButton.setBackgroundResource(R.drawable.icon_right_bg);
			upButton.setBackgroundResource(R.drawable.icon_up_bg);
			downButton.setBackgroundResource(R.drawable.icon_down_bg);
		} else {
			leftButton.setBackgroundResource(R.drawable.icon_left_down);
			rightButton.setBackgroundResource(R.drawable.icon_right_down);
			upButton.setBackgroundResource(R.drawable.icon_up_down);
			downButton.setBackgroundResource(R.drawable.icon_down_down);
		}

		// On the attach path with push_type 1, quality and recycle stay disabled whatever the
		// argument is; other from_type 3 push types leave them unchanged.
		if (3 == fromType) {
			if (1 == pushType) {
				qualityButton.setEnabled(false);
				recycleButton.setEnabled(false);
			}
		} else {
			qualityButton.setEnabled(enabled);
			recycleButton.setEnabled(enabled);
		}
	}

	private void updatePlayPauseIcon(int action) {
		// The numbers match PushHandler messages 7 and 6; any other value leaves the icon
		// unchanged.
		if (action == 7) {
			playPauseButton.setImageResource(R.drawable.icon_push_stop);
		} else if (action == 6) {
			playPauseButton.setImageResource(R.drawable.icon_push_play);
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag makes PushHandler ignore any late position message (case 2) that
		// arrives after this screen is gone.
		AppConfig.allowRetry = false;
		if (playbackController != null) {
			playbackController.setQuietMode(false);
			playbackController.setPollCount(0);
		}
		
		if (3 == fromType && !isPushed) {
			ServerFinder.setMediaRenderSelectedIndex(-1);
		}
		
		hideLoading();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each resolution id switches the selection and the button text, then re-pushes through
		// handleQualityChange2.
		case R.id.push_resolution_super:
			selectedPlay = ultraPlay;
			qualityButton.setText(getString(R.string.resolution_ultra));
			handleQualityChange2();
			break;
		case R.id.push_resolution_high:
			selectedPlay = highPlay;
			qualityButton.setText(getString(R.string.resolution_high));
			handleQualityChange2();
			break;
		case R.id.push_resolution_normal:
			selectedPlay = normalPlay;
			qualityButton.setText(getString(R.string.resolution_normal));
			handleQualityChange2();
			break;
		case R.id.btn_push_control_center_ok:
			confirmSelection();
			break;
		case R.id.btn_push_control_play_pause:
			togglePlayPause();
			break;
		case R.id.btn_push_control_left:
			seekBackward();
			break;
		case R.id.btn_push_control_right:
			seekForward();
			break;
		case R.id.btn_push_control_above:
			moveUp();
			break;
		case R.id.btn_push_control_below:
			moveDown();
			break;
		case R.id.push_recycle_layout:
		case R.id.btn_push_recycle:
			handleRecycle();
			break;
			
		// Toggles the popup; it is placed at one sixth of the screen width and raised by one row
		// per label, for example a 1280-pixel-high screen with 3 labels and the button at y 1000
		// gives 1000 - 3 * 95 = 715.
		case R.id.push_quality_layout:
		case R.id.btn_push_quality:
			if (qualityPopup != null) {
				if (qualityPopup.isShowing()) {
					qualityPopup.dismiss();
				} else {
					qualityIcon.setImageResource(R.drawable.icon_push_efinition_close);
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					qualityPopup.showAtLocation((View) v.getParent(), Gravity.NO_GRAVITY,
							AppUtils2.getScreenWidth(PushActivity.this) / 6,
							location[1] - qualityNames.size()
									* (AppUtils2.getScreenHeight(this) * 95 / 1280));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.btn_push_control_left:
			fastRewind();
			break;
		case R.id.btn_push_control_right:
			fastForward();
			break;

		default:
			break;
		}
		// Returning false leaves the long press unconsumed, so the view also delivers a click on
		// release, and a short-step seek follows the long one.
		return false;
	}

	/**
	 * Mode 1 shows the OK button; mode 2 shows recycle and play/pause; any other value changes
	 * nothing.
	 */
	private void setModeVisibility(int mode) {
		if (1 == mode) {
			uiMode = 1;
			recycleButton.setVisibility(View.GONE);
			centerOkButton.setVisibility(View.VISIBLE);
			playPauseButton.setVisibility(View.GONE);
		} else if (2 == mode) {
			uiMode = 2;
			recycleButton.setVisibility(View.VISIBLE);
			centerOkButton.setVisibility(View.GONE);
			playPauseButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dismisses any open dialog, then shows the loading dialog, resets the controller's playback
	 * state and pushes the newly selected entry, but only when push_type is 1.
	 */
	private void handleQualityChange2() {
		Logger.info(TAG, "--> handleQualityChange()");
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
		
		if (1 == pushType) {
			showLoading();
			playbackController.resetPlaybackState();
			playbackController.pullToRender2(selectedPlay);
		}
	}

	/**
	 * 回收动作的处理方法
	 */
	private void handleRecycle() {
		// Sets the global recording flag and stops playback, then finishes for from_type 2, or for
		// from_type 1 when the platform is below 32; otherwise it requests the video info again
		// for the same contentId. Other from_type values stop playback and stay on screen.
		if (1 == pushType) {
			AppConfig.isRecording = true;
			
			playbackController.stopPlayback();
			if (fromType == 2) {
				finish();
			} else if (fromType == 1) {
				if (32 > platform) {
					finish();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("contentId", contentId);
					bundle.putString("ptype", "1");
					bundle.putString("auth_action", "play_video");
					new GetVideoInfoAsyncTask(PushActivity.this).execute(bundle);
				}
			}
		}
	}

	private void seekBackward() {
		if (1 == pushType) {
			playbackController.seekRelative(-shortStep);
		}
	}

	private void seekForward() {
		if (1 == pushType) {
			playbackController.seekRelative(shortStep);
		}
	}

	private void moveUp() {
		if (1 == pushType) {
			playbackController.controlVolume(verticalStep);
		}
	}

	private void moveDown() {
		if (1 == pushType) {
			playbackController.controlVolume(-verticalStep);
		}
	}

	private void confirmSelection() {
		// Unlike the other controls, this is not gated on push_type.
		TvPushSender.getInstance(context).sendDc();
	}

	private void togglePlayPause() {
		if (1 == pushType) {
			playbackController.togglePlayPause();
		}
	}

	private void fastRewind() {
		if (1 == pushType) {
			playbackController.seekRelative(-longStep);
		}
	}

	private void fastForward() {
		if (1 == pushType) {
			playbackController.seekRelative(longStep);
		}
	}

	@Override
	public void onBooleanValue(boolean enabled) {
		setControlsEnabled(enabled);
	}

	@Override
	public void onIntValue(int time) {
		if (pushSeekBar != null) {
			pushSeekBar.setProgress(time);
			Logger.debug("orvanto", "seekTime-->" + time + "-->percent-->"
					+ (pushSeekBar.getMax() > 0 ? time / pushSeekBar.getMax() : 0));
		}
	}

	@Override
	public void onIndexChanged(int changed) {
		Logger.debug("orvanto", "maxTime-->" + changed);
		if (pushSeekBar != null) {
			pushSeekBar.setMax(changed);
		}
	}

	/**
	 * Only one loading dialog exists at a time; pressing back dismisses it and clears the field so
	 * the next call builds a new one.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.show(PushActivity.this, "", context.getString(R.string.loading_sync), true);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					boolean flag = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						flag = true;
					}
					if (flag) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					return flag;
				}
			});
			loadingDialog.show();
		}
	}
	
	/**
	 * Clears the field as well, so showLoading can create a fresh dialog later.
	 */
	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Created in onCreate with no looper argument, so it binds to the main thread and each case
	 * may touch views directly.
	 */
	public class PushHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0 restarts polling; 1 means the push is ready, so the controls are enabled and the
			// spinner hidden.
			case 0:
				playbackController.startPositionPolling();
				break;
			case 1:
				setControlsEnabled(true);
				hideLoading();
				break;
			case 2:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					// Position updates are forwarded only while allowRetry is set, which onDestroy
					// and case 10 clear.
					if (AppConfig.allowRetry) {
						playbackController.handlePositionUpdate(bundle);
					}
				}
				break;
			// Playback ended: toast the title, or the no-content text when it is empty, clear the
			// renderer selection and finish.
			case 3:
				Bundle params = msg.getData();
				if (params != null) {
					String vName = "";
					if (TextUtils.isEmpty(params.getString("title"))) {
						vName = context.getString(R.string.no_content);
					} else {
						vName = context
								.getString(R.string.video_video)
								+ params.getString("title")
								+ context.getString(
										R.string.video_play_over);
					}
					
					new MessageDialog(context).showToast(vName, 0);
					ServerFinder.setMediaRenderSelectedIndex(-1);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					finish();
				}
				break;
			case 4:
				// The failure text depends on the controller's quiet mode, which initPlayer
				// switches on; either way the activity finishes.
				if (playbackController != null && playbackController.isQuietMode()) {
					new MessageDialog(context).showToast(context.getString(R.string.sync_fail), 0);
				} else {
					new MessageDialog(context).showToast(context.getString(R.string.net_excption_try_agine), 0);
				}
				finish();
				break;
			case 5:
				hideLoading();
				break;
			case 6:
				updatePlayPauseIcon(6);
				break;
			case 7:
				updatePlayPauseIcon(7);
				break;
			case 8:
				setControlsEnabled(true);
				break;
			case 9:
				hideLoading();
				break;
			case 10:
				// No renderer was found: stop retries, tell the user, restart device search and
				// leave the screen.
				AppConfig.allowRetry = false;
				hideLoading();
				new MessageDialog(getBaseContext()).showToast(getString(R.string.no_push_divece), Toast.LENGTH_LONG);
				playbackController.restartSearchDevice2();
				finish();
				break;
			// Carries the title and time strings shown in the header labels.
			case 11:
				Bundle b = msg.getData();
				if (b != null) {
					updateProgressInfo(b);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the keys title, RelTime and TrackDuration, falling back to a blank title and "00:00"
	 * times when a key is missing.
	 */
	private void updateProgressInfo(Bundle data) {
		String title = data.getString("title");
		String relTime = data.getString("RelTime");
		String totoalTime = data.getString("TrackDuration");

		titleView.setText(title == null ? " " : title);
		playedTimeView.setText(relTime == null ? "00:00" : relTime);
		totalTimeView.setText(totoalTime == null ? "00:00" : totoalTime);
	}

	private void initQualityPopup() {
		View view = getLayoutInflater().inflate(R.layout.channel_popup_window, null);
		// The popup is a quarter of the screen width; the empty BitmapDrawable background together
		// with outside-touchable lets taps outside it close it.
		qualityPopup = new PopupWindow(view, AppUtils2.getScreenWidth(PushActivity.this) / 4,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		qualityPopup.setOutsideTouchable(true);
		qualityPopup.update();
		qualityPopup.setTouchable(true);
		qualityPopup.setFocusable(true);
		qualityPopup.setBackgroundDrawable(new BitmapDrawable());
		view.setFocusableInTouchMode(true);
		ListView listView = (ListView) view.findViewById(R.id.listview_content);
		
		listView.setAdapter(new QualityAdapter(PushActivity.this, R.layout.bar_code_item, qualityNames));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the label already stored in the tag only closes the popup; any other
				// label is matched back to its slot by text, stored as the new tag and pushed.
				String qualityName = qualityNames.get(position);
				if (qualityButton.getTag() != null 
						&& qualityButton.getTag().equals(qualityName)) {
					qualityPopup.dismiss();
				} else {
					if (getString(R.string.resolution_high).equals(qualityName)) {
						selectedPlay = highPlay;
					} else if (getString(R.string.resolution_normal).equals(qualityName)) {
						selectedPlay = normalPlay;
					} else if (getString(R.string.resolution_ultra).equals(qualityName)) {
						selectedPlay = ultraPlay;
					} else if (getString(R.string.resolution_herPaint).equals(qualityName)) {
						selectedPlay = herPaintPlay;
					}
					qualityButton.setTag(qualityName);
					handleQualityChange2();
					qualityPopup.dismiss();
				}
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qualityPopup.dismiss();
			}
		});
		qualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the "open" arrow that onClick swapped out when showing the popup.
				qualityIcon.setImageResource(R.drawable.icon_push_efinition_open);
			}
		});
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Logger.info(TAG, "onCreateOptionsMenu113");
				boolean flag = false;
				// The menu key closes an open popup and consumes the event; other keys pass
				// through.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (qualityPopup.isShowing()) {
						qualityPopup.dismiss();
						flag = true;
					}
				}
				return flag;
			}
		});
	}

	/**
	 * Renders quality labels for the popup and shows the label equal to the quality button's tag
	 * in red and the rest in white.
	 */
	public class QualityAdapter extends ArrayAdapter<String> {

		public QualityAdapter(Context context, int textViewResourceId, List<String> qualities) {
			super(context, textViewResourceId, qualities);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String qualityName;
			// A new row is inflated on every call, and the text comes from qualityNames, the same
			// list handed to the constructor.
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.bar_code_item, null);
			TextView tVDefinition = (TextView) convertView.findViewById(R.id.tv_definition);
			qualityName = qualityNames.get(position);
			tVDefinition.setText(qualityName);
			
			if (qualityButton.getTag() != null 
					&& qualityButton.getTag().equals(qualityName)) {
				tVDefinition.setTextColor(getResources().getColor(R.color.red));
			} else {
				tVDefinition.setTextColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}
	}
}
