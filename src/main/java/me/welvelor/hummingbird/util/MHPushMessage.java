/*
 * Uses the detected ROM to decide whether the vendor push path applies, and passes a prepared push
 * intent on to HekrPushReceiver.
 */
package me.welvelor.hummingbird.util;

import android.content.Context;
import android.content.Intent;

import me.welvelor.hummingbird.broadcast.HekrPushReceiver;

/**
 * 小米（MIUI）/华为（EMUI）推送的接入判断与消息转发。
 */
public class MHPushMessage {

    /**
     * 是否为使用厂商推送通道的手机（小米或华为）。
     */
    public static boolean isMHPhone() {
        return RomUtil.isMiui() || RomUtil.isEmui();
    }

    /**
     * 把各推送通道整理好的消息（带 channelType）交给 HekrPushReceiver 统一处理。
     */
    public static void onMessageClick(Context context, Intent intent) {
        // setClass makes this an explicit broadcast to HekrPushReceiver; the intent's action and
        // extras are left as they are.
        intent.setClass(context, HekrPushReceiver.class);
        context.sendBroadcast(intent);
    }
}
