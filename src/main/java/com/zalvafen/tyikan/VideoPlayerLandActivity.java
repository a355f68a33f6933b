/*
 * Hosts a VideoPlayerFragment in the player_view container, building it from intent extras on
 * launch or on a new intent, and from a saved bundle after the system destroys the activity. The
 * extras are kept in savedArgs. onSaveInstanceState adds the current buffered time to savedArgs
 * under playTime and stores it under destroyBySys. After such a restore, creating the fragment
 * waits, through restorePending, until the window gains focus. Volume, back and menu keys are
 * caught and sent to the fragment or checked against PlayerState instead of getting default
 * handling.
 */
package com.zalvafen.tyikan;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.zalvafen.mediaplayer.overlay.PlayerOverlayManager;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.tyikan.fragment.VideoPlayerFragment;
import com.zalvafen.tyikan.util.Logger;

public class VideoPlayerLandActivity extends BaseActivity {

	private VideoPlayerFragment playerFragment;
	private Bundle savedArgs;
	/**
	 * Set when the system recreates the activity, and cleared once the fragment is rebuilt.
	 */
	private boolean restorePending = false;
	/**
	 * Last value passed to onWindowFocusChanged, and false until the first one arrives.
	 */
	private boolean hasFocus;

	@Override
	public void setBaseValues() {
		TAG = VideoPlayerLandActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);
        Logger.info(TAG, "onCreate");

        if (savedInstanceState == null) {
            Logger.info(TAG, "savedInstanceState is null");
            savedArgs = getIntent().getExtras();
            createVideoFragment(savedArgs);

        } else {
            Logger.info(TAG, "savedInstanceState is not null");
            restorePending = true;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The tag "A" matches the one given in createVideoFragment, so this finds the fragment
            // that the framework restored.
            playerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentByTag("A");
            ft.remove(playerFragment);
            playerFragment = null;
            savedArgs = savedInstanceState.getBundle("destroyBySys");
            Logger.info(TAG, "savedInstanceState is not null bundle = "
                    + savedArgs.toString());
            // A new instance starts with hasFocus false, so here the rebuild is normally left to
            // onWindowFocusChanged.
            if (restorePending && hasFocus) {
                createVideoFragment(savedArgs);
                restorePending = false;

            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
    }

    private void createVideoFragment(Bundle args) {
        Logger.info(TAG, "creatVideoFragment");
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // When a fragment already exists, as after onNewIntent, it is removed and the container's
        // views are cleared before the new fragment replaces it.
        if (playerFragment != null) {
            ft.remove(playerFragment);
            FrameLayout mPlayerFrame = (FrameLayout) findViewById(R.id.player_view);
            mPlayerFrame.removeAllViews();
        }
        playerFragment = VideoPlayerFragment.newInstance();
        playerFragment.setArguments(args);
        playerFragment.setPluginEnabled(true);
        ft.replace(R.id.player_view, playerFragment, "A");
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each caught key acts on any action other than ACTION_UP and returns true, so default
        // handling never runs for it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                && event.getAction() != KeyEvent.ACTION_UP) {
            // Volume down sends message 100 with argument 101, and volume up sends it with 102.
            playerFragment.sendMessageWithArg(100, 101);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                && event.getAction() != KeyEvent.ACTION_UP) {
            playerFragment.sendMessageWithArg(100, 102);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            // While PlayerState reports auto-play, back shows a screen-locked toast instead of
            // finishing the activity.
            if (PlayerState.getInstance().getAutoPlay()) {
                PlayerOverlayManager.showScreenLockedToast(this);
            } else {
                finish();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() != KeyEvent.ACTION_UP) {
            playerFragment.togglePopup();
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
        Logger.verbose(TAG, "--> onWindowFocusChanged hasFocus = " + hasFocus);
        this.hasFocus = hasFocus;
        // Gaining focus with a restore pending rebuilds the fragment from savedArgs, and any other
        // focus change is passed to the current fragment.
        if (hasFocus && restorePending) {
            createVideoFragment(savedArgs);
            restorePending = false;
        }else{
            playerFragment.handleWindowFocus(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.verbose(TAG, "onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the buffered time into the same bundle the fragment was built from, so the
        // restored bundle carries it under playTime.
        savedArgs.putInt("playTime",
                PlayerState.getInstance().getBufferedTime());
        Logger.info(TAG, "onSaveInstanceState bundle 11 = "
                + savedArgs.toString());
        outState.putBundle("destroyBySys", savedArgs);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        Logger.info(TAG, "onNewIntent");
        // Replaces the kept extras, so a later save or restore uses the new intent's data.
        savedArgs = intent.getExtras();
        createVideoFragment(savedArgs);
    }

}
