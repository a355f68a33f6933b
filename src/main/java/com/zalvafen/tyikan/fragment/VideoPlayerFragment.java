/*
 * Hosts a shared video player in a fragment. It reads a play request from a Bundle into the
 * PlayerState singleton, picks a stream URL by quality, and drives the PlayerCore singleton plus
 * one of two control overlays, CommonPlayer or PlayerOverlayManager, chosen by usePlugin. Player
 * callbacks for buffering, completion, errors and info go to a Handler whose codes 0 to 3 hide
 * panels, show or hide the loading bar, and toast a resolution hint; code 100 is forwarded to the
 * active overlay. initVideoParams needs context, so setArguments defers it to onCreateView when
 * the fragment is not yet attached. On pause and before each new request, the last position is
 * posted to the play history on a background thread.
 */
package com.zalvafen.tyikan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.mediaplayer.PlayerCore;
import com.zalvafen.mediaplayer.VideoView;
import com.zalvafen.mediaplayer.common.Constants;
import com.zalvafen.mediaplayer.controller.CommonPlayer;
import com.zalvafen.mediaplayer.overlay.PlayerOverlayManager;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.beans.VideoPlayInfo;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.dlna.DlnaController;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.ShareManager;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.video.stats.TysxStats;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("ValidFragment")
public class VideoPlayerFragment extends Fragment implements PlayerCore.SurfaceCallback, PlayerCore.ViewCallback, PlayerCore.OrientationCallback {
	public static int sDisplayMode = 0;
	public static int sPlayMode = 0;

	private final String tag = VideoPlayerFragment.class.getSimpleName();
	/**
	 * Set in onAttach; setArguments uses a null value here to tell that the fragment is not
	 * attached yet.
	 */
	private Context context = null;

	/**
	 * Current play request; replaced by setArguments, restoreFromBundle and playFromBundle, and
	 * written into by the completion listener before event 23 is sent.
	 */
	private Bundle bundle;
	/**
	 * Shared PlayerState singleton holding the parsed request and the per-quality URLs; reset is
	 * called before each new request is loaded into it.
	 */
	private PlayerState mPlayData = PlayerState.getInstance();
	/**
	 * PlayerCore singleton, fetched in initViews; onResume, onPause and handleWindowFocus call it
	 * directly, so they rely on onCreateView having run.
	 */
	private PlayerCore mediaPlayer = null;

	private FrameLayout videoViewRoot;
	private CommonPlayer commonPlayer; // 原播放器
	private PlayerOverlayManager pluginPlayer;// 可插件的播放器

	/**
	 * Set by onPause and cleared by onResume, which only rebinds or resumes when it is true; below
	 * API 14 handleWindowFocus also reads it to avoid pausing or resuming twice.
	 */
	private boolean wasPaused = false;
	/**
	 * Base value that, multiplied by playRatio, gives the small-window video height in
	 * setPluginEnabled; with the default ratio 0.5 the height is half of SMALL_BASE_SIZE.
	 */
	private int defaultQuality = Constants.SMALL_BASE_SIZE;

	private float playRatio = 0.5f;
	/**
	 * Set when the player reports prepared and consumed by the next onLoadingCompleted, so the
	 * special timestamp is armed once per preparation.
	 */
	private boolean mPrepared;

	private LinearLayout loadingBar;
	private AnimationDrawable animation;
	private ImageView mLoadImgView;
	private TextView retryText;
	private ImageButton centerPlayButton;

	/**
	 * Handler codes: 0 hides all panels, 1 shows the loading bar with a percent in arg1, 2 hides
	 * it, 3 shows the higher-resolution toast.
	 */
	private final int stateNone = 0;
	private final int stateOne = 1;
	private final int stateTwo = 2;
	private final int stateThree = 3;

	/**
	 * Selects which overlay receives events and panel calls; it is assigned only in
	 * setPluginEnabled, which also resizes the video.
	 */
	private boolean usePlugin;
	/**
	 * When true, showPopupIfNeeded does not reopen panels; it records whether panels were open
	 * while the loading bar was showing.
	 */
	private boolean popupHidden;
	private int mHideTime = 5; // 5秒钟不操作，自动隐藏
	/**
	 * True when setArguments ran before attach, so onCreateView must call initVideoParams itself.
	 */
	private boolean mUseThisPlayer;
	/**
	 * Set when the surface callback arrives without window focus; handleWindowFocus calls
	 * onSurfaceCreated again once focus returns.
	 */
	private boolean needsRestart;
	/**
	 * Stall thresholds for onLoadingCompleted: 10 s or more shows the rate tip at once, 5 to 10 s
	 * adds to a count, and a count above 2 shows the tip.
	 */
	private final long mLoadingTime = 5 * 1000;
	private final long mPositionDiff = 10 * 1000;
	private final long mIntervalNum = 2;
	/**
	 * Seconds past the current position passed to setSpecialTimestamp after a preparation; 480
	 * gives an offset of 480000 ms.
	 */
	private final int mSpecialtimestamp = 480;
	/**
	 * Set when loading completes after a preparation; cleared by a successful flag callback or by
	 * a buffering start more than 3 s past the buffered time. While set, onTimeUp may show the
	 * higher-resolution toast.
	 */
	private boolean mIsNoSecBufferingIcon = false;
	private ViewClickListener viewClickListener;
	private PopupVisibleListener popupVisibleListener;
	private EpisodeSelectListener episodeListener;

	/**
	 * Window focus, static and so shared by all instances; it gates forwarded events, surface
	 * resume and automatic panel display.
	 */
	private static boolean sHasFocus;

	/**
	 * Running volume percent and seek position during a drag; -1 means no drag is in progress, so
	 * the first move reads the start value from the system or the player.
	 */
	private int mCurrentVolumePercent = -1;
	private int mCurrentSeekProgress = -1;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that constructs the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 100 carries an int in arg1 and reaches the active overlay only while the window
			// has focus; sendMessageWithArg can post it.
			case 100: {
				if (sHasFocus) {
					if (usePlugin) {
						pluginPlayer.sendEvent(msg.what, Integer.valueOf(msg.arg1));
					} else {
						commonPlayer.sendEvent(msg.what, Integer.valueOf(msg.arg1));
					}
				}
			}
				break;
			// Posted with a delay by scheduleHideControls; the listener is told panels are hidden
			// before they are dismissed.
			case stateNone: {
				if (popupVisibleListener != null) {
					popupVisibleListener.onPopupVisibleChanged(false);
				}
				dismissAllPopups();
			}
				break;
			// Posted from onBuffering; it also begins a timed stats action tagged with the current
			// position and terminal type.
			case stateOne: {
				onLoadingStart(msg.arg1);
				TysxStats.onActionBegin(90001, "cPn:" + mediaPlayer.getCurrentPosition() + "|tP:" + AppUtils2.getTerminalType(context));
			}

				break;
			// Ends the timed stats action begun by code 1; onPlayError posts this code too.
			case stateTwo: {
				onLoadingCompleted();
				TysxStats.onAtionEnd(90001, "cPn:" + mediaPlayer.getCurrentPosition() + "|tP:" + AppUtils2.getTerminalType(context));
			}
				break;
			case stateThree: {
				Toast.makeText(context, R.string.toast_turn_higer_resolution, Toast.LENGTH_LONG).show();
			}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set when an overlay reports its panels were dismissed; showReplayButton shows the center
	 * button once per such dismissal and then clears it.
	 */
	private boolean isEndForHinted;
	/**
	 * True between loading start and completion; showReplayButton keeps the center button hidden
	 * meanwhile.
	 */
	private boolean isChecking;
	/**
	 * Item sent as event 23 when playback completes with continuous play off; set by
	 * setRelatedItem.
	 */
	private VideoDetailItem mRelatedItem = null;
	/**
	 * Passed to whichever overlay is initialized next; changing it does not update an overlay
	 * already set up.
	 */
	private boolean keepPlayingFlag = false;
	/**
	 * Lets onSurfaceCreated resume playback; set when a request is loaded and cleared after
	 * auto-advancing or when initVideoParams has no bundle.
	 */
	private boolean isFromBundle = false;
	
	
	public VideoPlayerFragment() {

	}

	public static VideoPlayerFragment newInstance() {
		VideoPlayerFragment videoviewFragment = new VideoPlayerFragment();
		return videoviewFragment;
	}

	/**
	 * Does not call super, so the request lives only in the bundle field. Before attach, parsing
	 * is deferred to onCreateView through mUseThisPlayer; after attach it runs at once.
	 */
	@Override
	public void setArguments(Bundle bundle) {
		this.bundle = bundle;
		if (bundle != null) {
			Logger.debug(tag, "--> setArguments bundle = " + this.bundle.toString());
		}
		if (context == null) {
			mUseThisPlayer = true;
		} else {
			mUseThisPlayer = false;
			initVideoParams();
		}
	}

	/**
	 * Reloads the request and rebuilds the overlay: both overlays are reset first, then only the
	 * one chosen by usePlugin is initialized.
	 */
	public void restoreFromBundle(Bundle bundle) {
		this.bundle = bundle;
		initVideoParams();
		releasePluginPlayer();
		releaseCommonPlayer();

		if (usePlugin) {
			initPluginPlayer();
		} else {
			initCommonPlayer();
		}
		if (mediaPlayer != null) {
			mediaPlayer.setControlsVisible(true);
		}
	}

	/**
	 * Plays a direct URL: unlike initVideoParams it skips quality selection and sets only the
	 * source id and session id from playurl and title. A null bundle does nothing.
	 * onSurfaceCreated runs before the overlays are rebuilt.
	 */
	public void playFromBundle(Bundle bundle) {
		if (bundle != null) {
			this.bundle = bundle;
			mPlayData.reset();
			mPlayData.setSourceId(bundle.getString("playurl"));
			mPlayData.setSessionId(bundle.getString("title"));
			isFromBundle = true;
			onSurfaceCreated();
			releasePluginPlayer();
			releaseCommonPlayer();

			if (usePlugin) {
				initPluginPlayer();
			} else {
				initCommonPlayer();
			}
			mediaPlayer.setControlsVisible(true);
		}
	}
	
	public void setRelatedItem( Bundle bundle) {
		// A missing related key leaves mRelatedItem null, so completion falls through to finishing
		// the activity when continuous play is off.
		mRelatedItem = (VideoDetailItem) bundle.get("related");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.debug(tag, "--> onAttach");
		context = activity;
		// onLoadingStart only updates the loading bar while this is true.
		isAttach = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(tag, "--> onCreate");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.debug(tag, "--> onViewCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.debug(tag, "--> onStart");
	}

	/**
	 * Resumes only when the window has focus, the surface exists and a request was loaded; without
	 * focus it sets needsRestart so handleWindowFocus retries. Does nothing while mediaPlayer is
	 * null, and it is also called directly after a request is loaded.
	 */
	@Override
	public void onSurfaceCreated() {
		if(mediaPlayer!=null){
		Logger.verbose(tag, "VideoPlayerFragment onSurfaceViewCreated() hasFocus = " + sHasFocus + "isSurfaceViewCreated = " + mediaPlayer.isSurfaceCreated());
		if (sHasFocus && mediaPlayer.isSurfaceCreated() && isFromBundle) {
			needsRestart = false;
			mediaPlayer.resume();
		} else if (!sHasFocus) {
			needsRestart = true;
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(tag, "--> VideoPlayerFragment onResume()");
		// The DLNA position in seconds is stored in milliseconds, e.g. 75 becomes 75000, and the
		// flag is cleared so it is applied once.
		if (AppConfig.isRecording) {
			int playTime = DlnaController.getInstance().getPlayPosition();
			mPlayData.setBufferedTime(playTime * 1000);
			AppConfig.isRecording = false;
		}
		if (wasPaused) {
			// If the surface was lost while paused, the video view and callbacks are bound again;
			// otherwise onSurfaceCreated is called directly to resume.
			if (!mediaPlayer.isSurfaceCreated()) {
				bindVideoView();
			} else {
				onSurfaceCreated();
			}
			wasPaused = false;
			Logger.debug(tag, "--> getPlayTime = " + mPlayData.getBufferedTime());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.debug(tag, "--> VideoPlayerFragment onPause");
		// addToHistory copies its fields right away, so the position is saved first and the
		// history reports where the user stopped.
		savePlayPosition();
		recordHistory();
		mediaPlayer.suspend();
		wasPaused = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.debug(tag, "--> onStop");
	}

	/**
	 * Called by the host on window focus changes; nothing happens while the retry text is showing,
	 * so an error is not covered by an automatic start. On API 14 and up, losing focus pauses and
	 * gaining it starts; below 14 in full screen the whole onPause and onResume path runs instead,
	 * guarded by wasPaused.
	 */
	public void handleWindowFocus(boolean hasWindowFocus) {
		Logger.verbose(tag, "--> VideoPlayerFragment onWindowFocusChanged() hasFocus = " + hasWindowFocus);
		sHasFocus = hasWindowFocus;
		if (retryText.getVisibility() != View.VISIBLE) {
			// A surface created without focus is resumed here instead of starting the player.
			if (hasWindowFocus && needsRestart) {
				onSurfaceCreated();
			} else {
				if (!hasWindowFocus) {
					dismissAllPopups();
				}
				if (Build.VERSION.SDK_INT >= 14) {
					boolean isPlaying = mediaPlayer.isPlaying();
					if (!hasWindowFocus && isPlaying) {
						mediaPlayer.pause();
					} else if (hasWindowFocus && !isPlaying) {
						mediaPlayer.start();
						showReplayButton(false);
					}
				} else {
					if (mPlayData.getFullScreen()) {
						if (hasWindowFocus && wasPaused) {
							onResume();
						} else if (!hasWindowFocus && !wasPaused) {
							onPause();
						}
					} else {
						boolean isPlaying = mediaPlayer.isPlaying();
						if (!hasWindowFocus && isPlaying) {
							mediaPlayer.pause();
						} else if (hasWindowFocus && !isPlaying) {
							mediaPlayer.start();
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(tag, "--> onDestroy");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.debug(tag, "--> onActivityCreated");
	}

	/**
	 * Hides the loading bar and removes pending loading-start and hide messages, then resets both
	 * overlays and dismisses their tips, whichever one is in use.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.debug(tag, "--> onDestroyView");
		onLoadingCompleted();
		handler.removeMessages(stateOne);
		cancelHideControls();
		if (pluginPlayer != null) {
			pluginPlayer.resetPanels();
		}
		if (commonPlayer != null) {
			commonPlayer.resetPanels();
		}
		if (pluginPlayer != null) {
			pluginPlayer.dismissTipPopup();
		}
		if (commonPlayer != null) {
			commonPlayer.dismissTipPopup();
		}
	}

	private boolean isAttach = false;

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.debug(tag, "--> onDetach");
		isAttach = false;
	}

	/**
	 * Order matters: parameters are parsed here only when setArguments came before attach, and
	 * initViews must precede setupPlayerListeners and setupVideoView because both use mediaPlayer,
	 * which initViews fetches.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(tag, "--> onCreateView");

		videoViewRoot = (FrameLayout) inflater.inflate(R.layout.fragment_videoview_player, container, false);
		if (mUseThisPlayer) {
			initVideoParams();
		}

		initViews();

		setupPlayerListeners();
		this.setupVideoView();
		return videoViewRoot;
	}

	/**
	 * History for the previous request is posted first, because reset follows. Bundle keys go into
	 * setters with different names, e.g. headTime into setVolume and contentId into setPlayUrl;
	 * later code reads them back through the matching getters, so getPlayUrl is the content id
	 * used for history and episode lookup. Every path with a bundle ends by calling
	 * onSurfaceCreated.
	 */
	private void initVideoParams() {
		recordHistory();
		mPlayData.reset();
		if (bundle == null) {
			Logger.debug(tag, "bundle = null");
			isFromBundle =false; 
		} else {
			// Quality parsing runs only when VideoPlayArray is present; a bundle without it still
			// reaches the local-path check and onSurfaceCreated.
			if (bundle != null && bundle.getParcelableArray("VideoPlayArray") != null) {
				mPlayData.setPlotAspects((VideoPlayInfo.PlotAspects[]) bundle.getParcelableArray("VideoPlotAspectArray"));
				mPlayData.setSourceName(AppUtils2.getSourceName(context));
				
				mPlayData.setVolume( bundle.getInt("headTime",0));
				mPlayData.setBrightness( bundle.getInt("tailTime",0));
				mPlayData.setExtras( bundle);
				mPlayData.setSessionId( bundle.getString("title"));
				// The length key, read as seconds, becomes the start-position value that the
				// playTime check below compares against.
				mPlayData.setStartPosition( bundle.getInt("length"));
				mPlayData.setPlayUrl( bundle.getString("contentId"));
				mPlayData.setStreamUrl( bundle.getString("parentContentid"));
				mPlayData.setAudioLanguage( bundle.getString("description"));
				mPlayData.setSubtitleLanguage( bundle.getString("cover"));
				mPlayData.setVideoCodec( bundle.getString("pushContentType"));
				// ptype defaults to 1 when missing or empty; type 3 sets the ad-enabled flag and
				// skips position saving, and types 2 and 3 use a different quality table.
				mPlayData.setTitle( TextUtils.isEmpty(bundle.getString("ptype")) ? "1" : bundle.getString("ptype"));

				if ("1".equals(mPlayData.getTitle())) {
					// For type 1 the saved playTime is the resume point unless it has reached the
					// length; e.g. length 1800 with playTime 1800000 ms or more restarts from 0.
					if (bundle.getInt("playTime", 0) >= mPlayData.getStartPosition() * 1000) {
						mPlayData.setBufferedTime(0);
					} else {
						mPlayData.setBufferedTime( bundle.getInt("playTime", 0));
					}
				}
				mPlayData.setPendingUrl( bundle.getString("pId"));
				// orderBy is read only together with episodevisiable; it goes into the completed
				// flag, which decides whether episode numbers count from the front or the back of
				// the list, and episodevisiable becomes the full-screen flag that blocks seek
				// drags.
				if (bundle.containsKey("episodevisiable")) {
					mPlayData.setFullScreen( bundle.getBoolean("episodevisiable"));
					mPlayData.setCompleted( bundle.getBoolean("orderBy"));
					Logger.debug(tag, "initVideoParams EpisodeListOrderByAscend = " + bundle.getBoolean("orderBy"));
				}
				if (bundle.containsKey("episodes")) {
					ArrayList<VideoDetailItem> episodes = bundle.getParcelableArrayList("episodes");
					mPlayData.setEpisodes( episodes);
					// The one-based episode number is stored in the duration slot;
					// autoPlayNextEpisode reads it back and addToHistory reports it.
					mPlayData.setDuration(indexOfEpisode(mPlayData.getPlayUrl(), episodes));
				}
				mPlayData.setCoverUrl( TextUtils.isEmpty(bundle.getString("productid")) ? "" : bundle.getString("productid"));
				mPlayData.setSeriesName( AppUtils2.getVideoQuality(context));

				setPlayUrlsByQuality(bundle, context);
				// The quality setting 2, 1 or 0 picks the matching URL only if that quality was
				// found; otherwise setDefaultDefinition takes the highest one available.
				if (mPlayData.getSeriesName().equals("2") && mPlayData.getHasPrevious()) {
					mPlayData.setSourceId( mPlayData.getDefinition());
					mPlayData.setSourceName("superDefinition");
				} else if (mPlayData.getSeriesName().equals("1") && mPlayData.getLive()) {
					mPlayData.setSourceId(mPlayData.getResolution());
					mPlayData.setSourceName("hd");
				} else if (mPlayData.getSeriesName().equals("0") && mPlayData.getVip()) {
					mPlayData.setSourceId(mPlayData.getAudioTrack());
					mPlayData.setSourceName("standardDefinition");
				} else {
					setDefaultDefinition();
				}
				if (mPlayData.getTitle().equals("3")) {
					mPlayData.setAdEnabled(true);
				}
			}

			// A local path overrides any network URL and sets the ad-playing flag, which
			// isMaxResolution treats as already at the top quality.
			if (bundle != null && bundle.containsKey("localVideoPath")) {
				mPlayData.setSourceId(bundle.getString("localVideoPath"));
				mPlayData.setAdPlaying(true);
			}
			selectBestResolution();

			isFromBundle = true;
			this.onSurfaceCreated();
			Logger.debug(tag, "mPlayData.playType = " + mPlayData.getTitle() + "contentId--> " + mPlayData.getPlayUrl() + "nplayUrl = " + mPlayData.getSourceId() + "bundle = " + bundle.toString());
			Logger.debug(tag, "duration = " + mPlayData.getStartPosition());

			if (mPlayData.getPlotAspects() != null) {
				for (int index = 0; index < mPlayData.getPlotAspects().length; index++) {
					Logger.debug(tag, "mPlayData.getPlotAspects[" + index + "]= " + mPlayData.getPlotAspects()[index].toString());
				}
			}
		}
	}

	/**
	 * Stores the highest available quality name in the error-message slot by checking flags from
	 * lowest to highest, so later matches overwrite earlier ones; e.g. with standard and hd
	 * present the result is hd. With no flag set nothing is stored.
	 */
	private void selectBestResolution() {
		if (mPlayData.getTrial()) {
			mPlayData.setErrorMessage("smoothDefinition");
		}
		if (mPlayData.getVip()) {
			mPlayData.setErrorMessage("standardDefinition");
		}
		if (mPlayData.getLive()) {
			mPlayData.setErrorMessage("hd");
		}
		if (mPlayData.getHasPrevious()) {
			mPlayData.setErrorMessage("superDefinition");
		}
		if (mPlayData.getHasNext()) {
			mPlayData.setErrorMessage("originalpicture");
		}
		Logger.debug(tag, "mPlayData.bestResolution = " + mPlayData.getErrorMessage());
	}

	/**
	 * True for a local file or when the current quality name equals the best one; onTimeUp then
	 * skips the higher-resolution toast.
	 */
	private boolean isMaxResolution() {
		return mPlayData.getAdPlaying() || mPlayData.getErrorMessage().equals(mPlayData.getSourceName());
	}

	/**
	 * Returns a one-based position counted from the front when the completed flag is set,
	 * otherwise from the back: with 10 episodes and a match at index 2 this gives 3 or 8. With no
	 * match num ends at the size, giving size + 1 or 0.
	 */
	private int indexOfEpisode(String playUrl, ArrayList<VideoDetailItem> episodes) {
		int num = 0;
		for (num = 0; num < episodes.size(); num++) {
			if (episodes.get(num).getContentId().equals(playUrl)) {
				break;
			}
		}
		return mPlayData.getCompleted() ? (num + 1) : (episodes.size() - num);
	}

	/**
	 * Sorts each stream of VideoPlayArray into one of five quality slots by its quality id, using
	 * one table for play types 2 and 3 and another for the rest. Where ids share a slot, a
	 * preferred id is kept once seen: in the first table id 2 wins over 1 in either arrival order.
	 */
	private void setPlayUrlsByQuality(Bundle bundle, Context context) {
		int vodSize = bundle.getParcelableArray("VideoPlayArray").length;
		VideoPlayInfo.VideoPlay[] vodVideos = new VideoPlayInfo.VideoPlay[vodSize];
		Logger.debug(tag, "VODVideos.lenth = " + vodSize);

		for (int i = 0; i < vodSize; i++) {
			vodVideos[i] = (VideoPlayInfo.VideoPlay) bundle.getParcelableArray("VideoPlayArray")[i];
		}
		for (int i = 0; i < vodVideos.length; i++) {
			VideoPlayInfo.VideoPlay vodVideo = vodVideos[i];
			Logger.debug(tag, "qualityid = " + vodVideo.getQualityId());
			// A stream without a quality id shows an error toast, finishes the activity and stops
			// the scan; slots filled so far stay set.
			if (vodVideo.getQualityId() == null) {
				Toast.makeText(context, R.string.toast_wrong_video_address, Toast.LENGTH_SHORT).show();
				((Activity) VideoPlayerFragment.this.context).finish();
				break;
			}

			if (mPlayData.getTitle().equals("3") || mPlayData.getTitle().equals("2")) {
				if (vodVideo.getQualityId().equals("1") || vodVideo.getQualityId().equals("2")) {
					if (!mPlayData.getTrial() || !mPlayData.getCookie().equals("2")) {
						mPlayData.setSubtitleUrl(vodVideo.getPlayUrl());
						mPlayData.setCookie(vodVideo.getQualityId());
						mPlayData.setTrial(true);
					}
				} else if (vodVideo.getQualityId().equals("4") || vodVideo.getQualityId().equals("8") || vodVideo.getQualityId().equals("512")) {
					if (!mPlayData.getVip() || !mPlayData.getUserAgent().equals("8")) {
						mPlayData.setAudioTrack( vodVideo.getPlayUrl());
						mPlayData.setUserAgent( vodVideo.getQualityId());
						mPlayData.setVip( true);
					}
				} else if (vodVideo.getQualityId().equals("1024")) {
					mPlayData.setResolution( vodVideo.getPlayUrl());
					mPlayData.setLive( true);
				} else if (vodVideo.getQualityId().equals("2048")) {
					mPlayData.setDefinition( vodVideo.getPlayUrl());
					mPlayData.setReferer( vodVideo.getQualityId());
					mPlayData.setHasPrevious( true);
				}
			} else {
				// In the second table id 1 is taken only when it is the sole stream.
				if (vodVideo.getQualityId().equals("1") && vodSize == 1) {
					mPlayData.setSubtitleUrl( vodVideo.getPlayUrl());
					mPlayData.setTrial( true);
				} else if (vodVideo.getQualityId().equals("16") || vodVideo.getQualityId().equals("512")) {
					if (!mPlayData.getHasPrevious() || !mPlayData.getReferer().equals("16")) {
						mPlayData.setDefinition( vodVideo.getPlayUrl());
						mPlayData.setReferer( vodVideo.getQualityId());
						mPlayData.setHasPrevious( true);
					}
				} else if (vodVideo.getQualityId().equals("8")) {
					mPlayData.setResolution( vodVideo.getPlayUrl());
					mPlayData.setLive( true);
				} else if (vodVideo.getQualityId().equals("2") || vodVideo.getQualityId().equals("4")) {
					if (!mPlayData.getVip() || !mPlayData.getUserAgent().equals("2")) {
						mPlayData.setAudioTrack( vodVideo.getPlayUrl());
						mPlayData.setUserAgent( vodVideo.getQualityId());
						mPlayData.setVip( true);
					}
				} else if (vodVideo.getQualityId().equals("4096")) {
					mPlayData.setLanguage( vodVideo.getPlayUrl());
					mPlayData.setHasNext( true);
				}
			}
		}

	}

	/**
	 * Falls back to the highest filled slot, from original picture down to smooth; if none was
	 * filled it shows an error message and leaves the source id unchanged.
	 */
	private void setDefaultDefinition() {
		if (mPlayData.getHasNext()) {
			mPlayData.setSourceId( mPlayData.getLanguage());
			mPlayData.setSourceName("originalpicture");
		} else if (mPlayData.getHasPrevious()) {
			mPlayData.setSourceId( mPlayData.getDefinition());
			mPlayData.setSourceName("superDefinition");
		} else if (mPlayData.getLive()) {
			mPlayData.setSourceId( mPlayData.getResolution());
			mPlayData.setSourceName("hd");
		} else if (mPlayData.getVip()) {
			mPlayData.setSourceId( mPlayData.getAudioTrack());
			mPlayData.setSourceName("standardDefinition");
		} else if (mPlayData.getTrial()) {
			mPlayData.setSourceId( mPlayData.getSubtitleUrl());
			mPlayData.setSourceName("smoothDefinition");
		} else {
			new MessageDialog(context).showToast("视频地址错误！", 0);
		}
	}

	/**
	 * The loading animation is the background of iv_loading, so that background must be an
	 * AnimationDrawable. Views are wired before bindVideoView because setPluginEnabled, reached
	 * from it, touches mLoadImgView.
	 */
	public void initViews() {
		mediaPlayer = PlayerCore.getInstance();
		mediaPlayer.setIndicatorEnabled(false);

		loadingBar = (LinearLayout) videoViewRoot.findViewById(R.id.video_loading_bar);
		mLoadImgView = (ImageView) videoViewRoot.findViewById(R.id.video_guide);
		animation = (AnimationDrawable) ((ImageView) loadingBar.findViewById(R.id.iv_loading)).getBackground();
		retryText = (TextView) videoViewRoot.findViewById(R.id.video_retry);
		// Retry hides itself and asks the player to retry; onPrepared and onControlsShown also
		// hide it.
		retryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryText.setVisibility(View.GONE);
				mediaPlayer.retry();
			}
		});
		centerPlayButton = (ImageButton) videoViewRoot.findViewById(R.id.video_center_play);
		centerPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				centerPlayButton.setVisibility(View.GONE);
				mediaPlayer.start();
			}
		});
		mLoadImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadImgView.setVisibility(View.GONE);
			}
		});
		bindVideoView();
		if (usePlugin) {
			initPluginPlayer();
		} else {
			initCommonPlayer();
		}
	}

	/**
	 * Registers this fragment for surface, view and orientation callbacks and attaches the
	 * layout's VideoView; setPluginEnabled then applies the size for the current mode.
	 */
	private void bindVideoView() {
		mediaPlayer.setSurfaceCallback(this);
		mediaPlayer.setViewCallback(this);
		mediaPlayer.setOrientationCallback(this);
		mediaPlayer.setVideoView((VideoView) videoViewRoot.findViewById(R.id.videoview));
		setPluginEnabled(usePlugin);
	}

	/**
	 * The other overlay is reset first so only one shows panels; the action callback restarts the
	 * hide timer and panel callbacks drive the replay button.
	 */
	public void initPluginPlayer() {
		releaseCommonPlayer();
		pluginPlayer = PlayerOverlayManager.getInstance(context);
		pluginPlayer.initPanels(context);
		pluginPlayer.setKeepPlaying(keepPlayingFlag);
		pluginPlayer.setActionListener(new PlayerOverlayManager.ActionListener() {

			@Override
			public void onAction() {
				scheduleHideControls();
			}
		});

		pluginPlayer.setPanelListener(new PlayerOverlayManager.PanelListener() {

			@Override
			public void onPanelsDismissed() {
				isEndForHinted = true;
			}

			@Override
			public void onPanelVisibilityChanged(boolean isVisible) {
				showReplayButton(isVisible);
			}
		});
	}

	/**
	 * Same wiring as initPluginPlayer for CommonPlayer, including the keep-playing flag.
	 */
	public void initCommonPlayer() {
		releasePluginPlayer();
		commonPlayer = CommonPlayer.getInstance(context);
		commonPlayer.initPanels(context);
		commonPlayer.setKeepPlaying(keepPlayingFlag);
		commonPlayer.setActionListener(new PlayerOverlayManager.ActionListener() {

			@Override
			public void onAction() {
				scheduleHideControls();
			}
		});

		commonPlayer.setPanelListener(new PlayerOverlayManager.PanelListener() {

			@Override
			public void onPanelsDismissed() {
				isEndForHinted = true;
			}

			@Override
			public void onPanelVisibilityChanged(boolean isVisible) {
				showReplayButton(isVisible);
			}
		});
	}

	/**
	 * Only resets panels; the field keeps the overlay instance.
	 */
	private void releasePluginPlayer() {
		if (pluginPlayer != null) {
			pluginPlayer.resetPanels();
		}
	}

	private void releaseCommonPlayer() {
		if (commonPlayer != null) {
			commonPlayer.resetPanels();
		}
	}

	/**
	 * Controls stay hidden when there is no request bundle, so an empty player shows no panels.
	 */
	private void setupVideoView() {
		updateStatusBarHeight();

		if (bundle == null) {
			mediaPlayer.setControlsVisible(false);
		} else {
			mediaPlayer.setControlsVisible(true);
		}
	}

	/**
	 * Uses the top of the visible window frame as status bar height; when that is 0 it reads the
	 * platform's internal status_bar_height dimension by reflection and stores 0 if that lookup
	 * throws. The result goes into the global Constants.STATUSBARHEIGHT.
	 */
	private void updateStatusBarHeight() {
		Rect outRect = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		if (outRect.top == 0) {
			int statusBarHeight = 0;
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Constants.STATUSBARHEIGHT = statusBarHeight;
		} else {
			Constants.STATUSBARHEIGHT = outRect.top;
		}
		Logger.debug(tag, "Constants.STATUSBARHEIGHT = " + Constants.STATUSBARHEIGHT);
	}

	/**
	 * Broadcasts a pause command to the music service before registering the player listeners; the
	 * audio manager is captured for the volume gesture.
	 */
	@SuppressLint("NewApi")
	private void setupPlayerListeners() {
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		final Intent intent = new Intent("com.android.music.musicservicecommand").putExtra("command", "pause");
		context.sendBroadcast(intent);

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// With continuous play on, the next episode plays and isFromBundle is cleared;
				// otherwise a related item, if any, is written into the current bundle and sent as
				// event 23; with neither, the activity finishes.
				if (AppUtils2.isContinuePlay(context)) {
					autoPlayNextEpisode();
					isFromBundle = false;
    			} else if (mRelatedItem != null) {
				   	bundle.putString("contentId", mRelatedItem.getContentId());
					bundle.putString("productId", mRelatedItem.getProductId());
					bundle.putString("title", mRelatedItem.getTitle());
					if(usePlugin){
						pluginPlayer.sendEvent(23, bundle);
					}else {
						commonPlayer.sendEvent(23, bundle);
					}
    			} else {
					((Activity) context).finish();
				}
			}
		});
		mediaPlayer.setProgressListener(new PlayerCore.ProgressListener() {
			@Override
			public void onProgress(int num) {
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				TysxStats.onError(100000, "err:what = " + what + "extra = " + extra);
				onPlayError();
				return false;
			}
		});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer player, int what, int num) {
				int hint = 0;
				switch (what) {
				case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
					hint = R.string.toast_info_video_track_lagging;
					break;
				// 开始缓冲
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					hint = R.string.toast_to_loading;
					// Buffering start sets the muted flag and records the time; onLoadingCompleted
					// uses both to measure the stall. The 3000 check clears mIsNoSecBufferingIcon
					// once playback is more than 3 s past the buffered time, e.g. 65000 against
					// 60000.
					mPlayData.setMuted(true);
					mPlayData.setLastUpdateTime(new Date().getTime());
					if (mediaPlayer.getCurrentPosition() - mPlayData.getBufferedTime() > 3000) {
						mIsNoSecBufferingIcon = false;
					}
					Logger.debug(tag, "-->onInfo StartLoadingTime = " + mPlayData.getLastUpdateTime());
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					break;
				default:
					break;
				}
				if (hint != 0) {
					Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
				}

				return false;
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				Logger.info(tag, "onPrepared");
				mPrepared = true;
				retryText.setVisibility(View.GONE);
			}
		});
		mediaPlayer.setStateListener(new PlayerCore.StateListener() {
		});
		mediaPlayer.setBufferListener(new PlayerCore.BufferListener() {
			@Override
			public void onBuffering(int percent) {
				// The percent travels in arg1 and the loading bar is updated on the handler's
				// thread; setSupportsPause is true between buffering and its end.
				Message msg = handler.obtainMessage(stateOne);
				msg.arg1 = percent;
				handler.sendMessage(msg);// 向Handler发送消息,更新UI
				mPlayData.setSupportsPause(true);
			}

			@Override
			public void onBufferingEnd() {
				handler.sendEmptyMessage(stateTwo);
				mPlayData.setSupportsPause(false);
			}
		});
		mediaPlayer.setSurfaceChangeListener(new PlayerCore.SurfaceChangeListener() {
			@Override
			public void onSurfaceChanged(SurfaceHolder surfaceHolder, int width, int height) {

			}
		});
		mediaPlayer.setTimeUpListener(new PlayerCore.TimeUpListener() {
			@Override
			public void onTimeUp(int hintId) {
				Logger.debug(tag, "onTimeUp = " + hintId + "mIsNoSecBufferingIcon = " + mIsNoSecBufferingIcon);
				// The toast appears only if a better quality exists and nothing cleared the flag
				// since the last preparation; the indicator is turned off either way.
				if (!isMaxResolution() && mIsNoSecBufferingIcon) {
					handler.sendEmptyMessage(stateThree);
				}
				mediaPlayer.setIndicatorEnabled(false);
			}
		});
		mediaPlayer.setFlagListener(new PlayerCore.FlagListener() {
			@Override
			public void onFlag(int flag, boolean isSucess) {
				if (isSucess) {
					mIsNoSecBufferingIcon = false;
				}
			}
		});
		mediaPlayer.setControlsListener(new PlayerCore.ControlsListener() {
			@Override
			public void onControlsShown() {
				retryText.setVisibility(View.GONE);
			}
		});
		mediaPlayer.setVolumeGestureListener(new PlayerCore.VolumeGestureListener() {
			@Override
			public void onVolumeDrag(View view, float distanceX) {
				// Only in plugin mode with no progress or gesture panel. Moves under 0.5 in size
				// are ignored, 0.5 to 3 give plus or minus 1, and larger ones give distance / 3.5
				// truncated, e.g. 10 gives 2; exactly 3.0 or 0.5 also land in the last case and
				// give 0.
				if (usePlugin && !pluginPlayer.isProgressPanelShowing() && !pluginPlayer.isGesturePanelShowing()) {
					int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					int volumeAdjustPercent = 0;
					if (distanceX > -0.5 && distanceX < 0.5) {
						return;
					}
					if (distanceX > 0.5 && distanceX < 3.0) {
						volumeAdjustPercent = 1;
					} else if (distanceX > -3.0 && distanceX < -0.5) {
						volumeAdjustPercent = -1;
					} else {
						volumeAdjustPercent = (int) (distanceX / 3.5);
					}
					if (mCurrentVolumePercent == -1) {
						int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						// The start percent comes from the music stream, e.g. volume 7 of 15 gives
						// 46; the running value is then clamped to 0..100.
						mCurrentVolumePercent = currentVolume * 100 / maxVolume;
					}
					mCurrentVolumePercent = mCurrentVolumePercent + volumeAdjustPercent;
					if (mCurrentVolumePercent < 0) {
						mCurrentVolumePercent = 0;
					} else if (mCurrentVolumePercent > 100) {
						mCurrentVolumePercent = 100;
					}
					pluginPlayer.showTip("volumChange", mCurrentVolumePercent);
					Logger.verbose(tag, "mCurrentVolumePercent = " + mCurrentVolumePercent + "volumeAdjustPercent = " + volumeAdjustPercent + "distanceY" + distanceX);
				}
			}

			@Override
			public void onVolumeDragEnd() {
				if (usePlugin && !pluginPlayer.isProgressPanelShowing() && !pluginPlayer.isGesturePanelShowing()) {
					// The final percent is applied through updateTip and the running value
					// cleared, so the next drag reads the system volume again.
					pluginPlayer.updateTip("volumChange", mCurrentVolumePercent);
					mCurrentVolumePercent = -1;
				}
			}
		});
		mediaPlayer.setSeekGestureListener(new PlayerCore.SeekGestureListener() {
			@Override
			public void onSeekDrag(View view, float distanceX) {
				// Skipped while the full-screen flag is set. The start position is read before the
				// size check, and moves under 3 are ignored. The step is -(int)distance / 3 in
				// integer division, then duration times step / 720; e.g. duration 3600000 ms and
				// distance -9 give step 3 and 15000 ms forward. The result is clamped to
				// 0..duration.
				if (usePlugin && !pluginPlayer.isProgressPanelShowing() && !mPlayData.getFullScreen()) {
					int playDuration = mediaPlayer.getDuration();
					if (mCurrentSeekProgress == -1) {
						mCurrentSeekProgress = mediaPlayer.getCurrentPosition();

					}
					if (distanceX > -3.0 && distanceX < 3.0) {
						return;
					}
					float distanceXI = -(int) (distanceX) / 3;
					int positionAdjustProgress = 0;
					positionAdjustProgress = (int) ((((float) playDuration) * distanceXI / 60f) / 12f);
					Logger.verbose(tag, "positionAdjustProgress = " + positionAdjustProgress + "distanceX" + distanceXI);
					mCurrentSeekProgress = positionAdjustProgress + mCurrentSeekProgress;
					if (mCurrentSeekProgress < 0) {
						mCurrentSeekProgress = 0;
					} else if (mCurrentSeekProgress > playDuration) {
						mCurrentSeekProgress = playDuration;
					}
					pluginPlayer.showTip("videoSeek", mCurrentSeekProgress);
				}
			}

			@Override
			public void onSeekDragEnd() {
				if (usePlugin && !pluginPlayer.isProgressPanelShowing() && !mPlayData.getFullScreen()) {
					pluginPlayer.updateTip("videoSeek", mCurrentSeekProgress);
					mCurrentSeekProgress = -1;
				}
			}

		});
	}

	/**
	 * Posting code 2 hides any loading bar left from buffering before the retry text is offered.
	 */
	protected void onPlayError() {
		handler.sendEmptyMessage(stateTwo);
		showReplayButton(false);
		retryText.setVisibility(View.VISIBLE);
	}

	/**
	 * The stored one-based number doubles as the index of the next item: in front order
	 * episodes.get(n) follows the current one, in back order the item at size - n - 1 does. E.g.
	 * 10 episodes, number 3: index 3 or index 6. When the number has reached the count the
	 * activity finishes.
	 */
	private void autoPlayNextEpisode() {
		int currenEpisodeNum = mPlayData.getDuration();

		ArrayList<VideoDetailItem> episodes = mPlayData.getEpisodes();

		int totalEpisodeNum = episodes != null ? episodes.size() : 0;
		Logger.debug(tag, "--> autoPlayNextEpisode  currenEpisodeNum= " + currenEpisodeNum);

		if (currenEpisodeNum >= totalEpisodeNum) {
			((Activity) context).finish();
			return;
		}

		Bundle extras = mPlayData.getExtras();
		if (extras != null) {
			VideoDetailItem epi = mPlayData.getCompleted() ? episodes.get(currenEpisodeNum) : episodes.get(totalEpisodeNum - currenEpisodeNum - 1);

			extras.putString("contentId", epi.getContentId());
			extras.putString("productId", epi.getProductId());
			extras.putString("title", epi.getTitle());
			if(usePlugin){
				pluginPlayer.sendEvent(23, extras);
			}else {
				commonPlayer.sendEvent(23, extras);
			}
			episodeListener.onEpisodeSelected(epi.getContentId());
			Logger.debug(tag, "nextEpisode" + "contentId = " + epi.getContentId());
		}
	}

	/**
	 * With the progress panel closed, an open share popup is dismissed instead of showing panels,
	 * else panels show with the hide timer; with it open, the timer is cancelled, panels reset and
	 * any share popup dismissed.
	 */
	private void showPluginPopup() {
		Logger.verbose(tag, "showFirstLayerPopupWindows");
		if (!pluginPlayer.isProgressPanelShowing()) {
			if (hasFirstLayerPopup()) {
				showPopupWindow();
			} else {
				scheduleHideControls();
				pluginPlayer.showPanels();
			}
		} else {
			cancelHideControls();
			dismissAllPopups();
			showPopupWindow();
		}
	}

	/**
	 * Closed progress panel opens panels with the hide timer; an open one closes them.
	 */
	private void showCommonPopup() {
		Logger.verbose(tag, "showFirstLayerPopupWindows");
		if (!commonPlayer.isProgressPanelShowing()) {
			scheduleHideControls();
			commonPlayer.showPanels();
		} else {
			cancelHideControls();
			dismissAllPopups();
		}
	}

	public void dismissAllPopups() {
		Logger.verbose(tag, "dissmissAllPopupWin");
		if (usePlugin) {
			pluginPlayer.resetPanels();
		} else {
			commonPlayer.resetPanels();
		}
	}

	private void showPopupWindow() {
		ShareManager.getInstance((Activity) context).dismissPopup();
	}

	private boolean hasFirstLayerPopup() {
		return ShareManager.getInstance((Activity) context).isPopupShowing();
	}

	/**
	 * Does nothing before views exist or without a request. popupHidden records whether panels
	 * were open while loading, so showPopupIfNeeded keeps them closed when loading ends.
	 */
	public void togglePopup() {
		if (loadingBar != null && bundle != null) {
			if (loadingBar.isShown() && isPopupOpen()) {
				popupHidden = true;
			} else if (loadingBar.isShown() && !isPopupOpen()) {
				popupHidden = false;
			}
			if (usePlugin) {
				showPluginPopup();
			} else {
				showCommonPopup();
			}
		}
	}

	/**
	 * Always restarts the hide timer, but opens panels only if the user did not close them during
	 * loading and the window has focus.
	 */
	private void showPopupIfNeeded() {
		scheduleHideControls();
		if (!popupHidden && sHasFocus) {
			if (usePlugin) {
				if (!pluginPlayer.isProgressPanelShowing()) {
					if (popupVisibleListener != null) {
						popupVisibleListener.onPopupVisibleChanged(true);
					}
					pluginPlayer.showPanels();
				}
			} else {
				if (!commonPlayer.isProgressPanelShowing()) {
					if (popupVisibleListener != null) {
						popupVisibleListener.onPopupVisibleChanged(true);
					}
					commonPlayer.showPanels();
				}
			}
		}
	}

	public boolean isPopupOpen() {
		return usePlugin ? pluginPlayer.isProgressPanelShowing() : commonPlayer.isProgressPanelShowing();
	}

	public void setViewClickListener(ViewClickListener listener) {
		viewClickListener = listener;
	}

	public void setPopupVisibleListener(PopupVisibleListener listener) {
		popupVisibleListener = listener;
	}

	public void setEpisodeListener(EpisodeSelectListener listener) {
		episodeListener = listener;
	}

	/**
	 * Same popupHidden bookkeeping as togglePopup; a registered click listener replaces the
	 * default toggle.
	 */
	@Override
	public boolean onViewClick(View view) {
		if (loadingBar.isShown() && isPopupOpen()) {
			popupHidden = true;
		} else if (loadingBar.isShown() && !isPopupOpen()) {
			popupHidden = false;
		}
		if (viewClickListener != null) {
			viewClickListener.onViewClick(view);
		} else {
			togglePopup();
		}
		return false;
	}

	@Override
	public void onOrientationToggle(View v) {
		// Common mode requests landscape; plugin mode flips between ORIGINAL and FULL, leaves
		// other modes unchanged, then refreshes the overlay options.
		if (!usePlugin) {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			switch (mediaPlayer.getScreenMode()) {
			case ORIGINAL:
				mediaPlayer.setScreenMode(PlayerCore.ScreenMode.FULL);
				break;
			case FULL:
				mediaPlayer.setScreenMode(PlayerCore.ScreenMode.ORIGINAL);
				break;
			default:
				break;
			}
			pluginPlayer.refreshOptions();
		}
	}

	public interface ViewClickListener {
		/**
		 * The return value is ignored by onViewClick.
		 */
		public boolean onViewClick(View view);
	}

	public interface PopupVisibleListener {
		/**
		 * The return value is ignored by this fragment.
		 */
		public boolean onPopupVisibleChanged(boolean isVisiable);
	}

	/**
	 * Replaces any pending hide with one mHideTime * 1000 = 5000 ms from now.
	 */
	private void scheduleHideControls() {
		cancelHideControls();
		handler.sendEmptyMessageDelayed(stateNone, mHideTime * 1000);
	}

	private void cancelHideControls() {
		handler.removeMessages(stateNone);
	}

	// 载入条加载开始
	public void onLoadingStart(int percent) {
		// Skipped in the error state or when detached. Percent -1 shows the start text and values
		// above 100 show 100. Panels open if allowed, and isChecking keeps the replay button
		// hidden.
		if (mediaPlayer.getPlayState() != PlayerCore.PlayState.ERROR && isAttach) {
			Logger.debug(tag, "--> loadingStart = " + "percent =" + percent);
			animation.start();
			loadingBar.setVisibility(View.VISIBLE);
			TextView loadingText = (TextView) videoViewRoot.findViewById(R.id.video_loading_percent);
			loadingText.setText(percent == -1 ? getString(R.string.video_loading_start) : percent > 100 ? getString(R.string.video_loading_pecent, 100) : getString(
					R.string.video_loading_pecent, percent));
			showPopupIfNeeded();
			isChecking = true;
			showReplayButton(false);
		}
	}

	public void onLoadingCompleted() {
		Logger.debug(tag, "--> loadingCompleted");
		// After a preparation the special timestamp is armed once at the current position plus
		// 480000 ms.
		int specialTimestamp = mSpecialtimestamp * 1000;
		if (mPrepared) {
			mPrepared = false;
			mIsNoSecBufferingIcon = true;
			specialTimestamp = mediaPlayer.getCurrentPosition() + specialTimestamp;
			mediaPlayer.setSpecialTimestamp(true, specialTimestamp);
			Logger.debug(tag, "specialtimestamp = " + specialTimestamp);
		}
		if (loadingBar.getVisibility() == View.VISIBLE) {
			loadingBar.setVisibility(View.GONE);
			animation.stop();
			showPopupIfNeeded();
			// Cleared after showPopupIfNeeded, so a choice made during this load is honored once.
			popupHidden = false;
			// Only a stall that began with a buffering start is measured: e.g. 12 s shows the rate
			// tip at once and resets the count, 6 s adds one, and a third 6 s stall brings the
			// count to 3 and shows the tip; a 3 s stall changes nothing.
			if (mPlayData.getMuted()) {
				mPlayData.setMuted(false);
				long intervalTime = (new Date()).getTime() - mPlayData.getLastUpdateTime();
				if (intervalTime >= mPositionDiff) {
					if (usePlugin) {
						pluginPlayer.showRateTip(context, 7000);
					} else {
						commonPlayer.showRateTip(context, 7000);
					}
					mPlayData.setRetryCount(0);
				} else if (intervalTime >= mLoadingTime) {
					mPlayData.setRetryCount( mPlayData.getRetryCount() + 1);
				}
				if (mPlayData.getRetryCount() > mIntervalNum) {
					if (usePlugin) {
						pluginPlayer.showRateTip(context, 7000);
					} else {
						commonPlayer.showRateTip(context, 7000);
					}
					mPlayData.setRetryCount( 0);
				}

				Logger.debug(tag, "onInfo intervals = " + intervalTime + "getBufferCount = " + mPlayData.getRetryCount());
			}
			isChecking = false;
		}
	}

	/**
	 * playRatio is read only by setPluginEnabled, where it scales the small-window height; a new
	 * value takes effect the next time that runs.
	 */
	public void setPlaySpeed(float speed) {
		playRatio = speed;
	}

	public static enum PlaybackAction {

		PLAY, PAUSE, STOP;
	}

	public void handlePlaybackAction(PlaybackAction action) {
		Logger.verbose(tag, "--> VideoPlayerFragment letMediaPlayDo()");
		if (action == PlaybackAction.PAUSE) {
			mediaPlayer.pause();
		} else if (action == PlaybackAction.PLAY) {
			mediaPlayer.start();
		} else if (action == PlaybackAction.STOP) {
			mediaPlayer.stop();
		}
	}

	/**
	 * Plugin mode uses the full size and shows the guide image when shouldShowGuide is true, then
	 * calls setGuideShown with false; common mode uses SMALL_WIDTH by defaultQuality times
	 * playRatio and hides the guide. Before initViews only the flag is stored.
	 */
	public void setPluginEnabled(boolean enabled) {
		usePlugin = enabled;
		if (mediaPlayer != null) {
			if (enabled) {
				mediaPlayer.setVideoSize(Constants.FULL_WIDTH, Constants.FULL_HEIGHT, enabled);
				if (AppUtils2.shouldShowGuide(context)) {
					AppUtils2.setGuideShown(context, false);
					mLoadImgView.setVisibility(View.VISIBLE);
				} else {
					mLoadImgView.setVisibility(View.GONE);
				}
			} else {
				mediaPlayer.setVideoSize(Constants.SMALL_WIDTH, (int) (defaultQuality * playRatio), enabled);
				if (mLoadImgView.getVisibility() == View.VISIBLE) {
					mLoadImgView.setVisibility(View.GONE);
				}

			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Skipped for play type 3; a previous position of 0 leaves the stored time unchanged, so
	 * history keeps the last known point.
	 */
	private void savePlayPosition() {
		if (!mPlayData.getTitle().equals("3")) {
			Logger.debug(tag, "mediaPlayer.getPreviousPosition() = " + mediaPlayer.getPreviousPosition());
			if (mediaPlayer.getPreviousPosition() != 0) {
				mPlayData.setBufferedTime( mediaPlayer.getPreviousPosition());
				Logger.debug(tag, "--> getPlayTime = " + mPlayData.getBufferedTime());
			}
		}
	}

	/**
	 * The upload runs only when a time and content id exist; time goes in whole seconds, e.g.
	 * 95500 ms becomes 95. The duration sent is the episode number, 0 when unset and 1 when
	 * negative, and the cover value is the stream-url slot filled from parentContentid. Failures
	 * are only printed.
	 */
	private void addToHistory(final PlayerState playData) {
		final String contentId = playData.getPlayUrl();
		final int playTime = playData.getBufferedTime();
		final String playType = playData.getTitle();
		final int duration = playData.getDuration();
		final String coverUrl = playData.getStreamUrl();
		new Thread() {
			public void run() {
				try {
					Logger.verbose(tag, "add2History start getContentId() = " + contentId + "getPlayTime() = " + playTime);
					if (playTime != 0 && !TextUtils.isEmpty(contentId)) {
						Logger.verbose(tag, "add2History: playTime = " + playTime + ", contentID = " + contentId + "， playType = " + playType);
						// play type 2 is reported as 3
						String playType1 = playType.equals("2") ? "3" : playType;

						String durationFinal = duration != 0 ? String.valueOf(duration <= 0 ? 1 : duration) : "0";
						ApiClient client = new ApiClient(context);
						String json = client.addPlayHistory(context, playType1, contentId, coverUrl, playTime == 0 ? 0 : playTime / 1000, durationFinal);
						Logger.info(tag, "add2History json: " + json);
												
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}.start();
	}

	private void recordHistory() {
		addToHistory(mPlayData);
	}

	public void showReplayButton(boolean isShow) {
		// Showing needs a prior panel dismissal, no error and no loading in progress, and uses up
		// the dismissal; hiding is unconditional.
		if (isShow && isEndForHinted && mediaPlayer.getPlayState() != PlayerCore.PlayState.ERROR && !isChecking) {
			centerPlayButton.setVisibility(View.VISIBLE);
			isEndForHinted = false;
		} else if (!isShow) {
			centerPlayButton.setVisibility(View.GONE);
		}
	}

	public void setKeepPlayingFlag(boolean flag) {
		keepPlayingFlag = flag;
	}

	/**
	 * Posts any handler code with arg1; code 100 forwards arg1 to the active overlay.
	 */
	public void sendMessageWithArg(int what, int key) {
		Message msg = handler.obtainMessage(what);
		msg.arg1 = key;
		handler.sendMessage(msg);

	}

	public interface EpisodeSelectListener {
		/**
		 * Called with the next episode's content id after event 23 is sent; the return value is
		 * ignored.
		 */
		public boolean onEpisodeSelected(String url);
	}

}
