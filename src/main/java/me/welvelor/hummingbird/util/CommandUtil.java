/*
 * Builds JSON command messages and sends them through the shared Hekr client. startScene sends a
 * scene command with no target device, while deleteSubDevice addresses the gateway and wraps the
 * caller's callback so the answer is reduced to its code. JSON building errors are reported
 * through onError with code -1, and nothing is sent.
 */
package me.welvelor.hummingbird.util;

import android.util.Log;

import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.inter.HekrMsgCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过 Hekr 客户端发送的云端命令：执行场景、删除网关下的子设备。
 */
public class CommandUtil {

    private static final String TAG = "CommandUtil";

    /**
     * 执行场景：把 {"action":"sceneExecute","params":{"sceneId","uid"}} 发给云端，云端把场景的每个设备动作
     * 发给其设备并记下执行历史；全部应答后 callback.onReceived 收到
     * {"action":"sceneExecuteResp","code":200,"params":{"sceneId","uid","answers":[各设备应答]}}；
     * 有设备出错（如离线）时，其余设备照常执行，callback.onError 收到第一个错误。
     */
    public static void startScene(final String sceneId, final String uid, final HekrMsgCallback callback) {
        try {
            JSONObject message = new JSONObject().put("action", "sceneExecute")
                    .put("params", new JSONObject().put("sceneId", sceneId).put("uid", uid));
            Log.i(TAG, "startScene:" + message);
            // Sent without a device id, unlike deleteSubDevice, which addresses its message to the
            // gateway.
            Hekr.getHekrClient().sendMessage(message, callback);
        } catch (JSONException e) {
            callback.onError(-1, e.getMessage());
        }
    }

    /**
     * 删除子设备：命令发给网关 devTid（用网关的 ctrlKey），subDevTid 指明要删的子设备。
     * callback.onReceived 收到的是应答里的 code 字符串，如 "200"（成功）或 "1400018"（网关离线）。
     */
    public static void deleteSubDevice(String randomToken, final String devTid, String subDevTid, String ctrlKey, final HekrMsgCallback callback) {
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonObject.put("action", "devDelete");
            params.put("devTid", devTid);
            params.put("subDevTid", subDevTid);
            params.put("ctrlKey", ctrlKey);
            params.put("randomToken", randomToken);
            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1, e.getMessage());
            }
            // Once building fails nothing is sent, so the callback gets only this error.
            return;
        }
        Log.i(TAG, "deleteSubDevice:" + jsonObject.toString());
        // The wrapper lets callback be null: every relay checks it first, and a null callback
        // simply discards the outcome.
        Hekr.getHekrClient().sendMessage(devTid, jsonObject, new HekrMsgCallback() {
            @Override
            public void onReceived(String msg) {
                if (callback == null) {
                    return;
                }
                // An answer without a code is passed on as is.
                String code = msg;
                try {
                    JSONObject answer = new JSONObject(msg);
                    if (answer.has("code")) {
                        // The code is turned into text whatever its JSON type, so a numeric 200
                        // reaches the caller as "200".
                        code = String.valueOf(answer.get("code"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is also passed on unchanged as the code.
                    Log.i(TAG, "deleteSubDevice: answer is not JSON:" + msg);
                }
                callback.onReceived(code);
            }

            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onTimeout();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
            }
        });
    }
}
