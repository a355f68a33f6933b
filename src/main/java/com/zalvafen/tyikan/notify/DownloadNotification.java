/*
 * Shows one download notification with a percentage and a progress bar, updates it, and then turns
 * it into a finished or an error state. showProgress creates both the NotificationManager and the
 * Notification held in fields. updateProgress, showError and cancel therefore need it to have run
 * first on the same instance. Every call posts or cancels under ID 18, so each post replaces the
 * previous one.
 */
package com.zalvafen.tyikan.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.UpdateReportTask;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.view.MessageDialog;

import java.io.File;

/**
 * @Description: 创建、更新、取消下载通知
 */
public class DownloadNotification {
    private final String tag = DownloadNotification.class.getSimpleName();
    // 通知管理器
    private NotificationManager notificationManager = null;
    // 任务栏通知
    private Notification notification = null;

    /**
     * 显示通知
     */
    @SuppressWarnings("deprecation")
    public void showProgress(Context context, String name,
                             DownloadInfo downloadInfo) {
        // Stored so the later update, error and cancel calls reuse the same manager.
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.icon,
                context.getString(R.string.notify_download_text),
                System.currentTimeMillis());
        // 设置通知内容
        notification.contentView = new RemoteViews(context
                .getApplicationContext().getPackageName(),
                R.layout.notification_layout);
        notification.contentView.setImageViewResource(R.id.iv_notify,
                R.drawable.icon);
        notification.contentView.setTextViewText(R.id.tv_notify_name,
                context.getString(R.string.notify_download_name) + name);
        // 设置进度条
        int comletedPercent;
        // A zero total size gives 0% instead of dividing by zero.
        if (downloadInfo.totalBytes == 0) {
            comletedPercent = 0;
        } else {
            // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
            // 2048 = 25, where dividing first would give 0.
            comletedPercent = (int) (downloadInfo.currentBytes * 100 / downloadInfo.totalBytes);
        }
        notification.contentView.setTextViewText(R.id.tv_notify_percent,
                comletedPercent + "%");
        // The bar's maximum is 100, so the percentage is used directly as its value.
        notification.contentView.setProgressBar(R.id.pb_notify, 100,
                comletedPercent, false);
        // 设置点击通知跳转的页面
        notification.contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(), 0);
        // 发送通知
        notificationManager.notify(18, notification);
        // 提示下载已创建
        new MessageDialog(context).showToast(
                context.getString(R.string.notify_download_create_toast), 500);

    }

    /**
     * 更新通知中的进度条
     */
    public void updateProgress(long updated, long max) {
        // Takes bytes done and total bytes and applies the same percent formula as showProgress to
        // the text and the bar. It then reposts under ID 18 to replace the shown notification.
        notification.contentView.setTextViewText(R.id.tv_notify_percent,
                (int) (updated * 100 / max) + "%");
        notification.contentView.setProgressBar(R.id.pb_notify, 100,
                (int) (updated * 100 / max), false);
        notificationManager.notify(18, notification);
    }

    /**
     * 下载完成后打开文件
     */
    @SuppressWarnings("deprecation")
    public void showFinished(Context context, DownloadInfo downloadInfo) {
        // Opens the downloaded file with the package-archive MIME type so the system installer
        // handles it. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        Intent info = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(downloadInfo.filePath));
        info.setDataAndType(uri, "application/vnd.android.package-archive");
        info.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(info);
        // The progress notification is removed once the installer has been launched.
        cancel();
        // 上报成功
        new UpdateReportTask(context).execute("03");
        // 显示通知提示
        new MessageDialog(context).showToast(
                context.getString(R.string.notify_download_finish_toast), 500);
    }

    /**
     * 显示错误
     *
     * @param context
     * @param message
     */
    public void showError(Context context, String message) {
        // 上报失败
        new UpdateReportTask(context).execute("02");
        // Reuses the notification built by showProgress and replaces only the name line with the
        // error text.
        notification.contentView.setTextViewText(R.id.tv_notify_name,
                context.getString(R.string.notify_download_error));
        notification.contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(), 0);
        // Auto-cancel lets the user dismiss the error by tapping it; this assignment replaces all
        // earlier flags.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(18, notification);
    }

    /**
     * 取消通知
     */
    public void cancel() {
        // Removes whatever notification is currently posted under ID 18.
        notificationManager.cancel(18);
    }
}
