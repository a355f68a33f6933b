/*
 * Hosts the tab fragment for the live section. On a first creation, or when the manager has no
 * fragment in the container, it builds the fragment, sets its key and adds it in a transaction.
 * After a recreation it reuses the fragment that the manager restored and only sets its tab key
 * again. Either way tabFragment is non-null once onCreate returns, and loadRecycleImages is passed
 * on to it.
 */
package com.zalvafen.tyikan;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.fragment.AreacodeSwitchTabFragment;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;

/**
 * Hosts a single AreacodeSwitchTabFragment, keyed with the live path key, in live_main_body_layout.
 */
public class LiveNewActivity extends BaseActivity {

    AreacodeSwitchTabFragment tabFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livemain);
        // The container is looked up only when state is being restored; a fresh start always
        // builds a new fragment.
        tabFragment = savedInstanceState == null ? null : (AreacodeSwitchTabFragment) getSupportFragmentManager()
                .findFragmentById(R.id.live_main_body_layout);
        if (tabFragment == null) {
            initContent();
        } else {
            tabFragment.setTabKey(AppConfig.livePathKey);
        }
    }

    private void initContent() {
        addTabFragment();
    }

    @Override
    public void setBaseValues() {
        TAG = "LiveNewActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setNavigationTabs(ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> tabs) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.verbose(TAG,"onDestroy()");
    }
    @Override
    protected void onPause() {
        Logger.verbose(TAG, "onPause()");
        super.onPause();
    }
    @Override
    protected void onStop() {
        Logger.verbose(TAG, "onStop()");
        super.onStop();
    }
    private void addTabFragment() {
        tabFragment = new AreacodeSwitchTabFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The key is set before the fragment is added, so it is already in place when the fragment
        // is attached.
        tabFragment.setTabKey(AppConfig.livePathKey);
        ft.add(R.id.live_main_body_layout, tabFragment);
        // The fragment is on the back stack, but the Back key does not pop it: BaseActivity.onKeyDown
        // takes Back on this tab and selects the recommended tab.
        ft.addToBackStack(null);
        // Commits even if the activity state was already saved, in which case the addition may not
        // survive a restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void loadRecycleImages() {
        tabFragment.loadRecycleImages();
    }


}
