/*
 * Handles push broadcasts by switching on the int "action" extra. Action 10001 turns the "payload"
 * bytes into a string and passes it to MHPushMessage.onMessageClick, wrapped in a new Intent with
 * channelType 0. Action 10002 stores the "clientid" in Global.clientId and in SpCache. It then
 * sets a push tag from the AppId in the raw config file, logs the result code through
 * showSetTagResult and binds an alias unless the ROM is MIUI. The static helpers cancel this app's
 * notifications, either by id or all at once.
 */
package me.welvelor.hummingbird.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixronex.library_okhttp.okhttpnet.bean.Global;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.util.MHPushMessage;
import me.welvelor.hummingbird.util.PushAgent;
import me.welvelor.hummingbird.util.PushTagUtil;
import me.welvelor.hummingbird.util.RomUtil;
import me.welvelor.sdk.utils.HekrCommonUtil;
import me.welvelor.support.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiPushReceiver extends BroadcastReceiver {
    private static final String TAG = "GeTuiPushReceiver";
    public GeTuiPushReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            // A missing intent or extras bundle ends the call with nothing done.
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // Bundle.getInt yields 0 when "action" is absent, which lands in default and is
            // ignored.
            switch (bundle.getInt("action")) {
                case 10001 :
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");

                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");

                    if (payload != null) {
                        // Decodes with the platform default charset; an empty result is dropped
                        // without logging.
                        String data = new String(payload);
                        if (!TextUtils.isEmpty(data)) {
                            Log.i(TAG, "推送数据:" + data);
                            // The new Intent only carries "data" and "channelType" to
                            // onMessageClick; it is never started here.
                            Intent openUrlIntent = new Intent();
                            openUrlIntent.putExtra("data",data);
                            openUrlIntent.putExtra("channelType", 0);
                            MHPushMessage.onMessageClick(context, openUrlIntent);
                        }
                    }
                    break;

                case 10002 :
                    // 获取ClientID(CID)
                    String cid = bundle.getString("clientid");
                    // An empty client id skips the caching, but the tag and alias steps below
                    // still run.
                    if(!TextUtils.isEmpty(cid)){
                        //将cid放至全局变量保证每次调用

                        Global.clientId = cid;
                        SpCache.init(context);
                        SpCache.putString("clientid", cid);
                        Log.i(TAG, "个推将clientId放至全局变量以及sp:" + cid);
                    }
                    String config= HekrCommonUtil.convertStreamToString(context, R.raw.config);
                    JSONObject hekrAppId ;
                    try {
                        // If the config lacks a "Hekr" object, no tag is set; malformed JSON or a
                        // missing AppId raises JSONException, which is printed and does not stop
                        // the alias step.
                        hekrAppId = new JSONObject(config);
                        if(hekrAppId.has("Hekr")){
                            String appId = hekrAppId.getJSONObject("Hekr").getString("AppId");
                            showSetTagResult(PushAgent.setTag(context, appId));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(!RomUtil.isMiui()) {
                        PushTagUtil.bindAlias(TAG,context);
                    }
                    break;
                default :
                    break;
            }
    }
    /**
     * Translates a tag result code into log text, and any code not listed keeps "ERROR". It only
     * logs and never throws or returns a value.
     */
    public void showSetTagResult(int code) {
        String text = "ERROR";
        switch (code) {
            case 0: {
                text = "设置tag成功";
                break;
            }
            case 20001: {
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            }
            case 20002: {
                text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                break;
            }
            case 20003: {
                text = "设置标签失败, 标签重复";
                break;
            }
            case 20004: {
                text = "设置标签失败, 服务未初始化成功";
                break;
            }
            case 20005: {
                text = "设置标签失败, 未知异常";
                break;
            }
            case 20006: {
                text = "设置标签失败, tag 为空";
                break;
            }
            case 20008: {
                text = "还未登陆成功";
                break;
            }
            case 20009: {
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            }
            case 20010: {
                text = "已存 tag 超过限制";
                break;
            }
            default:
                break;
        }

        Log.i(TAG,"个推" +text);
    }
    /**
     * 清除通知栏中指定id的消息。
     */
    public static void clearNotify(Context context,int notifyID) {
        // Per NotificationManager.cancel(int), only a notification this app posted with that id
        // and no tag is removed.
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyID);
    }

    /**
     * Removes every notification this app has posted, whatever its id.
     */
    public static void clearAllNotify(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
