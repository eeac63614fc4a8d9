// Stand-in for the Huawei push agent SDK (not served): requestToken() registers the app with a
// local token; deliver() posts a notification message whose tap hands it on. Both reach the app's
// PushEventReceiver through package-local broadcasts (actions in PushEventReceiver), as the push
// service would.
package com.huawei.android.pushagent.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.pushagent.PushReceiver;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {

    private static final String PREFS = "huawei_push_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NOTIFY = "receive_notify";
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public static void requestToken(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        Intent intent = intent(context, PushEventReceiver.ACTION_TOKEN);
        intent.putExtra(PushEventReceiver.EXTRA_TOKEN, token);
        context.sendBroadcast(intent);
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_NOTIFY, enable).apply();
    }

    /** Pass-through messages: the stand-in cloud sends none. */
    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }

    /**
     * Posts a notification message as the push service would; its tap hands the message (extra
     * "pushMsg") to the app's receiver as an opened notification and opens the app. Nothing is
     * delivered before requestToken() or while notification messages are off.
     */
    public static void deliver(Context context, String title, String pushMsg) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_TOKEN, null) == null || !prefs.getBoolean(KEY_NOTIFY, true)) {
            return;
        }
        Intent opened = intent(context, PushEventReceiver.ACTION_EVENT);
        opened.putExtra(PushEventReceiver.EXTRA_EVENT, PushReceiver.Event.NOTIFICATION_OPENED.name());
        opened.putExtra(PushEventReceiver.EXTRA_OPEN_APP, true);
        opened.putExtra("pushMsg", pushMsg);
        PendingIntent tap = PendingIntent.getBroadcast(context, NEXT_ID.incrementAndGet(), opened, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context).setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentIntent(tap).setAutoCancel(true).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify("huawei", 0, notification);
    }

    private static Intent intent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
