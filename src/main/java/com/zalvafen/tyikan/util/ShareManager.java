/*
 * Builds and shows a bottom popup of share choices, then sends a content item's title, subtitle,
 * image and link to other apps. showShareMenu asks PackageManager, through queryShareTargets,
 * which activities handle ACTION_SEND for plain text. It tags the buttons whose package was found
 * and wires each button to shareToTarget, sendSms, shareToWeixin or shareToYixin. The WeChat and
 * Yixin paths build a webpage message whose JPEG thumbnail compressBitmap keeps near 32 KB,
 * loading a remote image synchronously on the shared request executor. One instance serves the
 * whole process, with its activity replaced on every getInstance call, and each send path closes
 * the shared popup.
 */
package com.zalvafen.tyikan.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.http.message.BasicNameValuePair;

/**
 * 分享操作管理者
 */
public class ShareManager {
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile ShareManager instance = null;

    /**
     * Host activity for toasts, intents, resources and image loads; getInstance overwrites it on
     * every call, so it always belongs to the latest caller.
     */
    private Activity activity;
    private IWXAPI wxApi;
    private IYXAPI yxApi;
    /**
     * Current share popup; showShareMenu replaces or dismisses it, and shareToTarget and sendSms
     * call dismiss on it without a null check, so they depend on showShareMenu having run first.
     */
    public PopupWindow popup;
    public static int flag = 1;
    /**
     * Written by showShareMenu; the WeChat and Yixin click handlers read the field when clicked,
     * not when the menu was built.
     */
    private String shareUrl;
    /**
     * Fixed targets keyed by package name; activityName stays null until an installed-handler scan
     * fills it in.
     */
    ShareTarget sinaTarget = new ShareTarget("com.sina.weibo");
    ShareTarget renrenTarget = new ShareTarget("com.renren.mobile.android");
    ShareTarget qqWeiboTarget = new ShareTarget("com.tencent.WBlog");

    private ShareManager() {
    }

    /**
     * 获取分享单例
     */
    public static ShareManager getInstance(Activity activity) {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // lock, stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager(activity);
                }
            }
        }
        // The SDK clients are built only once, from the first caller's activity; this field
        // instead follows the latest caller.
        instance.activity = activity;
        return instance;
    }

    /**
     * Creates the WeChat and Yixin API clients and registers the app with each; getInstance runs
     * it once per process.
     */
    private ShareManager(Activity activity) {
        this.activity = activity;

        // 通过WXAPIFactory工厂，生成IWXAPI的instance
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID", false);
        // 将应用的appId注册到微信
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        yxApi = YXAPIFactory.createYXAPI(activity, "YOUR_YIXIN_APP_ID");
        yxApi.registerApp();
    }

    // 隐藏分享组件
    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Gives false, not an error, before any popup has been created.
     */
    public boolean isPopupShowing() {
        return popup != null ? popup.isShowing() : false;
    }

    // 显示新浪/腾讯等分享组件，已显示时则关闭
    public void showShareMenu(final String... args) {
        // args holds 0 title, 1 subtitle, 2 image path, 3 objectId, 4 cont_type and an optional 5
        // wid; at least five entries are needed because args[3] and args[4] are read whenever the
        // menu opens.
        View view = LayoutInflater.from(activity).inflate(R.layout.send_itmes, null);
        // Works as a toggle: a call while the popup is showing only dismisses it and keeps the old
        // listeners and link.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else {
            // 设置宽度和高度包裹内容
            popup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);

            // 设置背景
            popup.setBackgroundDrawable(new BitmapDrawable());
            // 点击menu以外其他地方不关闭
            popup.setOutsideTouchable(false);
            // 获取当前屏幕方向
            Configuration cf = activity.getResources().getConfiguration();
            int ori = cf.orientation;
            // In landscape the y offset is half of the screen width minus the view's size from
            // AppUtils2, e.g. (1280 - 400) / 2 = 440 px; in portrait the popup sits 40 dip above
            // the bottom edge.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) { // 横屏

                popup.setFocusable(false);
                int width = AppUtils2.getScreenWidth(activity);
                int layoutWidth = AppUtils2.getViewHeight(view);
                int top = (width - layoutWidth) / 2;
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, top);
            } else { // 竖屏

                popup.setFocusable(false);
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, AppUtils2.dip2px(activity, 40));
            }
            // 刷新状态
            popup.update();

            // 获取到分享选择各组件
            final TextView sinaView = (TextView) view.findViewById(R.id.tv_sina);
            final TextView renrenView = (TextView) view.findViewById(R.id.tv_renren);
            final TextView qqWeiboView = (TextView) view.findViewById(R.id.tv_QQ_weibo);
            final TextView messageView = (TextView) view.findViewById(R.id.tv_message);
            final TextView weixinView = (TextView) view.findViewById(R.id.tv_weixin);
            final TextView weixinFriend = (TextView) view.findViewById(R.id.tv_weixin_friend);
            final TextView yixinView = (TextView) view.findViewById(R.id.tv_yixin);
            final TextView yixinFriend = (TextView) view.findViewById(R.id.tv_yixin_friend);

            // 查询本机已安装的新浪/腾讯等分享组件
            List<ShareTarget> list = queryShareTargets();
            // A button's tag becomes its index in the query result, and a non-null tag is what
            // later marks that target as installed for setTargetVisibility and shareToTarget; if a
            // package has several matching activities, the last one found wins.
            for (int i = 0; i < list.size(); i++) {
                if ("com.sina.weibo".equals(list.get(i).getPackageName())) {
                    sinaView.setTag(i);
                    sinaTarget.setActivityName(list.get(i).getActivityName());
                }
                if ("com.tencent.WBlog".equals(list.get(i).getPackageName())) {
                    qqWeiboView.setTag(i);
                    qqWeiboTarget.setActivityName(list.get(i).getActivityName());
                }
                if ("com.renren.mobile.android".equals(list.get(i).getPackageName())) {
                    renrenView.setTag(i);
                    renrenTarget.setActivityName(list.get(i).getActivityName());
                }
            }
            // 用objectId和cont_type拼接分享url
            shareUrl = "http://portal.example/portal/480/home/other/gz/khdfx/index.jsp?objectId=" + args[3] + "&cont_type=" + args[4] + "&" + new BasicNameValuePair("appid", "YOUR_APP_ID");
            // A sixth argument replaces the whole link with the wid-based one instead of adding to
            // it.
            if (args.length > 5) {// 获取wid拼接到分享url
                shareUrl = "http://share.example/wap?wid=" + args[5];
            }

            // 准备要分享的内容
            final String text = activity.getString(R.string.dialog_share1) + args[0] + activity.getString(R.string.dialog_share2) + shareUrl;
            // 根据组件是否存在，进行该组件的显示或隐藏

            setTargetVisibility(sinaView);
            // 设置新浪微博分享
            sinaView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToTarget(sinaView, sinaTarget, text);
                }
            });

            setTargetVisibility(renrenView);
            renrenView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToTarget(renrenView, renrenTarget, text);
                }
            });

            setTargetVisibility(qqWeiboView);
            qqWeiboView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToTarget(qqWeiboView, qqWeiboTarget, text);
                }
            });

            // SMS is offered whatever apps are installed; when no SIM card is present the popup
            // closes with a toast and no composer opens.
            messageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    // 是否插入SIM卡
                    if (TelephonyManager.SIM_STATE_ABSENT == tm.getSimState()) {
                        Toast.makeText(activity, "请您插入SIM卡！", Toast.LENGTH_SHORT).show();
                        popup.dismiss();
                    } else {
                        sendSms(text);
                    }
                }
            });

            // args goes on as the message varargs, so args[0..2] supply title, subtitle and image;
            // shareToWeixin repeats the install check itself.
            weixinView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wxApi.isWXAppInstalled()) {
                        shareToWeixin(SendMessageToWX.Req.WXSceneSession, shareUrl, args);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Same as the chat button but posts to the timeline scene.
            weixinFriend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (wxApi.isWXAppInstalled()) {
                        shareToWeixin(SendMessageToWX.Req.WXSceneTimeline, shareUrl, args);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            yixinView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yixin gets no install check here; the guard only makes sure the title,
                    // subtitle and image entries exist before shareToYixin reads them.
                    if (args.length >= 3) {
                        shareToYixin(SendMessageToYX.Req.YXSceneSession, shareUrl, args);
                    }
                }
            });

            yixinFriend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (args.length >= 3) {
                        shareToYixin(SendMessageToYX.Req.YXSceneTimeline, shareUrl, args);
                    }
                }
            });

        }
    }

    /**
     * Encodes to JPEG and, while the size in whole kilobytes is over 32, encodes again at 100, 90,
     * 80 and so on; e.g. a 60 KB first pass leads to passes at 100, then 90, stopping at the first
     * result of 32 KB or less.
     */
    private byte[] compressBitmap(Bitmap bp) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int quality = 100;
        bp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        // Integer division rounds down, so 33,700 bytes counts as 32 KB and already ends the loop.
        int lengKB = bytes.length / 1024;
        // 逐步降低质量，直到不超过32KB
        while (lengKB > 32) {
            byteArrayOutputStream.reset();
            bp.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            quality -= 10;
            bytes = byteArrayOutputStream.toByteArray();
            lengKB = bytes.length / 1024;
        }
        return bytes;
    }

    /**
     * Joins the type and the current millisecond count, e.g. "webpage" and 12345 give
     * "webpage12345"; a null type gives the digits alone.
     */
    private String buildTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * Only buttons tagged by the installed-target scan in showShareMenu stay visible.
     */
    private void setTargetVisibility(TextView view) {
        if (view.getTag() != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 分享到新浪微博
     */
    public void shareToSinaWeibo(String text) {

        // Runs its own handler query, so this path works without showShareMenu or the popup.
        List<ShareTarget> list = queryShareTargets();
        sinaTarget.setActivityName(null);
        for (int i = 0; i < list.size(); i++) {
            if ("com.sina.weibo".equals(list.get(i).getPackageName())) {
                sinaTarget.setActivityName(list.get(i).getActivityName());
            }
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // activityName is cleared before each query, so only a name found by this query passes.
        if (null != sinaTarget.getActivityName()) {

            intent.setComponent(new ComponentName(sinaTarget.getPackageName(), sinaTarget.getActivityName()));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "本机未安装新浪微博", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到易信 type: 分享场景（会话或朋友圈）
     * message：索引0为标题、1为小标题、2为合集图片
     */
    public void shareToYixin(int type, String url, String... message) {
        // 初始化一个网页对象
        YXWebPageMessageData webpage = new YXWebPageMessageData();
        // message needs at least two entries, because message[1] is read whatever the length.
        webpage.webPageUrl = url;
        YXMessage msg = new YXMessage(webpage);
        // The app name is appended, e.g. title "Song" becomes "Song - " followed by the app_name
        // string.
        msg.title = message[0] + " - " + activity.getString(R.string.app_name);
        if (!TextUtils.isEmpty(message[1])) {
            msg.description = message[1];
        } else {
            msg.description = "";
        }
        // With three or more entries a non-empty image path loads a remote thumbnail and an empty
        // one leaves thumbData unset; with only two entries the bundled logo is used.
        if (message.length > 2) {
            if (!TextUtils.isEmpty(message[2])) {
                // Paths that start with http are used as they are; anything else gets the image
                // host prefixed.
                String uri = message[2].startsWith("http") ? message[2] : "http://img.example" + message[2];
                DownloadInfo info = new DownloadInfo(activity, uri, true);
                ImageLoadTask task = new ImageLoadTask(activity, info, true);
                // future.get blocks the calling thread, the UI thread when reached from a click,
                // until the image task ends; after an interrupt or task failure bmp stays null and
                // the message is sent without a thumbnail.
                Future<Bitmap> future = RequestManager.getInstance().getExecutor().submit(task);
                Bitmap bmp = null;
                try {
                    bmp = future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                if (bmp != null) {
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    Matrix matrix = new Matrix();
                    // Scales to 200 by 200 whatever the aspect ratio, e.g. a 400 by 300 image uses
                    // factors 0.5 and about 0.667 before compression.
                    matrix.postScale((float) 200 / width, (float) 200 / height);
                    msg.thumbData = compressBitmap(Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true));
                }
            }
        } else {
            Bitmap bmps = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo2);

            msg.thumbData = compressBitmap(bmps);
        }
        final SendMessageToYX.Req ckreq = new SendMessageToYX.Req();
        ckreq.transaction = buildTransactionId("webpage");
        ckreq.message = msg;
        ckreq.scene = type;
        // Sending goes ahead only if some activity can handle ACTION_VIEW for a fixed web address;
        // otherwise a toast asks for a browser and the popup stays open.
        Intent internet = new Intent(Intent.ACTION_VIEW);
        internet.setData(Uri.parse("http://www.baidu.com"));
        List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(internet, 0);
        if (resolveInfo.size() != 0) {
            yxApi.sendRequest(ckreq);
            if (popup != null)
                popup.dismiss();
        } else {
            Toast.makeText(activity, "系统未安装浏览器，请安装后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送到微信，
     * scene:WXSceneSession 发到对话中。WXSceneTimeline 发到朋友圈。
     * message：索引0为标题、1为小标题、2为合集图片
     */
    public void shareToWeixin(int scene, String webpageUrl, String... message) {
        // Unlike the Yixin path, the downloaded image is compressed without first being scaled to
        // 200 by 200.
        if (wxApi.isWXAppInstalled()) {
            try {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webpageUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = message[0] + " - " + activity.getString(R.string.app_name);
                if (!TextUtils.isEmpty(message[1])) {
                    msg.description = message[1];
                } else {
                    msg.description = "";
                }
                if (message.length > 2) {
                    if (!TextUtils.isEmpty(message[2])) {
                        String uri = message[2].startsWith("http") ? message[2] : "http://img.example" + message[2];
                        DownloadInfo info = new DownloadInfo(activity, uri, true);
                        ImageLoadTask task = new ImageLoadTask(activity, info, true);
                        Future<Bitmap> future = RequestManager.getInstance().getExecutor().submit(task);
                        Bitmap bmp = null;
                        try {
                            bmp = future.get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }

                        if (bmp != null) {
                            msg.thumbData = compressBitmap(bmp);
                        }
                    }
                } else {

                    Bitmap bmps = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo2);
                    msg.thumbData = compressBitmap(bmps);

                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransactionId("webpage");
                req.message = msg;
                req.scene = scene;
                wxApi.sendReq(req);
            } catch (Exception ex) {
                Toast.makeText(activity, "-------出现bug了", Toast.LENGTH_SHORT).show();
            }
            if (popup != null) {
                popup.dismiss();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.share_weixin_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据分享组件，进行分享；未安装时打开应用市场 view:该分享组件， target:分享目标的组件信息， text:要分享的信息
     */
    public void shareToTarget(TextView view, ShareTarget target, String text) {

        // A tag means the scan found the package, so the stored component is launched directly;
        // otherwise the store page for the package is opened, with a toast when no app handles
        // market: links.
        if (null != view.getTag()) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName(target.getPackageName(), target.getActivityName()));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + target.getPackageName()));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast(activity.getString(R.string.share_remain), Toast.LENGTH_SHORT);
            }
        }
        // Dismisses in every branch, so popup must already exist, which holds when this is called
        // from showShareMenu's buttons.
        popup.dismiss();
    }

    /**
     * 分享到短信
     */
    private void sendSms(String message) {
        // An smsto: URI with no number opens the composer with no recipient, and sms_body fills in
        // the text.
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("sms_body", message);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(it);
        popup.dismiss();
    }

    public void showToast(String showText, int len) {
        Toast.makeText(activity, showText, len).show();
    }

    /**
     * 封装分享到各目的的信息类
     */
    public class ShareTarget {

        /**
         * ShareTarget is an inner, non-static class, so each instance is bound to the enclosing
         * ShareManager; label and icon are stored but no getter reads them here.
         */
        private String packageName;
        /**
         * Null means no installed handler has been matched to this package yet.
         */
        private String activityName;
        private String label;
        private Drawable icon;

        public ShareTarget(String packageName) {
            this.packageName = packageName;
        }

        public ShareTarget() {
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

    }

    /**
     * 查询能分享文本的组件信息（包名、组件名、标签、图标）
     */
    private List<ShareTarget> queryShareTargets() {
        // Turns each resolved handler into a ShareTarget, loading its label and icon through
        // PackageManager; a null query result makes this return null rather than an empty list.
        List<ShareTarget> ret = new ArrayList<ShareTarget>();
        final PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> result = queryShareIntentActivities(activity);
        if (result == null) {
            ret = null;
        } else {
            for (ResolveInfo info : result) {
                ShareTarget target = new ShareTarget();
                target.setPackageName(info.activityInfo.packageName);
                target.setActivityName(info.activityInfo.name);
                target.setLabel(info.loadLabel(pm).toString());
                target.setIcon(info.loadIcon(pm));
                ret.add(target);
            }
        }
        return ret;
    }

    /**
     * 获取设备上能够以ACTION_SEND分享纯文本的activities
     */
    private List<ResolveInfo> queryShareIntentActivities(final Context context) {
        List<ResolveInfo> ret = new ArrayList<ResolveInfo>();
        // Matches activities that declare ACTION_SEND with the DEFAULT category for text/plain;
        // flags 0 applies no further filter.
        Intent resolveIntent = new Intent(Intent.ACTION_SEND, null);
        resolveIntent.addCategory(Intent.CATEGORY_DEFAULT);
        resolveIntent.setType("text/plain");

        final PackageManager pm = context.getPackageManager();
        ret = pm.queryIntentActivities(resolveIntent, 0);
        return ret;
    }
}
