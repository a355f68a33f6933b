/*
 * Owns the single MediaPlayer for the process and drives it from PlayerState. resume() reads the
 * source address and start offset and prepares asynchronously; onPrepared then seeks, starts
 * playback and launches a main-thread ticker that reports progress every TICK ms. The surface
 * callbacks control when playback can run: resume does nothing until a surface exists, and losing
 * the surface suspends the player while keeping the last position. setVideoView routes taps,
 * horizontal seek drags, vertical volume drags and the orientation button to the registered
 * callbacks. Sizing is split between setVideoSize, which sizes the whole view, and
 * applyScreenMode, which fits the inner SurfaceView to the video's aspect ratio.
 */
package com.zalvafen.mediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.util.Logger;

/**
 * 播放内核：进程内唯一的 MediaPlayer，画在 VideoView 上。resume() 从 PlayerState 取播放地址
 * (getSourceId) 和起播位置 (getBufferedTime, 毫秒)。
 */
public class PlayerCore implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

	private static final String TAG = PlayerCore.class.getSimpleName();

	/** 进度刷新间隔 */
	private static final int TICK = 500;

	/**
	 * Created lazily by getInstance and never cleared, so all callers share one player state.
	 */
	private static PlayerCore instance;

	public enum ScreenMode {
		ORIGINAL, FULL
	}

	public enum PlayState {
		IDLE, PREPARING, PLAYING, PAUSED, COMPLETED, STOPPED, ERROR
	}

	public interface SurfaceCallback {
		void onSurfaceCreated();
	}

	public interface ViewCallback {
		boolean onViewClick(View view);
	}

	public interface OrientationCallback {
		void onOrientationToggle(View view);
	}

	public interface ProgressListener {
		void onProgress(int position);
	}

	public interface StateListener {
	}

	public interface BufferListener {
		void onBuffering(int percent);

		void onBufferingEnd();
	}

	public interface SurfaceChangeListener {
		void onSurfaceChanged(SurfaceHolder holder, int width, int height);
	}

	public interface TimeUpListener {
		void onTimeUp(int hintId);
	}

	public interface FlagListener {
		void onFlag(int flag, boolean success);
	}

	public interface ControlsListener {
		void onControlsShown();
	}

	public interface VolumeGestureListener {
		void onVolumeDrag(View view, float distance);

		void onVolumeDragEnd();
	}

	public interface SeekGestureListener {
		void onSeekDrag(View view, float distanceX);

		void onSeekDragEnd();
	}

	private MediaPlayer player;
	private VideoView videoView;
	private SurfaceHolder holder;
	private boolean surfaceCreated;
	private boolean prepared;
	private boolean buffering;
	/**
	 * Changed only inside this class. ERROR survives suspend, so a failed playback still reads as
	 * ERROR after the surface goes away.
	 */
	private PlayState playState = PlayState.IDLE;
	private ScreenMode screenMode = ScreenMode.ORIGINAL;
	/**
	 * Last known position in ms. It is refreshed by the ticker, suspend, stop and
	 * getPreviousPosition, and getCurrentPosition returns it when there is no prepared player.
	 */
	private int previousPosition;
	/**
	 * One-shot reminder: while this flag is set, the ticker fires TimeUpListener once the position
	 * reaches specialTimestamp, then clears the flag.
	 */
	private boolean indicatorEnabled;
	private int specialTimestamp;
	/**
	 * Source size from onVideoSizeChanged. It stays zero until known, and while it is zero
	 * applyScreenMode fills the view.
	 */
	private int videoWidth;
	private int videoHeight;
	/** 0 无拖动，1 调音量，2 拖进度 */
	private int dragMode;

	private SurfaceCallback surfaceCallback;
	private ViewCallback viewCallback;
	private OrientationCallback orientationCallback;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private ProgressListener progressListener;
	private StateListener stateListener;
	private BufferListener bufferListener;
	private SurfaceChangeListener surfaceChangeListener;
	private TimeUpListener timeUpListener;
	private FlagListener flagListener;
	private ControlsListener controlsListener;
	private VolumeGestureListener volumeGestureListener;
	private SeekGestureListener seekGestureListener;

	/**
	 * Bound to the main looper, so the ticker and the listener calls it makes run on the UI thread
	 * whichever thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Reposts itself only while a prepared player exists. Release, stop or an error therefore ends
	 * the loop at its next run even if removeCallbacks missed a queued tick.
	 */
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (player != null && prepared) {
				int position = player.getCurrentPosition();
				previousPosition = position;
				if (progressListener != null) {
					progressListener.onProgress(position);
				}
				// Example: with specialTimestamp 30000 and ticks every 500 ms, the first tick at
				// or past 30000 ms fires onTimeUp, and later ticks skip it because the flag is
				// cleared.
				if (indicatorEnabled && position >= specialTimestamp) {
					indicatorEnabled = false;
					if (timeUpListener != null) {
						timeUpListener.onTimeUp(R.string.toast_turn_higer_resolution);
					}
				}
				handler.postDelayed(this, TICK);
			}
		}
	};

	private PlayerCore() {
	}

	/**
	 * Synchronized so that two threads calling first at the same time cannot create two instances.
	 */
	public static synchronized PlayerCore getInstance() {
		if (instance == null) {
			instance = new PlayerCore();
		}
		return instance;
	}

	public void setVideoView(VideoView view) {
		// Detaches from the previous view's holder, so that view's surface events no longer
		// replace this player's holder or suspend playback.
		if (videoView != null && videoView != view) {
			videoView.getSurfaceView().getHolder().removeCallback(this);
		}
		videoView = view;
		if (view == null) {
			return;
		}
		SurfaceHolder h = view.getSurfaceView().getHolder();
		h.addCallback(this);
		// A surface that already exists counts as created at once, so resume can start without
		// waiting for a surfaceCreated callback.
		if (h.getSurface() != null && h.getSurface().isValid()) {
			holder = h;
			surfaceCreated = true;
		}
		final GestureDetector detector = new GestureDetector(view.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						if (viewCallback != null) {
							viewCallback.onViewClick(videoView);
						}
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						// The axis is chosen on the first scroll of a gesture and kept until the
						// finger lifts. For example, first deltas of x 12 and y 3 choose seek (2)
						// for the whole drag, even if it later turns vertical.
						if (dragMode == 0) {
							dragMode = Math.abs(distanceX) > Math.abs(distanceY) ? 2 : 1;
						}
						if (dragMode == 2 && seekGestureListener != null) {
							seekGestureListener.onSeekDrag(videoView, distanceX);
						} else if (dragMode == 1 && volumeGestureListener != null) {
							volumeGestureListener.onVolumeDrag(videoView, distanceY);
						}
						return true;
					}
				});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				int action = event.getAction();
				// Only the listener for the chosen axis hears the drag end. dragMode is then reset
				// so the next gesture picks its axis afresh.
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					if (dragMode == 2 && seekGestureListener != null) {
						seekGestureListener.onSeekDragEnd();
					} else if (dragMode == 1 && volumeGestureListener != null) {
						volumeGestureListener.onVolumeDragEnd();
					}
					dragMode = 0;
				}
				// Always consumes the event, so the view keeps receiving the full touch sequence
				// for the detector.
				return true;
			}
		});
		view.getOrientationButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orientationCallback != null) {
					orientationCallback.onOrientationToggle(v);
				}
			}
		});
	}

	public boolean isSurfaceCreated() {
		return surfaceCreated;
	}

	/**
	 * 按 PlayerState 的地址重新起播：setDataSource → prepareAsync → onPrepared 里跳到起播位置并开始
	 */
	public void resume() {
		String source = PlayerState.getInstance().getSourceId();
		// Needs both a non-empty source and a live surface. Otherwise it returns without touching
		// the current player.
		if (TextUtils.isEmpty(source) || !surfaceCreated) {
			return;
		}
		// The old player is released first, so only one MediaPlayer exists at a time and the old
		// ticker stops.
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnVideoSizeChangedListener(this);
		playState = PlayState.PREPARING;
		// Buffering is reported as -1 before prepareAsync, so listeners hear of buffering before
		// any percent arrives from onBufferingUpdate.
		buffering = true;
		if (bufferListener != null) {
			bufferListener.onBuffering(-1);
		}
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(source);
			player.setDisplay(holder);
			player.prepareAsync();
		} catch (Exception e) {
			Logger.error(TAG, "resume: " + e);
			// A failure here goes through onError, which sets ERROR, releases the new player and
			// notifies errorListener.
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * 记下当前位置并释放播放器
	 */
	public void suspend() {
		// The position is read only from a prepared player; otherwise the value kept from earlier
		// stays.
		if (player != null && prepared) {
			previousPosition = player.getCurrentPosition();
		}
		release();
		if (playState != PlayState.ERROR) {
			playState = PlayState.IDLE;
		}
	}

	public void retry() {
		resume();
		if (flagListener != null) {
			flagListener.onFlag(0, true);
		}
	}

	private void release() {
		// The ticker is removed before the player is released, so no pending tick reads a released
		// player.
		handler.removeCallbacks(ticker);
		prepared = false;
		buffering = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void start() {
		if (player != null && prepared && !player.isPlaying()) {
			player.start();
			playState = PlayState.PLAYING;
			// Removing before posting keeps a single ticker loop. Posting a second loop would
			// report progress twice per interval.
			handler.removeCallbacks(ticker);
			handler.post(ticker);
		}
	}

	public void pause() {
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
			playState = PlayState.PAUSED;
		}
	}

	public void stop() {
		if (player != null && prepared) {
			previousPosition = player.getCurrentPosition();
			player.stop();
			// prepared is cleared after stop. Until resume builds a new player, start, pause and
			// seekTo do nothing, and positions come from previousPosition.
			prepared = false;
			playState = PlayState.STOPPED;
		}
		handler.removeCallbacks(ticker);
	}

	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	public int getCurrentPosition() {
		return player != null && prepared ? player.getCurrentPosition() : previousPosition;
	}

	public int getDuration() {
		return player != null && prepared ? player.getDuration() : 0;
	}

	/**
	 * 最近一次记下的播放位置（毫秒），释放后仍保留
	 */
	public int getPreviousPosition() {
		if (player != null && prepared) {
			previousPosition = player.getCurrentPosition();
		}
		return previousPosition;
	}

	public void seekTo(int ms) {
		if (player != null && prepared) {
			// The target is clamped to 0..duration. With a duration of 60000, -3000 becomes 0 and
			// 70000 becomes 60000.
			player.seekTo(Math.max(0, Math.min(ms, getDuration())));
		}
	}

	public void seekBy(boolean forward, int ms) {
		// Example: at 5000 ms, seeking back by 10000 gives -5000, which seekTo clamps to 0.
		seekTo(getCurrentPosition() + (forward ? ms : -ms));
	}

	public PlayState getPlayState() {
		return playState;
	}

	public ScreenMode getScreenMode() {
		return screenMode;
	}

	public void setScreenMode(ScreenMode mode) {
		screenMode = mode;
		applyScreenMode();
	}

	/**
	 * 播放区域大小；full 为 true 时按全屏铺满
	 */
	public void setVideoSize(int width, int height, boolean full) {
		if (videoView == null) {
			return;
		}
		// New params are created only when the view has none yet. The width and height may be
		// pixel sizes or MATCH_PARENT values such as those in Constants.
		ViewGroup.LayoutParams params = videoView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		}
		params.width = width;
		params.height = height;
		videoView.setLayoutParams(params);
		// The fit is posted instead of run directly, because the view's width and height read by
		// applyScreenMode change only after the requested layout pass.
		videoView.post(new Runnable() {
			@Override
			public void run() {
				applyScreenMode();
			}
		});
	}

	/**
	 * ORIGINAL 按片源宽高比放在播放区域中间，FULL 铺满
	 */
	private void applyScreenMode() {
		if (videoView == null) {
			return;
		}
		int boxW = videoView.getWidth();
		int boxH = videoView.getHeight();
		// The cast holds because VideoView adds the SurfaceView with FrameLayout.LayoutParams.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getSurfaceView().getLayoutParams();
		// An aspect fit needs both the video size and the laid-out view size. If either is zero,
		// the surface falls back to filling the view.
		if (screenMode == ScreenMode.ORIGINAL && videoWidth > 0 && videoHeight > 0 && boxW > 0 && boxH > 0) {
			// Compares aspect ratios by cross-multiplying integers. Video 1920x1080 in a 1080x1080
			// view is wider, so it gets 1080x607. Video 720x1280 in a 1080x600 view gets 337x600.
			if (videoWidth * boxH > boxW * videoHeight) {
				lp.width = boxW;
				lp.height = boxW * videoHeight / videoWidth;
			} else {
				lp.width = boxH * videoWidth / videoHeight;
				lp.height = boxH;
			}
		} else {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		videoView.getSurfaceView().setLayoutParams(lp);
	}

	/**
	 * 打开时在 timestamp 毫秒处提醒一次 (TimeUpListener)
	 */
	public void setSpecialTimestamp(boolean enabled, int timestamp) {
		indicatorEnabled = enabled;
		specialTimestamp = timestamp;
	}

	public void setIndicatorEnabled(boolean enabled) {
		indicatorEnabled = enabled;
	}

	/**
	 * 播放控件（横竖屏切换按钮）显示与否
	 */
	public void setControlsVisible(boolean visible) {
		if (videoView != null) {
			videoView.getOrientationButton().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (visible && controlsListener != null) {
			controlsListener.onControlsShown();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// prepared is set before the listeners run, so they can already read duration and
		// position.
		prepared = true;
		buffering = false;
		playState = PlayState.PLAYING;
		// The start offset comes from PlayerState in ms, for example as set by
		// OptionsPanel.selectRate before a quality switch. Zero or less starts from the beginning.
		int start = PlayerState.getInstance().getBufferedTime();
		if (start > 0) {
			mp.seekTo(start);
		}
		mp.start();
		if (preparedListener != null) {
			preparedListener.onPrepared(mp);
		}
		if (bufferListener != null) {
			bufferListener.onBufferingEnd();
		}
		// The same remove-then-post as start(), so a single ticker loop runs.
		handler.removeCallbacks(ticker);
		handler.post(ticker);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playState = PlayState.COMPLETED;
		// prepared stays true, so duration and final position remain readable after completion.
		handler.removeCallbacks(ticker);
		if (completionListener != null) {
			completionListener.onCompletion(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playState = PlayState.ERROR;
		// The player is released and set to null. Playing again needs resume or retry to build a
		// new one.
		release();
		if (errorListener != null) {
			errorListener.onError(mp, what, extra);
		}
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			buffering = true;
			if (bufferListener != null) {
				bufferListener.onBuffering(-1);
			}
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			buffering = false;
			if (bufferListener != null) {
				bufferListener.onBufferingEnd();
			}
		}
		// The result is the outer listener's answer, or false when none is set.
		return infoListener != null && infoListener.onInfo(mp, what, extra);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Percent updates are forwarded only between buffering start and end, so steady playback
		// does not keep reporting buffer progress.
		if (buffering && bufferListener != null) {
			bufferListener.onBuffering(percent);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		// Refits the surface as soon as the real video size is known.
		applyScreenMode();
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		// Only records the holder and notifies; this callback does not call resume itself.
		holder = h;
		surfaceCreated = true;
		if (surfaceCallback != null) {
			surfaceCallback.onSurfaceCreated();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
		// Keeps the newest holder, which the next resume passes to setDisplay.
		holder = h;
		if (surfaceChangeListener != null) {
			surfaceChangeListener.onSurfaceChanged(h, width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		// surfaceCreated is cleared first so resume cannot start on a dead surface. suspend keeps
		// the position for a later start.
		surfaceCreated = false;
		suspend();
	}

	public void setSurfaceCallback(SurfaceCallback callback) {
		surfaceCallback = callback;
	}

	public void setViewCallback(ViewCallback callback) {
		viewCallback = callback;
	}

	public void setOrientationCallback(OrientationCallback callback) {
		orientationCallback = callback;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		infoListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}

	public void setStateListener(StateListener listener) {
		stateListener = listener;
	}

	public void setBufferListener(BufferListener listener) {
		bufferListener = listener;
	}

	public void setSurfaceChangeListener(SurfaceChangeListener listener) {
		surfaceChangeListener = listener;
	}

	public void setTimeUpListener(TimeUpListener listener) {
		timeUpListener = listener;
	}

	public void setFlagListener(FlagListener listener) {
		flagListener = listener;
	}

	public void setControlsListener(ControlsListener listener) {
		controlsListener = listener;
	}

	public void setVolumeGestureListener(VolumeGestureListener listener) {
		volumeGestureListener = listener;
	}

	public void setSeekGestureListener(SeekGestureListener listener) {
		seekGestureListener = listener;
	}
}
