/*
 * Drives a 4x2 home-screen widget that pages through a list of AppWidgetBean items, two at a time.
 * The widget's refresh, left and right buttons send "refresh_nonauto", "previews" and "next"
 * intents to AppWidget4x2Service. That service fetches the list, hands it to the getInstance()
 * singleton through setContentList, and calls refresh, showNext or showPreviews on it. The
 * position is an item index kept in contentListId and stored in SharedPreferences, so each page
 * turn loads it, moves it by two, normalises it in setWidgetContent and saves it again. The static
 * cachedViews is shared by every instance, while the item list and index belong to each instance.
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

import com.zalvafen.tyikan.NotificationActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.AppWidgetBean;
import com.zalvafen.tyikan.util.Log2;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider for 4*2.
 */
public class AppWidget4x2Provider extends AppWidgetProvider {

    public static final String TAG = AppWidget4x2Provider.class.getSimpleName();

    /**
     * The singleton the service calls; the objects the system creates to deliver widget broadcasts
     * are separate, so only this one receives the list from setContentList.
     */
    private static AppWidget4x2Provider instance;

    /**
     * Static, so it is shared across instances; setting it to null makes getRemoteViews build
     * fresh views with new button intents.
     */
    private static RemoteViews cachedViews; // 缓存的RemoteViews，每次更新同一个

    /**
     * Even value n shows items n and n+1; odd value n shows items n-1 and n.
     */
    private int contentListId = 1;// 当前展示的content内容项在列表中的id

    /**
     * One-based page number, derived from the index as (contentListId + 2) / 2.
     */
    private int pageId = 0; // 分页索引

    /**
     * Stays empty until setContentList supplies a list; while it is empty, setWidgetContent only
     * starts the service and draws nothing.
     */
    private List<AppWidgetBean> widgetBeans = new ArrayList<AppWidgetBean>();

    /**
     * 4x2的AppWidget当前页码
     * 
     * @return 当前页码
     */
    public int getPageID() {
        Logger.info(TAG, "getPageID");
        return pageId;
    }

    public void setPageID(final Context context, int id) {
        // Keeps the field and a copy in the "sp_pageID" preferences file in step; commit writes
        // synchronously before returning.
        Logger.info(TAG, "setPageID");
        pageId = id;
        SharedPreferences sp = context.getSharedPreferences("sp_pageID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("pageID", id);
        editor.commit();
    }

    public static synchronized AppWidget4x2Provider getInstance() {
        // Synchronized so the fetch thread and the main thread cannot each create their own
        // provider.
        Logger.info(TAG, "getInstance");
        if (instance == null)
            instance = new AppWidget4x2Provider();
        return instance;
    }

    /** Build the widget views with the refresh, previews and next buttons wired to the service. */
    private RemoteViews buildRemoteViews(final Context context, int[] appWidgetIds) {

        // Each button targets the service by explicit component. The three actions differ, so the
        // three PendingIntents that share request code 0 stay distinct instead of replacing one
        // another.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider_4x2);
        ComponentName componentName = new ComponentName(context, AppWidget4x2Service.class);

        // Create an intent to refresh manually
        Intent refreshIntent = new Intent("refresh_nonauto");
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so the latest
        // widget IDs are the ones sent.
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        refreshIntent.setComponent(componentName);
        views.setOnClickPendingIntent(R.id.appwidget_refresh, PendingIntent.getService(context, 0,
                refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Create an intent to show the previous page
        Intent previewsIntent = new Intent("previews");
        previewsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        previewsIntent.setComponent(componentName);
        views.setOnClickPendingIntent(R.id.appwidget_left,
                PendingIntent.getService(context, 0, previewsIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Create an intent to show the next page
        Intent nextIntent = new Intent("next");
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        nextIntent.setComponent(componentName);
        views.setOnClickPendingIntent(R.id.appwidget_right,
                PendingIntent.getService(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        return views;
    }

    private synchronized RemoteViews getRemoteViews(final Context context, int[] appWidgetIds) {
        // Builds the views once and reuses them; with no IDs given, it looks up every widget of
        // this provider currently placed, and the button intents carry those IDs.
        if (cachedViews == null) {
            if (appWidgetIds == null) {
                appWidgetIds = AppWidgetManager
                        .getInstance(context)
                        .getAppWidgetIds(
                                new ComponentName(context,
                                        com.zalvafen.tyikan.appwidget.AppWidget4x2Provider.class));
            }
            cachedViews = buildRemoteViews(context, appWidgetIds);
        }
        return cachedViews;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.info(TAG, "onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Builds a log line such as "onUpdate appWidgetId[12] appWidgetId[15] ".
        StringBuffer sb = new StringBuffer();
        sb.append("onUpdate ");
        for (int appWidgetId : appWidgetIds) {
            sb.append("appWidgetId[").append(appWidgetId).append("] ");
        }
        Logger.info(TAG, sb.toString());

        // updateDefaultWidget clears the cached views first, so refresh below reuses views wired
        // to these IDs. showNext rebuilds them for every bound widget.
        updateDefaultWidget(context, appWidgetManager, appWidgetIds);
        refresh(context);
        // showNext loads the index 1 that refresh just saved and moves it by two: with 5 items the
        // update ends on items 2 and 3, page "2/3". With an empty list the saved index becomes 3
        // and the service is started again.
        showNext(context);
    }

    /**
     * 更新默认的Widget布局和内容,就是取得第一页的数据,显示上去.
     * 
     * @param context
     * @param appWidgetManager AppWidgetManager
     * @param appWidgetIds APPWIDGET数组[]
     */
    private void updateDefaultWidget(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        Logger.info(TAG, "defaultAppWidget");
        // Dropping the cache makes getRemoteViews build views whose buttons carry exactly these
        // widget IDs.
        cachedViews = null;
        RemoteViews views = getRemoteViews(context, appWidgetIds);
        // Only starts the fetch; the list arrives later on the singleton, not during this call.
        startUpdateService(context);
        // Both item slots are wired here, so at least two items are needed; with fewer, only the
        // buttons are set before the views are pushed.
        if (null != widgetBeans && widgetBeans.size() > 1) {
            views.setTextViewText(R.id.appwidget_describe, widgetBeans.get(0).getDescription());
            saveContentListId(context, 1);
            setItem01Intent(context, 0, views);
            setItem02Intent(context, 1, views);
        }
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * 设置Widget第一项点击跳转事件
     * 
     * @param context
     * @param contentList_id 内容项在列表中的id
     * @param views 要设置的RemoteViews
     */
    private void setItem01Intent(Context context, int contentList_id, RemoteViews views) {
        Intent intAct = new Intent("com.zalvafen.tyikan.appwidget.item01");
        intAct.setClass(context, NotificationActivity.class);
        intAct.putExtra("loginform", TAG);
        intAct.putExtra("item", "item01");
        // The index must lie within widgetBeans, or get throws; the bean travels to
        // NotificationActivity as the "intent_widget" extra.
        intAct.putExtra("intent_widget", widgetBeans.get(contentList_id));
        // Shares request code 0 with item02, but the different action keeps the two PendingIntents
        // apart; FLAG_UPDATE_CURRENT puts in the new bean on every page.
        PendingIntent pend = PendingIntent.getActivity(context, 0, intAct,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.appwidget_item01, pend);
    }

    /**
     * 设置Widget第二项点击跳转事件
     * 
     * @param context
     * @param contentList_id 内容项在列表中的id
     * @param views 要设置的RemoteViews
     */
    private void setItem02Intent(Context context, int contentList_id, RemoteViews views) {
        final String packageName = context.getPackageName();
        ComponentName cn = new ComponentName(packageName, packageName + ".ui.activity.LoadingActivity");

        // Same as item01, with its own action and "item02" marker, so the activity can tell which
        // slot was tapped.
        Intent intAct = new Intent("com.zalvafen.tyikan.appwidget.item02");
        intAct.setClass(context, NotificationActivity.class);
        intAct.putExtra("loginform", TAG);
        intAct.putExtra("item", "item02");
        intAct.putExtra("intent_widget", widgetBeans.get(contentList_id));
        PendingIntent pend = PendingIntent.getActivity(context, 0, intAct,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.appwidget_item02, pend);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "onReceive");
        // The base class dispatches the update, delete, enable and disable broadcasts to the
        // callbacks in this class.
        super.onReceive(context, intent);
        Logger.info(TAG, "onReceive " + intent.getAction());
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger.info(TAG, "onDeleted");
        super.onDeleted(context, appWidgetIds);
        StringBuffer sb = new StringBuffer();
        sb.append("onDeleted ");
        for (int appWidgetId : appWidgetIds) {
            sb.append("appWidgetId[").append(appWidgetId).append("] ");
        }
        Logger.info(TAG, sb.toString());
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // The system calls onEnabled when the first 4x2 widget is placed, so the event is recorded
        // once per first placement, not once per widget.
        reportAddWidget();
        Logger.info(TAG, "onEnabled " + context.getApplicationInfo().className);
    }

    @Override
    public void onDisabled(Context context) {
        // onDisabled runs when the last 4x2 widget is removed, so the fetch service is stopped
        // with it.
        context.stopService(new Intent(context, AppWidget4x2Service.class));
        super.onDisabled(context);
        reportRemoveWidget();
        Logger.info(TAG, "onDisabled " + context.getApplicationInfo().className);
    }

    public void setContentList(List<AppWidgetBean> contentList) {
        // A null list is ignored and the previous items stay. A non-null list is kept by
        // reference, so the caller's later changes to it show through.
        if (contentList != null)
            this.widgetBeans = contentList;
    }

    public void pushWidgetViews(final Context context, RemoteViews cachedViews) {
        ComponentName thisWidget = new ComponentName(context, AppWidget4x2Provider.class);
        // Applies the views to every widget of this provider at once, not to particular IDs.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, cachedViews);
    }

    /**
     * now refresh
     * 
     * @param context
     */
    public synchronized void refresh(final Context context) {
        // Reuses the cached views without rebuilding, unlike showNext and showPreviews.
        RemoteViews cachedViews = getRemoteViews(context, null);
        // 1 is odd, so it shows items 0 and 1 on page 1. With a single item it stays at 1 and
        // shows that item alone.
        contentListId = 1;
        contentListId = setWidgetContent(context, cachedViews, contentListId);
        Logger.info(TAG, "refresh#contentList_id = " + contentListId);
        saveContentListId(context, contentListId);
        pushWidgetViews(context, cachedViews);
    }

    /**
     * show next page
     * 
     * @param context
     */
    public synchronized void showNext(final Context context) {
        cachedViews = null;// rebuilt, so each page turn does not add to the old actions
        RemoteViews cachedViews = getRemoteViews(context, null);
        // Reads 0 when nothing was saved, so a first press of next moves to index 2.
        contentListId = loadContentListId(context);
        Logger.info(TAG, "contentList_id[" + contentListId + "]");
        // With 5 items: 1 goes to 3 (items 2 and 3), 3 goes to 5 (item 4 alone), and 5 goes to 7,
        // which wraps to 0.
        contentListId += 2;// 下一组要展示的widget的id
        contentListId = setWidgetContent(context, cachedViews, contentListId);
        Logger.info(TAG, "showNext#contentList_id = " + contentListId);
        saveContentListId(context, contentListId);
        pushWidgetViews(context, cachedViews);
    }

    /**
     * show previous page
     * 
     * @param context
     */
    public synchronized void showPreviews(final Context context) {
        cachedViews = null;// rebuilt, so each page turn does not add to the old actions
        RemoteViews cachedViews = getRemoteViews(context, null);
        contentListId = loadContentListId(context);
        Logger.info(TAG, "contentList_id[" + contentListId + "]");
        // With 5 items: 0 goes to -2 and 1 goes to -1, and both wrap to 4, the last page with one
        // item.
        contentListId -= 2;
        contentListId = setWidgetContent(context, cachedViews, contentListId);// 上一组要展示的widget的id
        Logger.info(TAG, "showPreviews#contentList_id = " + contentListId);
        saveContentListId(context, contentListId);
        pushWidgetViews(context, cachedViews);
    }

    /**
     * No net work
     * 
     * @param context
     */
    public void showNoNetWork(final Context context) {
        Logger.info(TAG, "showNoNetWork");
        RemoteViews cachedViews = getRemoteViews(context, null);
        // Only the first title changes. The rest of the views keeps the page last drawn, and every
        // widget receives it.
        cachedViews.setTextViewText(R.id.appwidget_title01,
                context.getString(R.string.appwidget_no_network));
        pushWidgetViews(context, cachedViews);
    }

    /**
     * get content fail
     * 
     * @param context
     */
    public void showGetContentFail(final Context context) {
        Logger.info(TAG, "showGetContentFail");
        RemoteViews cachedViews = getRemoteViews(context, null);
        // Same pattern as showNoNetWork, with the fetch-failure text.
        cachedViews.setTextViewText(R.id.appwidget_title01,
                context.getString(R.string.appwidget_get_content_fail));
        pushWidgetViews(context, cachedViews);
    }

    /**
     * start services
     * 
     * @param context
     */
    private void startUpdateService(final Context context) {
        // A failure to start the service is logged and absorbed, so the caller still draws and
        // pushes its views.
        try {
            Intent intent = new Intent(context, AppWidget4x2Service.class);
            intent.setAction("refresh_nonauto");
            context.startService(intent);
            Logger.debug(TAG, "start service 4x2");
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * 保存当前contentlist id
     * 
     * @param context
     * @param contentList_id
     */
    private synchronized void saveContentListId(final Context context, int contentList_id) {
        SharedPreferences.Editor sharedata = context.getSharedPreferences("appwidget_sharedpreferences",
                0).edit();
        // Stored under a single key shared by all widgets of this provider, so every placed widget
        // pages together.
        sharedata.putInt("contentlist_current_id_new", contentList_id);
        sharedata.commit();
    }

    /**
     * 加载当前要展示的contentlist id
     * 
     * @param context
     * @return 保存的contentlist id, 没有时为0
     */
    private int loadContentListId(final Context context) {
        SharedPreferences sharedPrefences = context.getSharedPreferences("appwidget_sharedpreferences",
                Context.MODE_PRIVATE);
        // Returns 0 when no index has been saved yet.
        return sharedPrefences.getInt("contentlist_current_id_new", 0);
    }

    /**
     * 设置widget的内容
     * 
     * @param context
     * @param cachedViews
     * @param contentList_id
     * @return 实际展示的contentlist id
     */
    private int setWidgetContent(final Context context, RemoteViews cachedViews,
            int contentList_id) {

        if (null == widgetBeans || widgetBeans.size() == 0) {
            // With no items it asks the service to fetch and returns the index unchanged, so the
            // caller saves the index as it came in.
            startUpdateService(context);
            return contentList_id;
        }

        if (widgetBeans.size() > 0) {
            // Wraps around: below 0 goes to the last item, and past the end goes to 0. An odd id
            // equal to the size is kept, since its page starts at the last item.
            if (contentList_id < 0) {
                // For example, size 5 gives 4: an even index whose page holds one item.
                contentList_id = widgetBeans.size() - 1;
            } else if (contentList_id > widgetBeans.size()
                    || (contentList_id == widgetBeans.size() && contentList_id % 2 == 0)) {
                // For example, size 4: index 4 (even and equal to the size) and index 5 both
                // become 0.
                contentList_id = 0;
            }
            Logger.info(TAG, "设置widget内容的contentID[" + contentList_id + "]");
        }

        // set content
        if (contentList_id % 2 == 0) {
            cachedViews.setTextViewText(R.id.appwidget_title01, widgetBeans.get(contentList_id)
                    .getTitle());
            cachedViews.setTextViewText(R.id.appwidget_content01, widgetBeans.get(contentList_id)
                    .getDescription());
            setItem01Intent(context, contentList_id, cachedViews);

            if (contentList_id == widgetBeans.size() - 1) {
                cachedViews.setTextViewText(R.id.appwidget_title02, "");
                cachedViews.setTextViewText(R.id.appwidget_content02, "");
            } else {
                cachedViews.setTextViewText(R.id.appwidget_title02, widgetBeans
                        .get(contentList_id + 1).getTitle());
                cachedViews.setTextViewText(R.id.appwidget_content02, widgetBeans
                        .get(contentList_id + 1).getDescription());
                setItem02Intent(context, contentList_id + 1, cachedViews);
            }
            // The total is the item count rounded up to pairs: n = 2 with 5 items gives "2/3".
            cachedViews.setTextViewText(R.id.appwidget_page, (contentList_id + 2) / 2 + "/"
                    + (widgetBeans.size() + 1) / 2);
            setPageID(context, (contentList_id + 2) / 2);
        }

        // Odd index n: slot 1 is item n-1, and slot 2 is item n, which is blank when n equals the
        // size.
        if (contentList_id % 2 != 0) {
            cachedViews.setTextViewText(R.id.appwidget_title01, widgetBeans.get(contentList_id - 1)
                    .getTitle());
            cachedViews.setTextViewText(R.id.appwidget_content01, widgetBeans
                    .get(contentList_id - 1).getDescription());
            setItem01Intent(context, contentList_id - 1, cachedViews);

            if (contentList_id == widgetBeans.size()) {
                cachedViews.setTextViewText(R.id.appwidget_title02, "");
                cachedViews.setTextViewText(R.id.appwidget_content02, "");
            } else {
                cachedViews.setTextViewText(R.id.appwidget_title02, widgetBeans.get(contentList_id)
                        .getTitle());
                cachedViews.setTextViewText(R.id.appwidget_content02,
                        widgetBeans.get(contentList_id).getDescription());
                setItem02Intent(context, contentList_id, cachedViews);
            }
            // Same formula: n = 3 with 5 items gives 5/2 = 2, so "2/3"; n = 5 gives "3/3".
            cachedViews.setTextViewText(R.id.appwidget_page, (contentList_id + 2) / 2 + "/"
                    + (widgetBeans.size() + 1) / 2);
            setPageID(context, (contentList_id + 2) / 2);
        }
        Logger.info(TAG, "setWidgetContent PageID=" + getPageID());

        // Returns the normalised index, which every caller saves as the new position.
        return contentList_id;
    }

    private void reportAddWidget() {
        // Records a usage event through Log2, with this TAG as the source.
        Log2.recordEvent("0000020006", "在桌面添加Widget4*2", null, TAG);
    }

    private void reportRemoveWidget() {
        Log2.recordEvent("0000020007", "在桌面移除Widget4*2", null, TAG);
    }
}
