/*
 * Runs the overlay popups of the video player screen and turns numbered messages into player
 * actions, popups and statistics. One shared instance holds the panels built by initPanels, the
 * context given to getInstance(Context) and the shared PlayerState singleton. Callers queue codes
 * with sendEvent, and eventHandler notifies the ActionListener, performs the action (a panel
 * toggle, seek, lock, favorite, vote, push or share) and then reports statistics for the same
 * code. sendUiEvent queues display updates, which uiHandler applies only to panels that are
 * showing, or uses to set full-screen state. The progress, options and action panels are shown and
 * dismissed as a group, while the gesture, orientation, download and settings panels are
 * exclusive: opening one hides the others.
 */
package com.zalvafen.mediaplayer.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalvafen.mediaplayer.PlayerCore;
import com.zalvafen.mediaplayer.controller.CommonPlayer;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.BaseApplication;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.AddFavoriteTask2;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.asynctasks.GetDownloadInfoTask;
import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.dlna.DlnaHelper;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.ShareManager;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助管理播放页面相关的业务逻辑
 */
public class PlayerOverlayManager extends CommonPlayer {
    /**
     * Used as the log tag for the vote responses.
     */
    public static final String TAG = PlayerOverlayManager.class.getName();

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    public static PlayerOverlayManager instance = null;

    /**
     * Static and overwritten by each getInstance(Context) call; handler cases cast it to Activity,
     * so it must be an Activity before orientation, exit, share or push messages arrive.
     */
    private static Context appContext;
    /**
     * Assigned only in initPanels; the play, pause and seek cases dereference it, so initPanels
     * must run before they are sent.
     */
    private PlayerCore player;
    private ProgressPanel progressPanel;
    private OptionsPanel optionsPanel;
    private ActionPanel actionPanel;
    private OrientationPanel orientationPanel;
    private DownloadPanel downloadPanel;
    private GesturePanel gesturePanel;
    private SettingsPanel settingsPanel;
    private TipPopup tipPopup;

    private ActionListener actionListener;
    private PanelListener panelListener;

    // 各面板显示位置的偏移量
    private final int progressOffsetX = 0;
    private final int progressOffsetY = 0;
    private final int optionsOffsetX = 0;
    private final int optionsOffsetY = 0;
    private final int actionOffsetX = 0;
    private final int actionOffsetY = 0;
    private final int orientationOffsetX = 0;
    private final int orientationOffsetY = 0;
    private final int downloadOffsetX = 0;
    private final int downloadOffsetY = 0;
    private final int gestureOffsetX = 0;


    /**
     * Passed as the second showAt argument whenever the gesture panel is shown, both in
     * toggleGesturePanel and in adjustGestureValue.
     */
    private final int defaultRotation = -26;

    /**
     * Shared state read and written by both handlers and by the background threads below.
     */
    private PlayerState playerState = PlayerState.getInstance();


    public static PlayerOverlayManager getInstance() {
        if (instance == null) {
            instance = new PlayerOverlayManager();
        }
        return instance;
    }

    /**
     * Replaces the stored context even when the instance already exists, so the most recent
     * caller's context is the one the handlers use.
     */
    public static PlayerOverlayManager getInstance(Context context) {
        appContext = context;
        return getInstance();
    }

    /**
     * Builds a fresh set of panels with the given context and fetches the player; the toggle
     * methods use these fields without null checks, so this call must come before them.
     */
    public void initPanels(Context context) {
        progressPanel = new ProgressPanel(context);
        optionsPanel = new OptionsPanel(context);
        actionPanel = new ActionPanel(context);
        orientationPanel = new OrientationPanel(context);
        downloadPanel = new DownloadPanel(context);
        gesturePanel = new GesturePanel(context);
        settingsPanel = new SettingsPanel(context);
        player = PlayerCore.getInstance();
    }

    public void setKeepPlaying(boolean keepPlaying) {
        playerState.setKeepPlaying(keepPlaying);
    }

    /**
     * Shows the three main panels at their zero offsets, then closes any exclusive panel so none
     * stays open alongside them.
     */
    public void showPanels() {
        if (progressPanel != null) {
            progressPanel.showAt(progressOffsetX, progressOffsetY);
        }

        if (optionsPanel != null) {
            optionsPanel.showAt(optionsOffsetX, optionsOffsetY);
        }

        if (actionPanel != null) {
            actionPanel.showAt(actionOffsetX, actionOffsetY);
        }

        hidePanels();
        // notifyPanelVisibility drops this false value unless a listener is set and the state has
        // floating buttons.
        notifyPanelVisibility(false);
    }

    public void dismissPanels() {
        if (progressPanel != null) {
            progressPanel.dismiss();
        }

        if (optionsPanel != null) {
            optionsPanel.dismiss();
        }

        if (actionPanel != null) {
            actionPanel.dismiss();
        }

        // onPanelsDismissed fires before the visibility callback with true, so a listener sees the
        // dismissal first.
        notifyPanelListener();
        notifyPanelVisibility(true);
    }

    /**
     * Closes both the main group and every exclusive panel.
     */
    public void resetPanels() {
        dismissPanels();
        hidePanels();
    }

    public void dismissTipPopup() {
        if (tipPopup != null) {
            tipPopup.dismiss();
            // Clearing the field makes the next showTip build a new popup instead of updating a
            // dismissed one.
            tipPopup = null;
        }
    }

    /**
     * Dismisses every exclusive panel; each toggle calls this before showing its own panel, which
     * keeps at most one of them open.
     */
    private void hidePanels() {
        if (gesturePanel != null) {
            gesturePanel.dismiss();
        }

        if (orientationPanel != null) {
            orientationPanel.dismiss();
        }

        if (gesturePanel != null) {
            gesturePanel.dismiss();
        }

        if (downloadPanel != null) {
            downloadPanel.dismiss();
        }

        if (settingsPanel != null) {
            settingsPanel.dismiss();
        }
    }


    public void toggleGesturePanel() {
        if (gesturePanel.isShowing()) {
            gesturePanel.dismiss();
        } else {
            hidePanels();
            // Re-applies the panel's current value before it becomes visible.
            gesturePanel.setValue(gesturePanel.getValue());
            gesturePanel.showAt(gestureOffsetX, defaultRotation);
        }
    }

    public void toggleSettingsPanel() {
        if (settingsPanel.isShowing()) {
            settingsPanel.dismiss();
        } else {
            hidePanels();
            // The settings panel opens through display() rather than showAt, so no offset applies
            // to it.
            settingsPanel.display();
        }
    }

    public void toggleOrientationPanel() {
        if (orientationPanel.isShowing()) {
            orientationPanel.dismiss();
        } else {
            hidePanels();
            orientationPanel.showAt(orientationOffsetX, orientationOffsetY);
        }
    }

    public void toggleDownloadPanel() {
        if (downloadPanel.isShowing()) {
            downloadPanel.dismiss();
        } else {
            hidePanels();
            downloadPanel.showAt(downloadOffsetX, downloadOffsetY);
            // Download statuses are reloaded each time the panel opens, not while it stays closed.
            refreshDownloadStatus();
        }
    }

    public void refreshDownloadStatus(){

        // Collects each episode's content id in list order; with no episodes the list stays empty
        // and no thread starts.
        List<String> contentIds = new ArrayList();
        for(int i=0;i<playerState.getEpisodes().size();i++){
            contentIds.add(playerState.getEpisodes().get(i).getContentId());
        }


        if(contentIds!=null && contentIds.size()>0) {
            final List<VideoDetailItem> episodes = playerState.getEpisodes();
            // The database lookup runs on a new thread so the caller is not blocked; appContext
            // must already be set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<Integer> statuses = DownloadsHelper.getStatusesByContentIds(appContext, contentIds);
                    for (int i = 0; i < episodes.size(); i++) {
                        // Statuses are matched to episodes by index, so the helper must return one
                        // entry per id in the same order: for episodes A and B with ids a and b,
                        // statuses.get(0) goes to A and statuses.get(1) to B.
                        episodes.get(i).setDownLoadStatus(statuses.get(i).intValue());
                    }

                    // The redraw is posted to uiHandler and runs only if the panel is still
                    // showing when the query finishes, since it may have been closed in the
                    // meantime.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadPanel != null && downloadPanel.isShowing()) {
                                downloadPanel.refresh();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Each visibility check returns false, rather than throwing, before initPanels has created the
     * panel.
     */
    public boolean isProgressPanelShowing() {
        return progressPanel != null && progressPanel.isShowing();
    }

    public boolean isGesturePanelShowing() {
        return gesturePanel != null && gesturePanel.isShowing();
    }

    public boolean isSettingsPanelShowing() {
        return settingsPanel != null && settingsPanel.isShowing();
    }

    public boolean isOrientationPanelShowing() {
        return orientationPanel != null && orientationPanel.isShowing();
    }

    public boolean isDownloadPanelShowing() {
        return downloadPanel != null && downloadPanel.isShowing();
    }

    public void refreshOptions() {
        // Skipped silently before initPanels.
        if (optionsPanel != null) {
            optionsPanel.refresh();
        }
    }

    /**
     * A popup of the same type is reused and only its value changes; a different type dismisses
     * the old popup and builds a new one with appContext.
     */
    public void showTip(String type, int leftviewrerc) {
        if (tipPopup == null) {
            tipPopup = new TipPopup(appContext, type, leftviewrerc);
        } else {
            if (tipPopup.getType().equals(type)) {
                tipPopup.setValue(leftviewrerc);
            } else {
                tipPopup.dismiss();
                tipPopup = null;
                tipPopup = new TipPopup(appContext, type, leftviewrerc);
            }
        }

        // display() runs in both cases, including when the reused popup was already visible.
        tipPopup.display();
    }

    public void updateTip(String actoin, int rotation) {
        if (tipPopup != null) {
            // No effect when no popup exists.
            tipPopup.update(actoin, rotation);
        }
    }


    /**
     * Opens the gesture panel if needed, then steps its value by one: 101 lowers and 102 raises,
     * so a current value of 5 becomes 4 or 6.
     */
    public void adjustGestureValue(int actionCode) {
        int value = 0;
        if (gesturePanel != null) {
            if (!gesturePanel.isShowing()) {
                gesturePanel.showAt(gestureOffsetX, defaultRotation);
            }

            int current = gesturePanel.getValue();
            if (actionCode == 101) {
                value = current - 1;
            } else if (actionCode == 102) {
                value = current + 1;
            }

            // For any code other than 101 or 102, value keeps its initial 0 and 0 is written;
            // before initPanels nothing happens.
            gesturePanel.setValue(value);
        }
    }

    /**
     * 动作执行后通知播放页面重置panels消失时间
     */
    public interface ActionListener {
        void onAction();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Called at the start of every eventHandler message, before the action runs.
     */
    private void notifyActionListener() {
        if (actionListener != null) {
            actionListener.onAction();
        }
    }

    /**
     * panels消失时通知主控组件设置悬浮按钮可见性
     */
    public interface PanelListener {
        void onPanelsDismissed();
        void onPanelVisibilityChanged(boolean visible);
    }

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    private void notifyPanelListener() {
        if (panelListener != null) {
            panelListener.onPanelsDismissed();
        }
    }

    /**
     * Drops the callback unless a listener is set and the shared state reports floating buttons.
     */
    private void notifyPanelVisibility(boolean visible) {
        if (panelListener != null && playerState.hasFloatingButtons()) {
            panelListener.onPanelVisibilityChanged(visible);
        }
    }

    public static void showScreenLockedToast(Context context) {
        // Uses the passed context, not appContext, for both the string and the toast.
        Toast.makeText(context, context.getString(R.string.video_is_screen_lock), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示锁屏弹窗
     */
    protected void showLockTip(Context context) {
        // Closes any current popup first so the lock popup replaces it instead of stacking.
        dismissTipPopup();
        // These popups use the type Normal, so a later showTip with another type dismisses and
        // replaces them.
        tipPopup = new TipPopup(context, "Normal", context.getResources().getDrawable(R.drawable.video_lock), context.getResources().getString(R.string.video_lock_screen));
        tipPopup.display();
    }

    /**
     * 显示解锁屏幕弹窗
     */
    protected void showUnlockTip(Context context) {
        // Same replacement order as the lock popup, with the unlock icon and text.
        dismissTipPopup();
        tipPopup = new TipPopup(context, "Normal", context.getResources().getDrawable(R.drawable.video_unlock), context.getResources().getString(R.string.video_unlock_screen));
        tipPopup.display();
    }

    /**
     * 显示码率切换弹窗
     *
     * @param rate 码率值
     */
    public void showRateTip(Context context, int rate) {
        dismissTipPopup();
        // The popup has type videoRateChange and carries the rate as its value.
        tipPopup = new TipPopup(appContext, "videoRateChange", null, rate);
        tipPopup.display();
    }

    /**
     * 显示收藏视频操作提示
     */
    protected void showFavoriteTip(Context context, String msg) {
        // A message equal to the add-to-favorite success text marks the video as favorite in
        // shared state and on the action panel; an empty message becomes the failure text, and any
        // other text is shown unchanged. msg must not be null.
        if (msg.equals(context.getResources().getString(R.string.success_add_2_favorite))) {
            playerState.setFavorite(true);
            actionPanel.markFavorited();
        } else if (msg.isEmpty()) {
            msg = context.getResources().getString(R.string.video_favorite_failure);
        }

        dismissTipPopup();
        tipPopup = new TipPopup(context, "Normal", context.getResources().getDrawable(R.drawable.video_favorite), msg);
        tipPopup.display();
    }

    public void sendEvent(int what, Object obj) {
        // Queues the code and payload on eventHandler, so the action runs later on that handler's
        // thread in posting order, not inside this call.
        Message message = eventHandler.obtainMessage(what, obj);
        eventHandler.sendMessage(message);
    }

    public void sendUiEvent(int what, Object obj) {
        // Same as sendEvent, but for uiHandler's display codes.
        Message message = uiHandler.obtainMessage(what, obj);
        uiHandler.sendMessage(message);
    }

    /**
     * 事件处理器,执行播放页面的操作并上报统计
     */
    public Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, known code or not, notifies the listener before the switch runs.
            notifyActionListener();
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 0 to 3 pass the code itself to selectRate.
                case 0:
                case 1:
                case 2:
                case 3:
                    if (optionsPanel != null) {
                        optionsPanel.selectRate(msg.what);
                    }
                    break;
                case 4:
                    toggleOrientationPanel();
                    break;
                case 5:
                    toggleDownloadPanel();
                    break;
                case 6:
                    toggleGesturePanel();
                    break;
                case 7:
                    // Toggles playback; only the pause path fires onPanelsDismissed.
                    if (!player.isPlaying()) {
                        player.start();
                    } else {
                        player.pause();
                        notifyPanelListener();
                    }
                    break;
                case 8:
                    // 5 * 1000 * 2 is 10,000; codes 8 and 9 differ only in the boolean, and both
                    // resume playback if it was paused.
                    player.seekBy(false, 5 * 1000 * 2);
                    if (!player.isPlaying()) {
                        player.start();
                    }
                    break;
                case 9:
                    player.seekBy(true,5 * 1000 * 2);
                    if (!player.isPlaying()) {
                        player.start();
                    }
                    break;
                case 10:
                    // The auto-play flag serves as the screen-lock flag, as code 11 shows: while
                    // it is true the portrait request is refused with a toast.
                    if (PlayerState.getInstance().getAutoPlay()) {
                        showScreenLockedToast(appContext);
                    } else {
                        ((Activity) appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case 11:                   //锁屏解锁
                    // Flips the flag first so updateLockState, the tip choice and reportStats all
                    // see the new state.
                    playerState.setAutoPlay(!playerState.getAutoPlay());
                    actionPanel.updateLockState();
                    if (playerState.getAutoPlay()) {    //点击之后就是锁屏了状态
                        showLockTip(appContext);
                    } else {
                        showUnlockTip(appContext);
                    }
                    break;
                case 12:
                    if (PlayerState.getInstance().getAutoPlay()) {
                        showScreenLockedToast(appContext);
                    } else {
                        // When the state says to finish on exit, the share popup is closed before
                        // the Activity finishes; otherwise the screen only returns to portrait.
                        if (playerState.shouldFinishOnExit()) {
                            ShareManager.getInstance((Activity) appContext).dismissPopup();
                            ((Activity) appContext).finish();
                        } else {
                            ((Activity) appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    break;
                case 13:
                    toggleSettingsPanel();
                    break;
                case 14:
                    // 1 * 60 * 1000 * 2 is 120,000, twelve times the step of codes 8 and 9; 14
                    // uses the same boolean as 8 and 15 the same as 9, and neither resumes
                    // playback.
                    player.seekBy(false, 1 * 60 * 1000 * 2);
                    break;
                case 15:
                    player.seekBy(true, 1 * 60 * 1000 * 2);
                    break;
                case 18:
                    showPushDialog();
                    break;
                case 19:
                    // Codes 19 and 23 require msg.obj to be a Bundle; reportStats also reads the
                    // title from the code 23 bundle.
                    new GetDownloadInfoTask(appContext).execute((Bundle) msg.obj);
                    break;
                case 23:
                    AuthAsyncTask.PlayAuth(appContext, (Bundle) msg.obj);
                    break;
                case 26:
                    showShareDialog();
                    break;
                case 27:
                    // Starts a request only if the video is not yet a favorite, no
                    // AddFavoriteTask2 is running (a static flag shared by all such tasks) and the
                    // login check passes, which is evaluated last.
                    if (!playerState.isFavorite() && !AddFavoriteTask2.taskIsRuning && AppUtils2.checkLogin(appContext)) {
                        AddFavoriteTask2 task = new AddFavoriteTask2(appContext, uiHandler);
                        // The full-screen flag comes from uiHandler codes 24 and 25: in full
                        // screen the stream URL and play URL are the second and third arguments,
                        // otherwise the play URL is second and the third is empty.
                        if (playerState.getFullScreen()) {
                            task.execute(playerState.getTitle(), playerState.getStreamUrl(),playerState.getPlayUrl());
                        } else {
                            task.execute(playerState.getTitle(), playerState.getPlayUrl(),"");
                        }
                    }
                    break;
                case 38:
                    voteSupport(true);
                    break;
                case 39:
                    voteSupport(false);
                    break;
                case 40:
                    // msg.obj must be a Boolean; the checkbox is synced only while the settings
                    // panel is open, but the choice is saved through AppUtils2 and written to
                    // shared state in every case.
                    Boolean show = (Boolean) msg.obj;
                    if (settingsPanel!=null && settingsPanel.isShowing()) {
                        settingsPanel.setSubtitleChecked(show.booleanValue());
                    }

                    AppUtils2.saveSubtitleEnabled(appContext, show.booleanValue());
                    playerState.setSubtitleShown(show.booleanValue());
                    break;
                case 41:
                    if (progressPanel != null && progressPanel.isShowing()) {
                        // msg.obj must be an Integer position; the seek display changes only while
                        // the progress panel shows.
                        progressPanel.updateSeekPosition((Integer) msg.obj);
                    }
                    break;
                case 42:
                    // Seeks first, then tells a visible progress panel that the seek is over.
                    player.seekTo(((Integer) msg.obj).intValue());
                    if(progressPanel != null && progressPanel.isShowing()){
                        progressPanel.finishSeek();
                    }
                    break;
                case 100:
                    // msg.obj is the action code for adjustGestureValue, so 101 or 102 step the
                    // value and anything else sets it to 0.
                    int volumeLevel = ((Integer) msg.obj).intValue();
                    adjustGestureValue(volumeLevel);
                    break;
                default:
                    break;
            }

            // Stats are recorded after the action, so state fields describe the result: a code 4
            // that opens the orientation panel reports st:visible, and code 7 reports the new Play
            // or Pause state.
            reportStats(msg);
        }
    };

    /**
     * ui消息处理器,负责通知各面板组件更新显示
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Panel codes 16, 17 and 29 to 37 act only on a panel that is showing and are
            // otherwise dropped; unlike eventHandler, this handler neither notifies the
            // ActionListener nor reports stats.
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    if (progressPanel != null && progressPanel.isShowing()) {
                        progressPanel.updateIcon(16);
                    }
                    break;
                case 17:
                    if (progressPanel != null && progressPanel.isShowing()) {
                        progressPanel.updateIcon(17);
                    }
                    break;
                case 23:
                    // Code 23 is handled the same way on both handlers, with a Bundle payload.
                    AuthAsyncTask.PlayAuth(appContext, (Bundle) msg.obj);
                    break;
                case 24:
                    // Codes 24 and 25 set the full-screen flag that code 27 reads to choose the
                    // favorite task's arguments.
                    playerState.setFullScreen(true);
                    break;
                case 25:
                    playerState.setFullScreen(false);
                    break;
                case 28:
                    // msg.obj must be a non-null String; showFavoriteTip compares it with the
                    // success text.
                    String s = (String) msg.obj;
                    showFavoriteTip(appContext, s);
                    break;
                case 29:
                    if (optionsPanel != null && optionsPanel.isShowing()) {
                        optionsPanel.setOptionChecked(true);
                    }
                    break;
                case 30:
                    if (optionsPanel != null && optionsPanel.isShowing()) {
                        optionsPanel.setOptionChecked(false);
                    }
                    break;
                case 31:
                    if (optionsPanel != null && optionsPanel.isShowing()) {
                        optionsPanel.setOptionEnabled(true);
                    }
                    break;
                case 32:
                    if (optionsPanel != null && optionsPanel.isShowing()) {
                        optionsPanel.setOptionEnabled(false);
                    }
                    break;
                case 33:
                    if (progressPanel != null && progressPanel.isShowing()) {
                        progressPanel.setIconVisible(true);
                    }
                    break;
                case 34:
                    if (progressPanel != null && progressPanel.isShowing()) {
                        progressPanel.setIconVisible(false);
                    }
                    break;
                case 35:
                    if (progressPanel != null && progressPanel.isShowing()) {
                        progressPanel.setLabelVisible(true);
                    }
                    break;
                case 36:
                    if (progressPanel != null && progressPanel.isShowing()) {
                        progressPanel.setLabelVisible(false);
                    }
                    break;
                case 37:
                    if (orientationPanel != null && orientationPanel.isShowing()) {
                        orientationPanel.refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing unless the login check passes; after a renderer is chosen, it builds an auth
     * bundle with auth_action push, the chosen renderer type and fixed ptype, from_type and plat
     * values, filled from playerState as written below.
     */
    private void showPushDialog() {
        if (AppUtils2.checkLogin(appContext)) {
            DlnaHelper.showPushChooser(appContext, new DlnaHelper.ChooserCallback() {
                @Override
                public void onRendererSelected(int rendererType) {
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", playerState.getCoverUrl());
                    bundle.putString("ptype", "1");
                    bundle.putString("title", playerState.getSessionId());
                    bundle.putString("auth_action", "push");
                    bundle.putInt("push_type", rendererType);
                    bundle.putInt("from_type", 2);
                    bundle.putInt("plat", 32);
                    bundle.putString("contentId", playerState.getPlayUrl());
                    bundle.putString("contentType", playerState.getVideoCodec());
                    // Copies the play URL, codec and cover URL into AppConfig's static cached
                    // fields before PlayAuth is called.
                    AppConfig.cachedTag = playerState.getPlayUrl();
                    AppConfig.cachedId = playerState.getVideoCodec();
                    AppConfig.cachedPath = playerState.getCoverUrl();
                    AuthAsyncTask.PlayAuth(appContext, bundle);
                }

                @Override
                public void onNoRenderer() {
                    // With no renderer available, only a message is shown and no authorization
                    // starts.
                    MessageDialog dialog = new MessageDialog(appContext);
                    dialog.showToast(
                            appContext.getString(R.string.no_push_divece), 1);
                }
            });
        }
    }

    /**
     * The share type is "1" only when the video type is "1", otherwise "2". getTitle() must
     * not be null. The array order is title, description, cover, content id, type.
     */
    private void showShareDialog() {
        // appContext must be an Activity for ShareManager.
        ShareManager shareManager = ShareManager.getInstance((Activity) appContext);
        String type = "2";
        if(playerState.getTitle().equals("1")){
            type="1";
        }
        // The array holds getSessionId(), getAudioLanguage(), getSubtitleLanguage(), getPlayUrl()
        // and the type, in that order.
        shareManager.showShareMenu(new String[]{playerState.getSessionId(), playerState.getAudioLanguage(), playerState.getSubtitleLanguage(), playerState.getPlayUrl(),type});
    }

    /**
     * 顶或踩当前视频，结果由服务端返回
     */
    protected void voteSupport(boolean support) {
        // Both branches require the login check to pass and the options panel to be showing; if a
        // vote is already recorded either way, only a toast is shown and no request is sent.
        if (AppUtils2.checkLogin(appContext)) {
            if (support) {
                if (optionsPanel != null && optionsPanel.isShowing()) {
                    if (playerState.getSupportState() == PlayerState.SupportState.SUPPORT) {
                        Toast.makeText(appContext, R.string.supported, Toast.LENGTH_SHORT).show();
                    } else if (playerState.getSupportState() == PlayerState.SupportState.UNSUPPORT) {
                        Toast.makeText(appContext, R.string.unsupported, Toast.LENGTH_SHORT).show();
                    } else {
                        // State and panel mark are set before the request, so a second tap is
                        // answered by the toast at once; they stay set whatever the server
                        // returns.
                        playerState.setSupportState(PlayerState.SupportState.SUPPORT);
                        optionsPanel.markSupport(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Runs on a new thread; a response whose code field is 0
                                    // clears the support-changed flag and refreshes the options
                                    // panel from that thread.
                                    String result = new ApiClient(appContext).supportVideo(appContext, playerState.getPlayUrl());
                                    Logger.debug(TAG, result);
                                    if (new JSONObject(result).getInt("code") == 0) {
                                        playerState.setSupportChanged(false);
                                        optionsPanel.refreshSupport();
                                    }
                                } catch (ApiException e) {
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            } else if (optionsPanel != null && optionsPanel.isShowing()) {
                if (playerState.getSupportState() == PlayerState.SupportState.SUPPORT) {
                    Toast.makeText(appContext, R.string.supported, Toast.LENGTH_SHORT).show();
                } else if (playerState.getSupportState() == PlayerState.SupportState.UNSUPPORT) {
                    Toast.makeText(appContext, R.string.unsupported, Toast.LENGTH_SHORT).show();
                } else {
                    // Mirrors the support branch with UNSUPPORT, markSupport(false) and
                    // unsupportVideo.
                    playerState.setSupportState(PlayerState.SupportState.UNSUPPORT);
                    optionsPanel.markSupport(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String result = new ApiClient(appContext).unsupportVideo(appContext, playerState.getPlayUrl());
                                Logger.debug(TAG, result);
                                if (new JSONObject(result).getInt("code") == 0) {
                                    playerState.setSupportChanged(false);
                                    optionsPanel.refreshSupport();
                                }
                            } catch (ApiException e) {
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * 记录发送动作事件
     */
    protected void reportStats(Message msg) {
        // Only the codes listed here are reported; others, such as 13, 40, 41 and 100, record
        // nothing.
        switch (msg.what) {
            case 0:
            case 1:
            case 2:
            case 3:
                TysxStats.onEvent(10412,
                        "cRt:" + playerState.getSourceName());
                break;
            case 4:
                // For panel toggles, st reflects visibility after the toggle, and these cases read
                // the panels without null checks.
                TysxStats.onEvent(10411,
                        "st:" + (orientationPanel.isShowing() ? "visible" : "gone")
                                + "|cRt:" + playerState.getSourceName());
                break;
            case 5:
                TysxStats.onEvent(10413,
                        "st:" + (downloadPanel.isShowing()? "visible" : "gone") + "|tl:" + playerState.getSessionId());
                break;
            case 6:
                TysxStats.onEvent(10405,
                        "st:" + (gesturePanel.isShowing() ? "visible" : "gone"));
                break;
            case 7:
                TysxStats.onEvent(10409,
                        "st:" + (player.isPlaying() ? "Play" : "Pause"));
                break;
            case 8:
                // Codes 8 and 14 share event 10408 and codes 9 and 15 share 10407; tP is 1 for the
                // short seeks and 2 for the long ones, and cPn is the position read after seeking.
                TysxStats.onEvent(10408,
                        "cPn:" + player.getCurrentPosition() + "|tP:1");
                break;
            case 9:
                TysxStats.onEvent(10407,
                        "cPn:" + player.getCurrentPosition() + "|tP:1");
                break;
            case 10:
                TysxStats.onEvent(10415,
                        "st:portraitScreen");
                break;
            case 11:
                // Reads the lock flag after code 11 flipped it, then also adds an ActionReport to
                // the application-wide list.
                TysxStats.onEvent(10406,
                        "st:"
                                + (playerState.getAutoPlay() ? "lock"
                                : "unlock"));
                ActionReport actionReport = new ActionReport(29, null);
                BaseApplication.getInstance().getActionReports().add(actionReport);

                break;

            case 12:
                TysxStats.onEvent(10401, null);
                break;
            case 14:
                TysxStats.onEvent(10408,
                        "cPn:" + player.getCurrentPosition() + "|tP:2");
                break;
            case 15:
                TysxStats.onEvent(10407,
                        "cPn:" + player.getCurrentPosition() + "|tP:2");
                break;
            case 18:
                TysxStats.onEvent(10410, "tP:"+playerState.getTitle()+"|tl:" + playerState.getSessionId());
                ActionReport actionReport2 = new ActionReport(64, null);
                BaseApplication.getInstance().getActionReports().add(actionReport2);
                break;
            case 19:
                TysxStats.onEvent(10402,
                        "cId:"+playerState.getPlayUrl()+"|tl:" + playerState.getSessionId());
                ActionReport actionReport3 = new ActionReport(58, null);
                BaseApplication.getInstance().getActionReports().add(actionReport3);
                break;
            case 23:
                TysxStats.onEvent(10414,
                        "tl:" + ((Bundle) msg.obj).getString("title"));
                break;
            case 26:
                TysxStats.onEvent(10416,
                        "st:" + (ShareManager.getInstance((Activity) appContext).isPopupShowing() ? "show" : "hide"));
                ActionReport actionReport4 = new ActionReport(57, null);
                BaseApplication.getInstance().getActionReports().add(actionReport4);
                break;
            case 27:
                TysxStats.onEvent(10417, null);
                ActionReport actionReport5 = new ActionReport(56, null);
                BaseApplication.getInstance().getActionReports().add(actionReport5);
                break;
            case 38:
                // Vote codes add only an ActionReport, and they add it even when voteSupport sent
                // no request.
                ActionReport actionReport7 = new ActionReport(59, null);
                BaseApplication.getInstance().getActionReports().add(actionReport7);
                break;
            case 39:

                ActionReport actionReport8 = new ActionReport(60, null);
                BaseApplication.getInstance().getActionReports().add(actionReport8);
                break;

            case 42:
                // Seek completion adds an ActionReport but no TysxStats event.
                ActionReport actionReport11 = new ActionReport(62, null);
                BaseApplication.getInstance().getActionReports().add(actionReport11);
                break;


            default:
                break;
        }
    }
}
