/*
 * Receives Handler messages that carry JSON or text and turns them into status-bar notifications
 * or AlarmManager reminders for live programmes. handleMessage dispatches on msg.what: 1 posts a
 * message notification (or schedules a live reminder for click type 12), 2 posts an SMS-style
 * notification, 3 sets a live reminder alarm, and 4 cancels one. setStatusBar stores each parsed
 * message through MessageDao. An alarm and its later cancellation must build PendingIntents with
 * the same receiver, action and request code so that AlarmManager matches them.
 */
package com.zalvafen.tyikan.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.broadcast.NotificationReceive;
import com.zalvafen.tyikan.broadcast.NotifyCallAlarm;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Uses the implicit Handler constructor, so messages are handled on the Looper of the thread that
 * creates the handler.
 */
public class NotifyMessageHandler extends Handler {
    private Context context;
    private NotificationManager notificationManager;
    private Notification notification;
    private CharSequence title, text;
    /**
     * Request codes used in place of the click type for messages of type 1 and 3, so each of those
     * types keeps one PendingIntent that FLAG_UPDATE_CURRENT refreshes.
     */
    public int typeOneRequestCode = 21;
    public int typeThreeRequestCode = 23;
    private Intent intent = null;

    public NotifyMessageHandler(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Trigger time in milliseconds used by setLiveBar; it is 0 unless the second constructor sets
     * it, and any past value fires the alarm at once.
     */
    long liveTime = 0;


    public NotifyMessageHandler(Context context, long liveTime) {
        this.liveTime = liveTime;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.info("NotifyHandlerProvider", "handleMessage msg.what = "
                + msg.what);

        // Any other what value is ignored.
        switch (msg.what) {
            case 1:
                String messagejson = (String) msg.obj;
                // Empty or null payloads are dropped for cases 1, 3 and 4; case 2 relies on the
                // check inside setSmsStatusBar.
                if (!TextUtils.isEmpty(messagejson)) {
                    setStatusBar(messagejson);
                }
                break;
            case 2:
                String messagejso = (String) msg.obj;
                setSmsStatusBar(messagejso);
                break;
            case 3:
                String liveChannel = (String) msg.obj;
                if (!TextUtils.isEmpty(liveChannel)) {
                    setLiveBar(liveChannel);
                }
                break;
            case 4:
                String cancelLiveChannel = (String) msg.obj;
                if (!TextUtils.isEmpty(cancelLiveChannel)) {
                    cancelLiveRemindBar(cancelLiveChannel);
                }
                break;
        }
    }

    /**
     * 设置状态栏的提示框
     *
     * @param json
     */
    public void setStatusBar(String json) {
        Logger.info("NotifyHandlerProvider", "---SetStatuesBar json: " + json);
        MessageBean obj = null;
        try {
            // A parse failure is logged and leaves obj null, so nothing is stored or shown.
            obj = JsonParser.getInstance().fromJson(json, MessageBean.class);
        } catch (ApiException e) {
            Logger.error("NotifyHandlerProvider", e.getMessage());
        }

        if (obj != null) {
            // The message is saved before either branch, so scheduled reminders are stored too.
            MessageDao.insert(context, obj);
            // Click type 12 marks a live reminder, which is scheduled as alarms instead of being
            // shown now.
            if (obj.getClickType() == 12) {
                scheduleLiveRemind(obj);
            } else {
                title = obj.getTitle();
                text = obj.getDescription();

                // 设置PendingIntent以及ID 的id
                int id = obj.getClickType();
                // The request code defaults to the click type, and types 1 and 3 use the fixed
                // codes; for example a type 3 message with click type 5 gets request code 23.
                if (obj.getType() == Integer.valueOf("1")) {
                    id = typeOneRequestCode;
                }
                if (obj.getType() == Integer.valueOf("3")) {
                    id = typeThreeRequestCode;
                }
                // Tapping sends this broadcast to NotificationReceive with the whole message as an
                // extra.
                Intent intent = new Intent(context, NotificationReceive.class);
                intent.putExtra("loginform", "NotifyHandlerProvider");
                intent.putExtra("obj", obj);
                intent.setAction("com.zalvafen.tyikan.NotificationReceive");

                Logger.info("NotifyHandlerProvider", "setStatuesBar id:--> "+id);

                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
                // same request code, so a tap delivers the newest message for that code.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, id, intent,
                        android.app.PendingIntent.FLAG_UPDATE_CURRENT);

                notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
                        .setTicker(obj.getDescription()).setWhen(System.currentTimeMillis())
                        .setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
                        .setContentTitle(title).setContentText(text).setContentIntent(pendingIntent).build();

                // The notification ID is the message type, so a new message of the same type
                // replaces the one already shown.
                notificationManager.notify(obj.getType(), notification);
            }
        }
    }


    public void setLiveBar(String json) {
        Logger.info("NotifyHandlerProvider", "SetLiveBar json: " + json);
        MessageBean obj = null;
        try {
            obj = JsonParser.getInstance().fromJson(json, MessageBean.class);
        } catch (ApiException e) {
            Logger.error("NotifyHandlerProvider", e.getMessage());
        }
        if (obj != null) {
            // The largest stored message ID becomes both the bean's ID and the alarm's request
            // code. cancelLiveRemind later looks that ID up by description and content ID to
            // rebuild the same PendingIntent.
            int id = MessageDao.getMaxId(context);
            obj.setId(id);
            Intent intentl = new Intent(context, NotifyCallAlarm.class);
            intentl.putExtra("loginform", "NotifyHandlerProvider");
            intentl.putExtra("obj", obj);
            intentl.setAction("com.zalvafen.tyikan.NotifyHandlerProvider");
            Logger.info("NotifyHandlerProvider", "SetLiveBar id:--> "+id);

            PendingIntent pi = PendingIntent.getBroadcast(context, id, intentl,
                    android.app.PendingIntent.FLAG_UPDATE_CURRENT);
            // 设置闹钟
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // A live time already in the past triggers at time 0, which AlarmManager treats as due
            // and fires at once.
            if (liveTime < System.currentTimeMillis()) {
                am.set(AlarmManager.RTC_WAKEUP, 0, pi);
            } else {

                am.set(AlarmManager.RTC_WAKEUP, liveTime, pi);
            }

        }
    }

    public void cancelLiveRemindBar(String json) {
        Logger.info("NotifyHandlerProvider", "cancletLiveRemindBar json: " + json);
        MessageBean obj = null;
        try {
            obj = JsonParser.getInstance().fromJson(json, MessageBean.class);
        } catch (ApiException e) {
            Logger.error("NotifyHandlerProvider", e.getMessage());
        }
        if (obj != null) {
            cancelLiveRemind(obj, true);
        }

    }

    /**
     * Rebuilds the PendingIntent that setLiveBar made (same receiver, action and request code) so
     * that alarmManager.cancel matches it; extras play no part in that match. With isAll it also
     * deletes the stored record.
     */
    public void cancelLiveRemind(MessageBean obj, boolean isAll) {
        Intent intentl = new Intent(context, NotifyCallAlarm.class);
        intentl.putExtra("loginform", "NotifyHandlerProvider");
        intentl.putExtra("obj", obj);
        intentl.setAction("com.zalvafen.tyikan.NotifyHandlerProvider");
        String id = MessageDao.findId(context,obj.getDescription(),obj.getContentId());
        Logger.info("NotifyHandlerProvider", "cancletLiveRemindBar"+id);
        // An empty lookup result or one containing "null" means no reminder is stored, and then
        // nothing is cancelled or broadcast.
        if (!TextUtils.isEmpty(id) && !id.contains("null")) {
            // Integer.parseInt expects the stored ID to be numeric.
            PendingIntent pi = PendingIntent.getBroadcast(context,
                    Integer.parseInt(id), intentl,
                    android.app.PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
            if (isAll) {// 是否删除数据库记录
                MessageDao.delete(context, id);
            }
            // Broadcasts that a reminder was cancelled so receivers registered for this action can
            // refresh.
            Intent intentOrder = new Intent("com.zalvafen.tyikan.order.live");

            context.sendBroadcast(intentOrder);
        }

    }

    public void scheduleLiveRemind(final MessageBean obj) {

        // Takes the title from the live channel row that matches the content ID; queryLiveCover
        // must return a row for that ID.
        obj.setLive_title(LiveChannelsProvider.queryLiveCover(context, obj.getContentId()).getString("liveName"));


        Intent intent = new Intent(context, NotifyCallAlarm.class);
        intent.putExtra("loginform", "NotifyHandlerProvider");
        intent.setAction("com.zalvafen.tyikan.NotifyHandlerProvider");

        // obj is put into the extras after its title is set, so every alarm carries the title.
        intent.putExtra("obj", obj);
        // 获取广播的PengdingIntent对象
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Start times must be in yyyy-MM-dd HH:mm:ss form and are read in the device's default
        // time zone; otherwise a toast shows the raw value and nothing is scheduled.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date d = null;
        long time;

        try {
            d = sdf.parse(obj.getStartTime());
            time = d.getTime();

        } catch (ParseException e) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.showToast(obj.getStartTime() + " 解析异常!", 0);

            return;
        }
        // Once the start time parses, this request-code-0 alarm at time 0 fires right away,
        // whatever the start time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, 0, pendingIntent);
        // Start times between 30 seconds and 5 minutes ahead get one alarm 30 seconds before the
        // start; for example a start 2 minutes ahead fires 90 seconds from now.
        if (time <= System.currentTimeMillis() + 300000
                && time >= System.currentTimeMillis() + 30000) {
            Logger.debug("NotifyHandlerProvider", "提前30秒");

            alarmManager.set(AlarmManager.RTC_WAKEUP, time - 30000,
                    PendingIntent.getBroadcast(context, 1, intent,
                            android.app.PendingIntent.FLAG_UPDATE_CURRENT));
        } else if (time > System.currentTimeMillis() + 300000) {
            Logger.debug("NotifyHandlerProvider", "提前5分钟30秒");
            // Later starts get two alarms: one 5 minutes before the start (request code 1) and one
            // 30 seconds before (request code 2). The distinct codes keep the second from
            // replacing the first; a start 10 minutes ahead fires at 5 and 9.5 minutes from now.
            long NotifyTime = time - 300000;
            Logger.debug("NotifyHandlerProvider", "NotifyTime-->" + new Date(NotifyTime).toString());

            alarmManager.set(AlarmManager.RTC_WAKEUP, NotifyTime,
                    PendingIntent.getBroadcast(context, 1, intent,
                            android.app.PendingIntent.FLAG_UPDATE_CURRENT));
            alarmManager.set(
                    AlarmManager.RTC_WAKEUP,
                    NotifyTime + 300000 - 30000,
                    PendingIntent.getBroadcast(context, 2, intent,
                            android.app.PendingIntent.FLAG_UPDATE_CURRENT));
        } else if (time < System.currentTimeMillis() + 30000) {
            // Starts less than 30 seconds away get no alarm beyond the immediate one.
            Logger.debug("NotifyHandlerProvider", "立马发送");
        }

    }

    /**
     * 设置短信提示框
     *
     * @param json
     */
    public void setSmsStatusBar(String json) {
        Logger.info("NotifyHandlerProvider", "setSMSStatuesBar");
        // Null or empty input is ignored.
        if (json == null || "".equals(json)) {
            return;
        }
        // Keeps the text after the first '['; with no '[' present, indexOf gives -1 and the whole
        // string is kept.
        json = json.substring(json.indexOf("[") + 1);
        // Splits on '[' or ']' into at most 4 parts. For example "x[Title]Body]" becomes
        // "Title]Body]" and then "Title", "Body" and an empty part, used as title and text.
        String[] messageDatas = json.split("\\]|\\[", 4);
        // If the title or the text is empty, nothing is posted.
        if (messageDatas[0] != null && "".equals(messageDatas[0])
                || messageDatas[1] != null && "".equals(messageDatas[1]))
            ;
        else {
            NotificationManager msmNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the previous SMS notification, which uses the same tag and ID as the post
            // below, before posting the new one.
            msmNotificationManager.cancel("NotifyHandlerProvider",
                    R.string.app_name);
            // Tapping opens LoadingActivity by component name as a launcher entry, resetting its
            // task if needed.
            ComponentName componentName = new ComponentName(
                    context.getPackageName(), context.getPackageName()
                    + ".ui.activity.LoadingActivity");
            Intent intentToMain = new Intent(Intent.ACTION_MAIN)
                    .setComponent(componentName);
            intentToMain.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentToMain.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intentToMain.putExtra("loginform", "NotifyHandlerProvider");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intentToMain, Intent.FLAG_ACTIVITY_NEW_TASK);
            Notification msmNotification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
                    .setTicker(messageDatas[1]).setWhen(System.currentTimeMillis()).setAutoCancel(true)
                    .setContentTitle(messageDatas[0]).setContentText(messageDatas[1])
                    .setContentIntent(pendingIntent).build();
            // The tag plus the app_name resource ID form the notification key that the cancel
            // above targets, so at most one such notification is shown.
            msmNotificationManager.notify("NotifyHandlerProvider",
                    R.string.app_name, msmNotification);
        }
    }


}
