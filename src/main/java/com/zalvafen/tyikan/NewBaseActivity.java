/*
 * Base behaviour shared by the app's fragment activities: each one logs its lifecycle, joins a
 * shared activity stack, and may relaunch the whole app from onCreate when the user session asks
 * for a restart. A connectivity receiver is registered in onResume and unregistered in onStop; it
 * shows or hides a shared error dialog as the network drops or returns. Network requests are
 * cancelled under a key equal to the activity's toString(). An options menu offers about, cache
 * clearing and exit, and the exit path shows a vendor-dependent confirmation before shutting down
 * every tracked activity.
 */
package com.zalvafen.tyikan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalvafen.tyikan.asynctasks.ClearCacheTask;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.debug.DebugInfo;
import com.zalvafen.tyikan.download.DownloadHelper;
import com.zalvafen.tyikan.reporter.ReportLogStore;
import com.zalvafen.tyikan.util.ActivityStack;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Log2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.NetworkUtils;
import com.zalvafen.tyikan.util.RequestManager;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.view.MessageDialog;

import java.util.Arrays;
import java.util.Properties;

import roboguice.activity.RoboFragmentActivity;

public abstract class NewBaseActivity extends RoboFragmentActivity {
    private static String TAG = "NewBaseActivity";
    /**
     * Views that showViews makes visible; filled only through setViews, so it stays null until a
     * subclass calls it.
     */
    protected View[] views;

    /*提示对话框*/
    private MessageDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.setTag(getClass().getSimpleName());
        Logger.log("onCreate");
        // Built on the application context and shared with networkReceiver, which shows it when
        // connectivity is lost and hides it when connectivity returns.
        dialog = new MessageDialog(AppContext.getInstance().getContext());
        ActivityStack.getInstance().addActivity(this);
        // The session compares the current session stamp; when a restart is needed, this activity
        // and every other tracked one are finished after the launcher activity is started.
        boolean b = UserSession.getInstance().needsRestart(AppUtils2.getSessionStamp());
        if (b) {
            // Restart the app from its launcher entry and close every open activity
            Intent intent = AppContext.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
            // CLEAR_TOP removes activities above an existing instance of the launcher activity in
            // the task instead of stacking a new copy on them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            ActivityStack.getInstance().finishAll();
            finish();
        }

    }


    /**
     * Empty hook run at the very end of onResume, after the receiver is registered and the page is
     * tracked; subclasses override it for their own resume work.
     */
    public void afterResume() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("onResume");
        //网络状态接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        Log2.resumePage(getClass().getSimpleName());

        afterResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logTagged(TAG, new Object[]{"onPause"});
        Log2.pausePage(getClass().getSimpleName());

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logTagged(TAG, new Object[]{"onStop"});

        // onDestroy nulls the receiver, so this check covers a stop that arrives after that.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        // Cancels only this activity's pending requests, tagged with its toString().
        RequestManager.getInstance().cancelRequests(toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logTagged(TAG, new Object[]{"onDestroy"});

        // Uses the same toString() key as onStop, so only this instance's requests are cancelled,
        // released and paused.
        RequestManager.getInstance().cancelRequests(toString());
        RequestManager.getInstance().releaseRequests(toString());
        RequestManager.getInstance().pauseRequests(toString());

        ActivityStack.getInstance().removeActivity(this);
        networkReceiver = null;
    }

    /**
     * A missing EXTRA_NO_CONNECTIVITY defaults to false and counts as connected. On loss, the
     * dialog opens only if it is not already showing. On reconnect, the session's network type is
     * refreshed first and then the dialog is dismissed.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean isNetworkDown = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (isNetworkDown) {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.showOneButtonDialog(getString(R.string.dialog_title_error), getString(R.string.net_error_warning), null, null, true);
                    }
                } else {
                    UserSession.getInstance().setNetworkType(NetworkUtils.getNetworkType(context));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismissDialog();
                    }
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        // super runs for every item, but its result is used only for ids this method does not
        // handle. For those ids it is called a second time, and that second result is returned.
        super.onOptionsItemSelected(item);

        int i = item.getItemId();

        if (i == R.id.menu_item_about) {
            TysxStats.onEvent(10508, "");
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (i == R.id.menu_item_clear) {
            TysxStats.onEvent(10509, "");
            ClearCacheTask task = new ClearCacheTask(this);
            task.execute();
        } else if (i == R.id.menu_item_exit) {
            TysxStats.onEvent(10510, "");
            showExitDialog();
        } else {
            handled = super.onOptionsItemSelected(item);
            return handled;
        }
        // The three handled items, about, clear cache and exit, each report a stats event and then
        // return true.
        handled = true;


        return handled;
    }

    protected void showExitDialog() {
        // The two-part test guards against a missing cooperation key before equals is called. Only
        // the matching vendor code gets the exit dialog with the security-app prompt; any other
        // value, or none, falls through to the plain dialog.
        final Properties vendorEnv = AppUtils2.loadProperties("vendor.properties", this);
        if (!TextUtils.isEmpty((CharSequence) vendorEnv.get(AppConfig.cooperationKey))
                && vendorEnv.get(AppConfig.cooperationKey).equals("360")) {
            String sign = "dc6dbd6e49682a57a8b82889043b93a8";
            // The installed check passes both a package name and a signature, so an app with that
            // package but a different signature can count as not installed.
            boolean installed360 = AppUtils2.isAppInstalled(
                    "com.qihoo360.mobilesafe", sign);
            new MessageDialog(this).showExitDialogWithSecurityPrompt(installed360, new MessageDialog.DialogListener() {
                @Override
                public void onConfirm(View v) {
                    // These static flags on MessageDialog carry the user's choice from the dialog.
                    // The download page opens only if the user asked for it and the app is absent,
                    // and the app exits in either case.
                    if (MessageDialog.downloadSecurityApp && !MessageDialog.securityAppInstalled) {
                        Intent intent360 = new Intent();
                        intent360.setAction(Intent.ACTION_VIEW);
                        intent360 .setData(Uri.parse("http://shouji.360.cn/360safe/101259/360MobileSafe.apk"));
                        startActivity(intent360);
                    }
                    exitApp();
                }

                @Override
                public void onCancel(View v) {
                    //cancel do nothing
                }
            });
        } else {
            new MessageDialog(this).showExitDialog(new MessageDialog.DialogListener() {
                @Override
                public void onConfirm(View v) {
                    exitApp();
                }

                @Override
                public void onCancel(View v) {
                    //cancel do nothing
                }
            });
        }
    }

    /**
     * Downloads are paused and the debug log is written to exception.log before any activity
     * finishes. Finishing every tracked activity comes last.
     */
    protected void exitApp() {
        DownloadHelper.pauseAll(this);
        ReportLogStore.getInstance().writeLog(this, "exception.log", DebugInfo.getInstance().getLog());
        Log2.exit(TAG);
        // The user id is prefixed, so id 42 is reported as "uId:42".
        TysxStats.appExit("uId:" + UserSession.getInstance().getUserId());
        ActivityStack.getInstance().finishAll();
    }

    public void showViews() {
        // Returns on a null or zero-length array. Null entries inside a non-empty array are
        // skipped by the loop.
        if (views == null || CollectionUtils.isEmpty(Arrays.asList(views))) {
            return;
        }

        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the whole array. Calling setViews() with no arguments stores an empty array, after
     * which showViews does nothing.
     */
    public void setViews(View... vs) {
        this.views = vs;
    }
}
