/*
 * Handles callbacks from the Xiaomi push SDK. A tapped notification opens HomeActivity and passes
 * the message extras, as JSON, to MHPushMessage.onMessageClick. A successful registration result
 * stores the registration id in Global.mRegId and in SpCache, then calls PushTagUtil.bindAlias.
 * Alias and account command results only update the matching instance field and write a log line.
 * Two static helpers clear notifications and pause or resume pushing through MiPushClient.
 */
package me.welvelor.hummingbird.broadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixronex.library_okhttp.okhttpnet.bean.Global;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.util.MHPushMessage;
import me.welvelor.hummingbird.util.PushTagUtil;
import me.welvelor.support.utils.Log;

import org.json.JSONObject;

public class MiPushReceiver extends PushMessageReceiver {

    private static final String TAG = "MiPushReceiver";
    /**
     * Registration id taken from the first command argument of the last successful register result
     * this instance received.
     */
    private String mRegId;
    /**
     * Alias from the last successful set or unset alias result on this instance, or null if there
     * has been none.
     */
    private String mAlias;
    /**
     * Account from the last successful set or unset account result on this instance, or null if
     * there has been none.
     */
    private String mAccount;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.i( "MiPushReceiver","onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.i("MiPushReceiver","onNotificationMessageClicked is called. " + message.toString());
        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called with the receiver's
        // context rather than an Activity. The activity opens whether or not the message carries
        // extras.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Intent messageIntent = new Intent();
        // Without extras only HomeActivity opens. With extras, the map is serialized to a JSON
        // string under "miMessageClick" and channelType is set to 1 beside it before the intent
        // goes to MHPushMessage.
        if(message.getExtra() != null) {
            // The cast assumes the SDK hands back its extras as a HashMap.
            messageIntent.putExtra("miMessageClick", new JSONObject((HashMap) message.getExtra()).toString());
            messageIntent.putExtra("channelType", 1);
            MHPushMessage.onMessageClick(context, messageIntent);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v("MiPushReceiver","onNotificationMessageArrived is called." + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v("MiPushReceiver","onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the first argument is used. A null or empty argument list yields null, so a
        // successful register result with no arguments sets mRegId to null and skips the global
        // and SharedPreferences writes below.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mRegId = cmdArg1;
                String cid = mRegId;
                // A null or empty id is not stored, but bindAlias below still runs after any
                // successful registration.
                if (!TextUtils.isEmpty(cid)) {
                    Global.mRegId = cid;
                    SpCache.init(context);
                    SpCache.putString("mRegId",cid);
                    Log.i(TAG,"小米将mRegId放至全局变量以及sp:"+cid);
                }
                PushTagUtil.bindAlias(TAG,context);
            } else {
                Log.i(TAG,"mRegId注册失败");
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            String log;
            // On failure mAlias is not updated, so the failure log shows the alias from this
            // instance's last success, or null.
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAlias = cmdArg1;
                log = TextUtils.concat("小米绑定别名成功:", mAlias).toString();
            } else {
                log = TextUtils.concat("小米绑定别名失败:", mAlias).toString();
            }
            Log.i(TAG,log);
        } else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {
            String log;
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                // A successful unset also stores its argument in mAlias, so mAlias holds the last
                // alias acted on, not necessarily one that is still bound.
                mAlias = cmdArg1;
                log = TextUtils.concat("小米解绑别名成功:", mAlias).toString();
            } else {
                log = TextUtils.concat("小米解绑别名失败:", mAlias).toString();
            }
            Log.i(TAG,log);
        } else if (MiPushClient.COMMAND_SET_ACCOUNT.equals(command)) {
            String log;
            // Same pattern as the alias branches: success records the argument in mAccount, and
            // failure logs the previous value.
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAccount = cmdArg1;
                log = TextUtils.concat("小米绑定userAccount成功:", mAccount).toString();
            } else {
                log = TextUtils.concat("小米绑定userAccount失败:", mAccount).toString();
            }
            Log.i(TAG,log);
        } else if (MiPushClient.COMMAND_UNSET_ACCOUNT.equals(command)) {
            String log;
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mAccount = cmdArg1;
                log = TextUtils.concat("小米解绑userAccount成功:", mAccount).toString();
            } else {
                log = TextUtils.concat("小米解绑userAccount失败:", mAccount).toString();
            }
            Log.i(TAG,log);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v("MiPushReceiver","onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mRegId = cmdArg1;
            }
        }
    }

    /**
     * Delegates to MiPushClient.clearNotification to remove this app's push notifications.
     */
    public static void clearAllNotify(Context context){
        MiPushClient.clearNotification(context);
    }
    /**
     * Passing true resumes pushing and false pauses it; both calls pass null as the second
     * argument to MiPushClient.
     */
    public static void MiNotifyControl(Context context,boolean isOpen){
        if (isOpen) {
            MiPushClient.resumePush(context,null);
        } else {
            MiPushClient.pausePush(context,null);
        }

    }
}
