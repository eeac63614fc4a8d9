// Stand-in for the Getui push SDK (not served): initialize() registers the app with a local client
// id, and deliver() hands a pass-through message on; both reach the app's receiver through a
// package-local broadcast of ACTION_RECEIVE carrying the int extra "action" (10002 client id,
// 10001 payload), as the push service would.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    public static final String ACTION_RECEIVE = "com.igexin.sdk.action.RECEIVE";

    private static final int ACTION_GET_MSG_DATA = 10001;
    private static final int ACTION_GET_CLIENTID = 10002;

    private static final int TAG_SUCCESS = 0;
    private static final int TAG_NOT_INITIALIZED = 20004;
    private static final int TAG_EMPTY = 20006;

    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_PUSH_ON = "push_on";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_SILENT_BEGIN = "silent_begin";
    private static final String KEY_SILENT_DURATION = "silent_duration";

    private static final PushManager INSTANCE = new PushManager();

    private boolean mRunning;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        mRunning = true;
        Intent intent = intent(context, ACTION_GET_CLIENTID);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    /** Null until initialize() has registered the app. */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    public boolean bindAlias(Context context, String alias) {
        if (!mRunning || TextUtils.isEmpty(alias)) {
            return false;
        }
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        SharedPreferences prefs = prefs(context);
        if (!mRunning || !TextUtils.equals(alias, prefs.getString(KEY_ALIAS, null))) {
            return false;
        }
        prefs.edit().remove(KEY_ALIAS).apply();
        return true;
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        if (!mRunning) {
            return TAG_NOT_INITIALIZED;
        }
        if (tags == null || tags.length == 0) {
            return TAG_EMPTY;
        }
        StringBuilder names = new StringBuilder();
        for (Tag tag : tags) {
            if (tag == null || TextUtils.isEmpty(tag.getName())) {
                return TAG_EMPTY;
            }
            names.append(names.length() == 0 ? "" : ",").append(tag.getName());
        }
        prefs(context).edit().putString(KEY_TAGS, names.toString()).apply();
        return TAG_SUCCESS;
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, false).apply();
    }

    public boolean isPushTurnedOn(Context context) {
        return mRunning && prefs(context).getBoolean(KEY_PUSH_ON, true);
    }

    public void stopService(Context context) {
        mRunning = false;
    }

    public String getVersion(Context context) {
        // This is a fixed string, where the library answers its own SDK version.
        return "stand-in";
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        if (beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) {
            return false;
        }
        prefs(context).edit().putInt(KEY_SILENT_BEGIN, beginHour).putInt(KEY_SILENT_DURATION, duration).apply();
        return true;
    }

    /** There is no push cloud behind this stand-in to report the feedback to. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /**
     * Hands a pass-through message to the app's receiver as the push service would. Nothing is
     * delivered before initialize() or while push is turned off.
     */
    public static void deliver(Context context, byte[] payload, String taskId, String messageId) {
        if (!INSTANCE.isPushTurnedOn(context)) {
            return;
        }
        Intent intent = intent(context, ACTION_GET_MSG_DATA);
        intent.putExtra("payload", payload);
        intent.putExtra("taskid", taskId);
        intent.putExtra("messageid", messageId);
        context.sendBroadcast(intent);
    }

    private static Intent intent(Context context, int action) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", action);
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
