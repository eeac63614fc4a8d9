// Stand-in for Xiaomi MiPush SDK (not served): registers the app with a local id and hands command
// results and messages on to the app's PushMessageReceiver by a package-local broadcast of
// ACTION_RECEIVE_MESSAGE, as the push service would. deliver() is the entry a start or test uses; it
// posts the message's notification, as the service does, whose tap reports the click.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class MiPushClient {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_PAUSED = "paused";
    private static final String NOTIFY_TAG = "mipush";
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        send(context, PushMessageReceiver.KIND_REGISTER,
                new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), ErrorCode.SUCCESS));
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        send(context, PushMessageReceiver.KIND_COMMAND,
                new MiPushCommandMessage(COMMAND_SET_ACCOUNT, Collections.singletonList(userAccount), ErrorCode.SUCCESS));
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        send(context, PushMessageReceiver.KIND_COMMAND,
                new MiPushCommandMessage(COMMAND_UNSET_ACCOUNT, Collections.singletonList(userAccount), ErrorCode.SUCCESS));
    }

    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean(KEY_PAUSED, true).apply();
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean(KEY_PAUSED, false).apply();
    }

    /** Takes back the notifications deliver() posted. */
    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_TAG, 0);
    }

    /**
     * Hands a notification message to the app's receiver as the push service would: "arrived", and a
     * notification showing content whose tap hands "clicked" on. Nothing is delivered while push is
     * paused or before registerPush.
     */
    public static void deliver(Context context, String content, Map<String, String> extra) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REG_ID, null) == null || prefs.getBoolean(KEY_PAUSED, false)) {
            return;
        }
        MiPushMessage message = new MiPushMessage(content, extra);
        send(context, PushMessageReceiver.KIND_ARRIVED, message);
        PendingIntent tap = PendingIntent.getBroadcast(context, NEXT_ID.incrementAndGet(),
                intent(context, PushMessageReceiver.KIND_CLICKED, message), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context).setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentText(content).setContentIntent(tap).setAutoCancel(true).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_TAG, 0, notification);
    }

    private static void send(Context context, String kind, Serializable message) {
        context.sendBroadcast(intent(context, kind, message));
    }

    private static Intent intent(Context context, String kind, Serializable message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        return intent;
    }
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
