/*
 * Handles the widget's button and refresh intents by action and drives the provider singleton.
 * Without a network every action just shows the no-network message. "refresh_nonauto" fetches data
 * on a new thread, first asking for consent on mobile data when a warning is set, while "next" and
 * "previews" step through the list. Fetched JSON is parsed, cleared of null entries, handed to the
 * provider and rendered by its refresh.
 */
package com.zalvafen.tyikan.appwidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.beans.AppWidgetBean;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;

/**
 * <p>
 * AppWidget4x1 Service
 * </p>
 */
public class AppWidget4x1Service extends Service {

    public static final String TAG = AppWidget4x1Service.class.getSimpleName();
    /**
     * Set in onCreate, which runs before any onStartCommand, so the handlers below can rely on it.
     */
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind " + intent.getAction());
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate");
        super.onCreate();
        context = this;
    }

    /**
     * Holds the last successfully parsed response.
     */
    DataStaticEntity<ArrayList<AppWidgetBean>> contentData;

    private void loadWidgetData() {
        // Each call starts its own thread for the network request, so repeated refresh taps can
        // run fetches side by side.
        new Thread() {
            public void run() {
                try {
                    String jsonData = new ApiClient(context)
                            .getWidgetData(context);
                    Logger.info(TAG, jsonData);
                    DataStaticEntity<ArrayList<AppWidgetBean>> contentData = JsonParser
                            .getInstance()
                            .fromJson(
                                    jsonData,
                                    new TypeToken<DataStaticEntity<ArrayList<AppWidgetBean>>>() {
                                    }.getType());
                    // A parse that yields nothing shows the failure message and leaves the current
                    // list in place.
                    if (contentData == null) {
                        AppWidget4x1Provider.getInstance().showGetContentFail(context);
                        return;
                    }
                    // remove(Object) drops only the first null, so the loop repeats until none
                    // remain; for example, [a, null, b, null] takes two passes and ends as [a, b].
                    while (contentData.getData() != null && contentData.getData().contains(null))
                        contentData.getData().remove(null);
                    Logger.info(TAG, contentData.toString());
                    AppWidget4x1Service.this.contentData = contentData;
                    // If the data itself is null, setContentList keeps the previous list and
                    // refresh redraws that.
                    AppWidget4x1Provider.getInstance().setContentList(contentData.getData());
                    AppWidget4x1Provider.getInstance().refresh(context);
                } catch (ApiException e) {
                    AppWidget4x1Provider.getInstance().showGetContentFail(context);
                    Logger.error(TAG, "get widget data error --> " + e.toString());
                }
            }
        }.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system passes when restarting the service, carries no action
        // and is skipped.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Logger.info(TAG, "onStartCommand flags[" + flags + "],startId[" + startId + "] " + intent.getAction());
        String action = intent.getAction();
        // The network check runs first, so while offline even next and previous show the
        // no-network text instead of stepping.
        if (!AppUtils2.isNetworkAvailable(context)) {// 无网络
            AppWidget4x1Provider.getInstance().showNoNetwork(context);
        } else if ("refresh_nonauto".equals(action)) {// 服务端取数据
            // The dialog appears only when the data warning is on, the user has not yet agreed to
            // mobile downloads, and the network type is not "WIFI".
            if (AppUtils2.isFlowWarning(context)
                    && AppUtils2.isMobileDataPromptNeeded(context)
                    && !"WIFI".equals(AppUtils2
                    .getNetworkType(context))) {
                // Only the left button fetches and records consent. The other buttons do nothing,
                // so no data loads and the prompt appears again next time.
                new MessageDialog(context)
                        .showNetworkTipDialog(new MessageDialog.DialogButtonListener() {

                            @Override
                            public void btnRightClickListener(View v) {
                            }

                            @Override
                            public void btnNeutralClickListener(View v) {
                            }

                            @Override
                            public void btnLeftClickListener(View v) {
                                // 取数据
                                loadWidgetData();
                                // 保存用户已经同意移动网络下载
                                AppUtils2.setMobileDataPromptNeeded(context, false);
                            }

                            @Override
                            public void btnCloseClickListener(View v) {
                            }
                        });
            } else {
                loadWidgetData();
            }
        } else if ("next".equals(action)) {// 下一个
            AppWidget4x1Provider.getInstance().showNext(context);
            Logger.info(TAG, "AppWidgetHandler AppWidget4x1Provider.getInstance().showNext(context)");

        } else if ("previews".equals(action)) {// 上一个
            AppWidget4x1Provider.getInstance().showPreviews(context);
            Logger.info(TAG, "AppWidgetHandler AppWidget4x1Provider.getInstance().showPreviews(context)");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
    }

}
