/*
 * Shows and removes an ongoing notification that opens LogActivity when tapped. Both methods use
 * notification id 1, so clear cancels exactly what showNotification posted, and posting again
 * replaces it.
 */
package me.welvelor.hummingbird.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.LogActivity;

public class LogNotificationAction {

    public static void showNotification(Context mContext) {
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pIntent = PendingIntent.getActivity(mContext,
                0, new Intent(mContext, LogActivity.class), 0);
        NotificationCompat.Builder mNotificationCompat =
                new NotificationCompat.Builder(mContext)
                        .setContentTitle(mContext.getString(R.string.app_name))
                        .setContentText("Log日志加载中")
                        .setSmallIcon(R.drawable.ic_bug_report_black_24dp)
                        .setContentIntent(pIntent).setLargeIcon((BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon)))
                        .setAutoCancel(false);
        Notification notification = mNotificationCompat.build();
        // FLAG_NO_CLEAR together with auto-cancel off keeps the notification through a tap and a
        // clear-all, so only clear removes it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(1, notification);
    }

    public static void clear(Context context){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
    }
}
