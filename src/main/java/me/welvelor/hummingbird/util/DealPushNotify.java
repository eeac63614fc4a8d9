/*
 * Cancels every notification this app has posted through the system NotificationManager, and does
 * nothing when the context returns no such service.
 */
package me.welvelor.hummingbird.util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 推送通知栏消息的处理
 */
public class DealPushNotify {

    /**
     * 清除本应用发出的全部通知
     */
    public static void clearAllNotify(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
