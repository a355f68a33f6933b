/*
 * Runs a 4x1 home-screen widget that shows one item description at a time, with refresh, previous
 * and next buttons that start AppWidget4x1Service with the actions "refresh_nonauto", "previews"
 * and "next". The service fetches the list and hands it to the getInstance object through
 * setContentList and refresh. It routes button presses back to showNext and showPreviews on that
 * same object. The index of the shown item lives in SharedPreferences, so stepping reads and
 * writes it there rather than trusting the field. Clicking the text opens LoadingActivity with the
 * shown item attached, and the RemoteViews cache is static and shared by every instance.
 */
package com.zalvafen.tyikan.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.AppWidgetBean;
import com.zalvafen.tyikan.util.Log2;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * AppWidget4x1 AppWidgetProvider
 * </p>
 */
public class AppWidget4x1Provider extends AppWidgetProvider {

    /**
     * Also sent as the "loginform" extra, so the opened activity receives this class name as the
     * source of the click.
     */
    public static final String TAG = AppWidget4x1Provider.class.getSimpleName();

    /**
     * AppWidgetProvider instance
     */
    private static AppWidget4x1Provider instance;
    /**
     * AppWidgetProvider RemoteViews
     */
    private static RemoteViews cachedViews;

    /*
     * 当前轮播ID
     */
    private int currentId = 1;

    /**
     * 要展示的信息集合
     */
    private List<AppWidgetBean> contentList = new ArrayList<AppWidgetBean>();

    /**
     * 单例 同步 获取AppWidget4x1Provider对象
     */
    public synchronized static AppWidget4x1Provider getInstance() {
        // The system also creates its own instances to deliver widget broadcasts. Those are
        // separate objects with their own contentList and currentId, so only the singleton holds
        // the list the service loads.
        if (instance == null) {
            instance = new AppWidget4x1Provider();
        }
        return instance;
    }

    /**
     * 创建Widget的RemoteViews
     */
    private RemoteViews buildRemoteViews(Context context) {
        // Always builds a new RemoteViews with the three button intents; the local name hides the
        // static field, and caching is left to getRemoteViews.
        RemoteViews cachedViews = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_provider_4x1);

        // 刷新的 PendingIntent
        ComponentName cnRefresh = new ComponentName(context, AppWidget4x1Service.class);
        Intent intent = new Intent("refresh_nonauto");
        intent.setComponent(cnRefresh);
        // The three service intents share request code 0 but carry different actions, so they
        // remain three distinct PendingIntents instead of FLAG_UPDATE_CURRENT folding them into
        // one.
        PendingIntent pi = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        cachedViews.setOnClickPendingIntent(R.id.appwidget_refresh, pi);//设置刷新的 PendingIntent

        // 上一个的 PendingIntent
        int requestCode = 0;
        ComponentName cnPre = new ComponentName(context, AppWidget4x1Service.class);
        Intent preIntent = new Intent("previews");
        preIntent.setComponent(cnPre);
        PendingIntent pre = PendingIntent.getService(context, requestCode,
                preIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        cachedViews.setOnClickPendingIntent(R.id.appwidget_left, pre);//设置上一个的 PendingIntent

        // 下一个的 PendingIntent
        int requestCode2 = 0;
        ComponentName cnNext = new ComponentName(context, AppWidget4x1Service.class);
        Intent nextIntent = new Intent("next");
        nextIntent.setComponent(cnNext);
        PendingIntent next = PendingIntent.getService(context, requestCode2,
                nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        cachedViews.setOnClickPendingIntent(R.id.appwidget_right, next);//设置下一个的 PendingIntent

        return cachedViews;
    }

    private RemoteViews getRemoteViews(Context context) {
        // Returns the shared static views, so text set by one call stays on them for the next
        // until updateWidget clears the cache.
        if (cachedViews == null) {
            cachedViews = buildRemoteViews(context);
        }
        return cachedViews;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        StringBuffer sb = new StringBuffer();
        sb.append("onUpdate ");
        for (int widgetId : appWidgetIds) {
            sb.append("appWidgetId[").append(widgetId).append("] ");
        }
        Logger.info(TAG, sb.toString());
        updateWidget(context, appWidgetManager, appWidgetIds);
    }

    /**
     * AppWidget数据的同步方法
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Dropping the cache makes every system update rebuild the views and their button intents
        // from scratch.
        cachedViews = null;// 清空缓存
        RemoteViews rv = getRemoteViews(context);
        // 服务端取数据
        startUpdateService(context);
        // The service starts asynchronously, so this sees only the list already held. A fresh
        // system-created instance has an empty list and pushes the views with the layout's own
        // text.
        if (contentList != null && contentList.size() > 1) {
            rv.setTextViewText(R.id.appwidget_describe, contentList.get(0).getDescription());
            // The stored id is the index shown. After item 0 is shown, 0 is saved.
            saveCurrentId(context, 0);// 保存当前ID
            bindDetailClick(context, 0, rv);// 子项目点击事件绑定
        }
        // Targets only the ids the system passed, unlike updateWidgetViews, which updates every
        // widget of this provider.
        appWidgetManager.updateAppWidget(appWidgetIds, rv);
    }

    /**
     * Binds the text click to LoadingActivity in the app's own package, found by class name, with
     * the item at currentId attached as "intent_widget"; currentId must be a valid index into
     * contentList.
     */
    private void bindDetailClick(Context context, int currentId, RemoteViews rv) {
        // 内容点击 PendingIntent
        ComponentName cn = new ComponentName(context.getPackageName(),
                context.getPackageName() + ".ui.activity.LoadingActivity");
        Intent intentDetail = new Intent(Intent.ACTION_MAIN).setComponent(cn);
        intentDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intentDetail.putExtra("loginform", TAG);/*区分登录的来源*/
        AppWidgetBean appWidgetBean = contentList.get(currentId);
        intentDetail.putExtra("intent_widget", appWidgetBean);
        // Request code 0 and the same component for every item mean one PendingIntent is reused.
        // FLAG_UPDATE_CURRENT replaces its extras with the latest item, since extras do not make
        // intents distinct.
        PendingIntent piDetail = PendingIntent.getActivity(context, 0, intentDetail,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.appwidget_describe, piDetail);//设置内容点击 PendingIntent
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches update, delete, enable and disable broadcasts to the callbacks
        // below; this override only adds logging.
        super.onReceive(context, intent);
        Logger.info(TAG, "onReceive " + intent.getAction());
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // widget 删除时被回调，允许删除一个或者多个widget
        StringBuffer sb = new StringBuffer();
        sb.append("onDeleted ");
        for (int widgetId : appWidgetIds) {
            sb.append("appWidgetId[").append(widgetId).append("] ");
        }
        Logger.info(TAG, sb.toString());
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // widget4x1第一次添加到桌面时被回调，可添加多次但只在第一次调用
        reportAddWidget();
        Logger.info(TAG, "onEnabled " + context.getApplicationInfo().className);
    }

    @Override
    public void onDisabled(Context context) {
        // 停止服务
        Intent intent = new Intent(context, AppWidget4x1Service.class);
        // Runs when the last widget is removed, so the service is stopped once nothing can display
        // its results.
        context.stopService(intent);
        super.onDisabled(context);
        // widget4x1最后一个widget被删除的时候被回调
        reportRemoveWidget();
        Logger.info(TAG, "onDisabled " + context.getApplicationInfo().className);
    }

    /**
     * 设置要展示的信息集合
     */
    public void setContentList(List<AppWidgetBean> contentList) {
        // A null list is ignored and the previous one kept; a non-null list is stored as given,
        // not copied.
        if (contentList != null) {
            this.contentList = contentList;
        }
    }

    /**
     * 更新AppWidget
     */
    public void updateWidgetViews(Context context, RemoteViews rv) {
        ComponentName cn = new ComponentName(context, AppWidget4x1Provider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(cn, rv);
    }

    /**
     * 更新AppWidget数据
     */
    public void refresh(Context context) {
        Logger.info(TAG, "refresh contentList_id[" + currentId + "],size[" + contentList.size() + "]");
        // An empty list starts a fetch; the service calls refresh again once data is parsed.
        if (contentList.size() == 0) {
            // 服务端取数据
            startUpdateService(context);
        }
        // Only lists of two or more items are rendered. Refresh always restarts at item 0 and
        // saves it as the shown index.
        if (contentList.size() > 1) {
            // Uses the cached views, so the button intents built earlier are kept while only the
            // text and item click change.
            RemoteViews rv = getRemoteViews(context);
            rv.setTextViewText(R.id.appwidget_describe, contentList.get(0).getDescription());
            bindDetailClick(context, 0, rv);// 子项目点击事件绑定
            currentId = 0;
            Logger.info(TAG, "refresh#contentList_id = " + currentId);
            saveCurrentId(context, currentId);//保存当前ID
            updateWidgetViews(context, rv);
        }
    }

    /**
     * 切换到后一条数据
     */
    synchronized public void showNext(Context context) {
        Logger.info(TAG, "showNext contentList_id[" + currentId + "],size[" + contentList.size() + "]");
        // As in refresh, an empty list only starts a fetch, and nothing is shown or saved because
        // the size check below fails.
        if (contentList.size() == 0) {
            // 服务端取数据
            startUpdateService(context);
        }
        // The saved id (the item shown last), not the field, is the source of truth, because other
        // instances may have saved it. Out-of-range values wrap. For example, with size 3 a saved 2
        // gives 3, which becomes 0: item 0 is shown and saved.
        currentId = loadCurrentId(context) + 1;
        if (contentList.size() > 1) {
            // Builds new views instead of using the static cache, so the cache keeps whatever
            // refresh or the messages last set on it.
            RemoteViews rv = buildRemoteViews(context);
            // Here this branch is taken only when the saved value is below -1, since only then is
            // the saved value plus one negative.
            if (currentId < 0) {// 越界时循环到另一端
                currentId = contentList.size() - 1;
            } else if (currentId >= contentList.size()) {
                currentId = 0;
            }
            Logger.info(TAG, "contentList_id[" + currentId + "]");
            rv.setTextViewText(R.id.appwidget_describe, contentList.get(currentId).getDescription());
            bindDetailClick(context, currentId, rv);// 子项目点击事件绑定
            Logger.info(TAG, "showNext#contentList_id = " + currentId);
            // Saving lets the next step, from any instance, continue from this item.
            saveCurrentId(context, currentId);
            updateWidgetViews(context, rv);
        }
    }

    /**
     * 切换到上一条数据
     */
    synchronized public void showPreviews(Context context) {
        Logger.info(TAG, "showPreviews contentList_id[" + currentId + "],size[" + contentList.size() + "]");
        if (contentList.size() == 0) {
            // 服务端取数据
            startUpdateService(context);
        }
        // The item before the saved one is shown and saved. For example, with size 3 a saved 0
        // gives -1, which wraps to 2: item 2 is shown and saved.
        currentId = loadCurrentId(context) - 1;
        if (contentList.size() > 1) {
            // As in showNext, fresh views are built and the shared cache is left untouched.
            RemoteViews rv = buildRemoteViews(context);
            if (currentId < 0) {// 越界时循环到另一端
                currentId = contentList.size() - 1;
            } else if (currentId >= contentList.size()) {
                currentId = 0;
            }
            Logger.info(TAG, "contentList_id[" + currentId + "]");
            rv.setTextViewText(R.id.appwidget_describe, contentList.get(currentId).getDescription());
            bindDetailClick(context, currentId, rv);// 子项目点击事件绑定
            Logger.info(TAG, "showPreviews#contentList_id = " + currentId);
            saveCurrentId(context, currentId);//保存当前ID
            updateWidgetViews(context, rv);
        }
    }

    /**
     * 无网络
     */
    public void showNoNetwork(Context context) {
        Logger.info(TAG, "showNoNetWork");
        // Writes the message onto the shared cached views, so it stays there until refresh or a
        // new system update replaces the text.
        RemoteViews rv = getRemoteViews(context);
        rv.setTextViewText(R.id.appwidget_describe, context.getString(R.string.appwidget_no_network));
        updateWidgetViews(context, rv);
    }

    /**
     * 获取内容失败
     */
    public void showGetContentFail(Context context) {
        Logger.info(TAG, "showGetContentFail");
        RemoteViews rv = getRemoteViews(context);
        rv.setTextViewText(R.id.appwidget_describe, context.getString(R.string.appwidget_get_content_fail));
        updateWidgetViews(context, rv);
    }

    /**
     * 服务端取数据
     */
    private void startUpdateService(Context context) {
        // A failure to start the service is logged and swallowed, so callers carry on with
        // whatever list they hold.
        try {
            Intent intent = new Intent(context, AppWidget4x1Service.class);
            intent.setAction("refresh_nonauto");
            context.startService(intent);
            Logger.verbose(TAG, "start service 4x1");
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * 保存当前子项目的id
     */
    synchronized private void saveCurrentId(Context context, int currentId) {
        // Writes synchronously with commit, so a following loadCurrentId sees the value. The lock
        // is per instance, so separate instances do not exclude each other.
        SharedPreferences sp = context.getSharedPreferences("appwidget_sharedpreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("contentlist_current_id", currentId);
        editor.commit();
    }

    /**
     * 获取子项目的id
     */
    private int loadCurrentId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("appwidget_sharedpreferences", Context.MODE_PRIVATE);
        // With nothing saved the index is 0, so the first showNext shows item 1 and the first
        // showPreviews wraps to the last item.
        return sp.getInt("contentlist_current_id", 0);// 默认集合列表的第1个元素
    }

    /**
     * 桌面 添加4*1
     */
    private void reportAddWidget() {
        // Records the add event with Log2 under this class's tag; reportRemoveWidget does the same
        // for removal.
        Log2.recordEvent("0000020006", "在桌面添加Widget4*1", null, TAG);
    }

    /**
     * 桌面 移除4*1
     */
    private void reportRemoveWidget() {
        Log2.recordEvent("0000020007", "在桌面移除Widget4*1", null, TAG);
    }
}
