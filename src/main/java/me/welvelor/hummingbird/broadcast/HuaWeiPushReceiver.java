/*
 * Receives the Huawei push agent's callbacks. It stores the device token for later use and
 * forwards notification events as an Intent tagged channelType 2 through
 * MHPushMessage.onMessageClick. Static helpers cancel notifications and switch receipt of push
 * messages on or off.
 */
package me.welvelor.hummingbird.broadcast;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.huawei.android.pushagent.api.PushManager;
import com.ixronex.library_okhttp.okhttpnet.bean.Global;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import me.welvelor.hummingbird.util.MHPushMessage;
import me.welvelor.support.utils.Log;

/**
 * 华为推送事件接收
 */
public class HuaWeiPushReceiver extends PushEventReceiver {
    private final static String TAG = "PushEventReceiver";

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // An empty token is ignored; otherwise it is kept both in Global and in SpCache under
        // "huaWeiToken".
        if (!TextUtils.isEmpty(token)) {
            //将token放至全局变量以及sp
            Global.huaWeiToken = token;
            SpCache.init(context);
            SpCache.putString("huaWeiToken", token);
            Log.i(TAG,"华为将token放至全局变量以及sp:"+token);
        }
    }


    @Override
    public boolean onPushMsg(Context context, byte[] pushMsgBytes, Bundle bundle) {
        // Returning false leaves pass-through messages unhandled here.
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // On open or button click, the notification whose id is in "pushNotifyId" is cancelled; 0
        // means no id was given.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int pushIdNotify = extras.getInt("pushNotifyId", 0);
            if(pushIdNotify != 0){
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(pushIdNotify);
            }
        }
        // Every event, not only opens, is forwarded with all its extras and channelType 2, the
        // case HekrPushReceiver reads "pushMsg" from.
        Intent intent = new Intent();
        intent.putExtras(extras);
        intent.putExtra("channelType",2);
        MHPushMessage.onMessageClick(context,intent);
        super.onEvent(context, event, extras);
    }

    public static void clearAllNotify(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public static void clearIdNotify(Context context,int pushIdNotify){
        if(pushIdNotify != 0){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(pushIdNotify);
        }
    }

    /**
     * One flag drives both notification messages and pass-through messages, so they are always
     * enabled or disabled together.
     */
    public static void huaWeiNotifyControl(Context context,boolean isOpen){
        PushManager.enableReceiveNotifyMsg(context, isOpen); // 参数为false 表示不接受点亮等通知栏消息
        PushManager.enableReceiveNormalMsg(context, isOpen); // 参数为false 表示不接受透传消息

    }
}
