// Stand-in for Xiaomi MiPush SDK (not served): registers the app with a local id and hands command
// results and messages on to the app's PushMessageReceiver by a package-local broadcast of
// ACTION_RECEIVE_MESSAGE, as the push service would. deliver() is the entry a start or test uses.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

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

    /** This stand-in posts no notifications of its own, so there are none to clear. */
    public static void clearNotification(Context context) {
    }

    /**
     * Hands a notification message to the app's receiver as the push service would: "arrived", then,
     * when clicked is true, "clicked" (the user tapped it). Nothing is delivered while push is paused
     * or before registerPush.
     */
    public static void deliver(Context context, String content, Map<String, String> extra, boolean clicked) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REG_ID, null) == null || prefs.getBoolean(KEY_PAUSED, false)) {
            return;
        }
        MiPushMessage message = new MiPushMessage(content, extra);
        send(context, PushMessageReceiver.KIND_ARRIVED, message);
        if (clicked) {
            send(context, PushMessageReceiver.KIND_CLICKED, message);
        }
    }

    private static void send(Context context, String kind, Serializable message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
