/*
 * Static facade over the Getui PushManager singleton, holding no state of its own. initialize
 * always starts Getui. On phones where MHPushMessage.isMHPhone() holds, it also registers MiPush
 * on MIUI or requests a Huawei push token on EMUI. openPush and closePush switch Getui and the
 * matching vendor receiver's notification control together. The remaining methods forward straight
 * to PushManager.getInstance().
 */
package me.welvelor.hummingbird.util;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.xiaomi.mipush.sdk.MiPushClient;

import me.welvelor.hummingbird.broadcast.HuaWeiPushReceiver;
import me.welvelor.hummingbird.broadcast.MiPushReceiver;
import me.welvelor.support.utils.Log;

/**
 *
 *  推送初始化助手类
 */
public class PushAgent {

    private static final String TAG = "PushAgent";

    /**
     * MiPush credentials, used only by registerPush in initialize.
     */
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Getui is started before the ROM check, so it runs on every device. The vendor channel is
     * added only when RomUtil reports a non-empty name and isMHPhone() is true.
     */
    public static void initialize(Context context) {
        PushManager.getInstance().initialize(context);
        Log.i(TAG, "初始化个推");

        if (RomUtil.getName() != null && !TextUtils.isEmpty(RomUtil.getName()) && MHPushMessage.isMHPhone()) {
            String rom = RomUtil.getName();
            // ROM names other than "MIUI" and "EMUI" fall through with no vendor registration. The
            // null check above keeps this string switch from throwing.
            switch (rom) {
                case "MIUI":
                    MiPushClient.registerPush(context, APP_ID, APP_KEY);
                    Log.i(TAG, "初始化小米推送");
                    break;
                case "EMUI":
                    // The Huawei class is fully qualified because the simple name PushManager
                    // already refers to the Getui import.
                    com.huawei.android.pushagent.api.PushManager.requestToken(context);
                    Log.i(TAG, "初始化华为推送");
                    break;
            }
        }
    }

    public static String getClientId(Context context) {
        return PushManager.getInstance().getClientid(context);
    }

    public static boolean bindAlias(Context context, String alias) {
        return PushManager.getInstance().bindAlias(context,alias);
    }

    public static boolean unBindAlias(Context context,String alias,boolean isSelf) {
        return PushManager.getInstance().unBindAlias(context,alias,isSelf);
    }

    /**
     * Wraps the single pid in a one-element Tag array. A time-based string is passed as the SDK's
     * third argument, and the SDK's int result is returned unchanged.
     */
    public static int setTag(Context context,String pid) {
        String[] tags = {pid};
        Tag[] tagParam = new Tag[tags.length];

        for(int i = 0; i < tags.length; ++i) {
            Tag t = new Tag();
            t.setName(tags[i]);
            tagParam[i] = t;
        }
        return PushManager.getInstance().setTag(context, tagParam, "" + System.currentTimeMillis());
    }

    /**
     * 打开下发通道
     * @param context：the context
     */
    public static void openPush(Context context) {
        PushManager.getInstance().turnOnPush(context);
        // The two ROM checks are independent, so each vendor receiver is switched only on its own
        // ROM, after Getui.
        if (RomUtil.isEmui()) {
            HuaWeiPushReceiver.huaWeiNotifyControl(context, true);
        }
        if (RomUtil.isMiui()) {
            MiPushReceiver.MiNotifyControl(context, true);
        }
    }

    /**
     * 关闭下发通道
     * @param context： the context
     */
    public static void closePush(Context context) {
        PushManager.getInstance().turnOffPush(context);
        // Mirrors openPush: Getui first, then the vendor receiver for the detected ROM.
        if (RomUtil.isEmui()) {
            HuaWeiPushReceiver.huaWeiNotifyControl(context, false);
        }
        if (RomUtil.isMiui()) {
            MiPushReceiver.MiNotifyControl(context, false);
        }
    }

    /**
     * 检查推送是否已开启
     * @param context: the context
     * @return : 是否已开启
     */
    public static boolean isServerRuning(Context context) {
        return PushManager.getInstance().isPushTurnedOn(context);
    }

    /**
     * 关闭 SDK 服务进程
     * @param context ： the context
     */
    public static void stopPush(Context context) {
        PushManager.getInstance().stopService(context);
    }

    /**
     * 获取 SDK 版本号
     * @param context: the context
     * @return 版本号
     */
    public static String getVersion(Context context) {
        return PushManager.getInstance().getVersion(context);
    }

    /**
     * 设置静默时间
     * @param context：the context
     * @param beginTime：开始时间
     * @param duration：持续时长
     * @return 是否设置成功
     */
    public static boolean setSilentTime(Context context, int beginTime, int duration) {
        return PushManager.getInstance().setSilentTime(context, beginTime, duration);
    }

    /**
     * 回馈推送的回调信息
     * @param context：the context
     * @param taskId：任务 ID
     * @param messageId：消息 ID
     * @param actionId：动作 ID
     * @return 是否回馈信息成功
     */
    public static boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, actionId);
    }
}
