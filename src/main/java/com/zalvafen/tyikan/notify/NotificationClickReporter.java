/*
 * Records one analytics event, tagged with this class's name, each time reportClick is called for
 * a status-bar notification click.
 */
package com.zalvafen.tyikan.notify;

import com.zalvafen.tyikan.util.Log2;

public class NotificationClickReporter {
    public static final String tag=NotificationClickReporter.class.getSimpleName();

    public static void reportClick() {
        Log2.recordEvent("0000020002", "用户点击通知栏消息",null,tag);
    }
}
