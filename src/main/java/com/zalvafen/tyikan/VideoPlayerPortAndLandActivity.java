/*
 * Hosts the player fragment and keeps it in step with the device's configured and sensed
 * orientation. onCreate reads the current configuration into the landscape flag and orientation
 * code and starts a sensor-based OrientationListener. It then replaces any restored player
 * fragment with a new one whose plugin mode follows landscape. Volume and back presses go to the
 * fragment or to PlayerState rules instead of default handling, and configuration changes switch
 * the fragment between its plugin player in landscape and its common player in portrait.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalvafen.mediaplayer.overlay.PlayerOverlayManager;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.fragment.VideoPlayerFragment;
import com.zalvafen.tyikan.util.Logger;

public class VideoPlayerPortAndLandActivity extends BaseActivity {

    private VideoPlayerFragment playerFragment;

    /**
     * Read when the fragment is created, so a new fragment starts in the matching plugin mode.
     */
    private boolean landscape;
    private OrientationListener orientationListener;
    /**
     * Stays 0 when the starting configuration is neither portrait nor landscape, so the listener's
     * first reading then always counts as a change.
     */
    private int orientation;   //屏幕方向: 1 竖屏,2 横屏

    @Override
    protected void setBaseValues() {
        TAG = VideoPlayerPortAndLandActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);

        // Must run before addPlayerFragment, which reads the landscape flag set here.
        setupOrientation();
        // After recreation the framework may have restored the fragment tagged A. Fetching it lets
        // addPlayerFragment remove it, so only one player stays attached.
        playerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentByTag("A");
        addPlayerFragment(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationListener.disable();
    }

    /**
     * 设置方向
     */
    private void setupOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            orientation = 2;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
            orientation = 1;
        }
        orientationListener = new OrientationListener(this, 3);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            Logger.info(TAG, "Can't Detect Orientation! ");
        }
    }

    private void addPlayerFragment(Bundle bundle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (playerFragment != null) {
            ft.remove(playerFragment);
            FrameLayout targetLayout = (FrameLayout) findViewById(R.id.player_view);
            // Clears the container as well, so views of the removed fragment do not remain under
            // the new one.
            targetLayout.removeAllViews();
        }
        playerFragment = VideoPlayerFragment.newInstance();
        playerFragment.setArguments(bundle);

        playerFragment.setPluginEnabled(landscape);
        ft.add(R.id.player_view, playerFragment, "A");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        // Every action other than ACTION_UP, key repeats included, sends one message. Returning
        // true keeps the default volume handling from running.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() != KeyEvent.ACTION_UP) {
            playerFragment.sendMessageWithArg(100, 101);
            consumed = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() != KeyEvent.ACTION_UP) {
            playerFragment.sendMessageWithArg(100, 102);
            consumed = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            // While PlayerState reports auto-play, back shows the screen-locked toast and the
            // activity stays open.
            if (PlayerState.getInstance().getAutoPlay()) {
                PlayerOverlayManager.showScreenLockedToast(this);
            } else {
                finish();
            }
            consumed = true;
        }

        return consumed || super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(TAG, "onConfigurationChanged");

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "当前屏幕为横屏", Toast.LENGTH_SHORT).show();
            landscape = true;
            playerFragment.setPluginEnabled(landscape);
            playerFragment.initPluginPlayer();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "当前屏幕为竖屏", Toast.LENGTH_SHORT).show();
            landscape = false;
            playerFragment.setPluginEnabled(landscape);
            playerFragment.initCommonPlayer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.info(TAG, "--> onWindowFocusChanged hasFocus = " + hasFocus);
        playerFragment.handleWindowFocus(hasFocus);
    }

    class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            Logger.info(TAG, "onOrientationChanged  degrees= " + degrees);

            // Degrees in (45, 135] or (225, 315] give 2 and anything else gives 1, including
            // ORIENTATION_UNKNOWN (-1). For example, 90 and 270 give 2, and 0 and 180 give 1, so
            // the 0 start value never survives.
            int newOrientation = 0;
            /* 根据需要计算新的orientation */
            if (degrees <= 315 && degrees > 45 && (degrees > 225 || degrees <= 135)) {
                if (degrees > 225 && degrees <= 315 || degrees <= 135 && degrees > 45) {
                    newOrientation = 2;
                }
            } else {
                newOrientation = 1;
            }

            // Acting only when the code switches between 1 and 2 avoids calling
            // setRequestedOrientation on every sensor event. SCREEN_ORIENTATION_SENSOR hands
            // rotation to the sensor.
            if (newOrientation != orientation) {
                orientation = newOrientation;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }
}
