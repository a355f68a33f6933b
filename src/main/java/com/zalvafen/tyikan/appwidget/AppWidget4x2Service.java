/*
 * Fetches the widget's item list and passes button presses on to the AppWidget4x2Provider
 * singleton. Each start intent is handled by its action. With no network, every action only shows
 * the no-network text. "refresh_nonauto" downloads and parses JSON on a new thread, strips null
 * entries, hands the list to the provider and redraws from the first page. "next" and "previews"
 * page through the list the provider already holds.
 */
package com.zalvafen.tyikan.appwidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.beans.AppWidgetBean;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;

/**
 * Widget数据获取Service
 */
public class AppWidget4x2Service extends Service {
    public static final String TAG = AppWidget4x2Service.class.getSimpleName();

    /**
     * Set to the service itself in onCreate; used for the network check, the API call and the
     * provider's drawing.
     */
    private Context context;

    /**
     * Holds the last response that parsed; it is replaced only when a fetch succeeds.
     */
    DataStaticEntity<ArrayList<AppWidgetBean>> dataEntity;// 服务端返回的数据的封装
                                                          // <br>(用于处理Widget4*2)

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind " + intent.getAction());
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate");
        super.onCreate();
        this.context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent carries no action, so nothing is handled.
            return super.onStartCommand(intent, flags, startId);
        }
        Logger.info(TAG, "onStartCommand flags[" + flags + "],startId[" + startId + "] "
                + intent.getAction());
        String action = intent.getAction();
        // Checked before the action, so with no network even next and previous only change the
        // title text.
        if (!AppUtils2.isNetworkAvailable(this.context)) {
            AppWidget4x2Provider.getInstance().showNoNetWork(this.context);
        } else if ("refresh_nonauto".equals(action)) {
            // Keeps the network request and parsing off the thread that calls onStartCommand; each
            // refresh press starts another thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        String jsonData = new ApiClient(AppWidget4x2Service.this.context)
                                .getWidgetData(AppWidget4x2Service.this.context);
                        Logger.info(TAG, jsonData);
                        DataStaticEntity<ArrayList<AppWidgetBean>> entity = (DataStaticEntity) JsonParser
                                .getInstance()
                                .fromJson(
                                        jsonData,
                                        new TypeToken<DataStaticEntity<ArrayList<AppWidgetBean>>>() {
                                        }.getType());
                        if (entity == null) {
                            // A null parse result shows the failure text and leaves the provider's
                            // current list in place.
                            AppWidget4x2Provider.getInstance().showGetContentFail(AppWidget4x2Service.this.context);
                            return;
                        }
                        // remove(null) takes out one null per pass, so the loop repeats until none
                        // remain; this keeps setWidgetContent from getting null beans.
                        while (entity.getData() != null && entity.getData().contains(null)) {
                            entity.getData().remove(null);
                        }
                        AppWidget4x2Service.this.dataEntity = entity;
                        Logger.info(TAG, entity.toString());
                        // setContentList ignores a null data list, so refresh then redraws the old
                        // items from index 1.
                        AppWidget4x2Provider.getInstance().setContentList(entity.getData());
                        AppWidget4x2Provider.getInstance().refresh(AppWidget4x2Service.this.context);
                    } catch (ApiException e) {
                        AppWidget4x2Provider.getInstance().showGetContentFail(AppWidget4x2Service.this.context);
                        Logger.error(TAG, "get widget data error --> " + e.toString());
                    }
                }
            }.start();
        } else if ("next".equals(action)) {
            // Runs on the calling thread and uses whatever list the singleton last received.
            AppWidget4x2Provider.getInstance().showNext(this.context);
            Logger.info(TAG, "AppWidgetHandler AppWidget4x2Provider.getInstance().showNext(context)");
        } else if ("previews".equals(action)) {
            AppWidget4x2Provider.getInstance().showPreviews(this.context);
            Logger.info(TAG, "AppWidgetHandler AppWidget4x2Provider.getInstance().showPreviews(context)");
        }
        return 3;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
    }

}
