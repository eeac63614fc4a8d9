// Stand-in for the Huawei push agent SDK (not served): the app's receiver base; PushManager's
// broadcasts (token, notification event) are handed on to the matching callback.
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public class PushEventReceiver extends BroadcastReceiver {

    static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";

    static final String EXTRA_TOKEN = "device_token";
    static final String EXTRA_EVENT = "event_type";
    static final String EXTRA_OPEN_APP = "open_app";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        } else if (ACTION_EVENT.equals(action)) {
            String event = intent.getStringExtra(EXTRA_EVENT);
            onEvent(context, PushReceiver.Event.valueOf(event), extras);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent.getBooleanExtra(EXTRA_OPEN_APP, false) && launch != null) {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    /** Pass-through messages: never called here, as the stand-in cloud sends none. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }
}
