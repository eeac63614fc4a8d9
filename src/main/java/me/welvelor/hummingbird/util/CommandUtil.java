package me.welvelor.hummingbird.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.dbhelper.SceneCacheUtil;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.inter.HekrMsgCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过 Hekr 客户端发送的云端命令：执行场景、删除网关下的子设备。
 */
public class CommandUtil {

    private static final String TAG = "CommandUtil";

    /**
     * 执行场景：场景（取自场景缓存）的每个设备动作作为 appSend 发给其设备，全部应答后
     * callback.onReceived 收到 {"action":"sceneExecuteResp","code":200,"params":{"sceneId","uid","answers":[各设备应答]}}；
     * 有设备出错（如离线）时，其余设备照常执行，callback.onError 收到第一个错误。
     */
    public static void startScene(final String sceneId, final String uid, final HekrMsgCallback callback) {
        new SceneCacheUtil().queryBySceneId(sceneId, new SceneCacheUtil.GetScene() {
            @Override
            public void getFail(Throwable error) {
                callback.onError(-1, "no such scene: " + sceneId);
            }

            @Override
            public void getScene(SceneBean scene) {
                List<SceneBean.SceneTaskListBean> tasks = new ArrayList<>();
                for (SceneBean.SceneTaskListBean task : scene.getSceneTaskList()) {
                    if (!TextUtils.isEmpty(task.getDevTid()) && task.getCmdArgs() != null) {
                        tasks.add(task);
                    }
                }
                runTasks(sceneId, uid, tasks, callback);
            }

            @Override
            public void getSceneBeanList(List<SceneBean> sceneList) {
            }
        });
    }

    private static void runTasks(String sceneId, String uid, List<SceneBean.SceneTaskListBean> tasks, final HekrMsgCallback callback) {
        final JSONObject answer = new JSONObject();
        final JSONArray answers = new JSONArray();
        final int[] left = {tasks.size()};
        final Object[] error = {null, null};
        try {
            answer.put("action", "sceneExecuteResp");
            answer.put("code", 200);
            answer.put("params", new JSONObject().put("sceneId", sceneId).put("uid", uid).put("answers", answers));
            for (SceneBean.SceneTaskListBean task : tasks) {
                JSONObject params = new JSONObject().put("ctrlKey", task.getCtrlKey()).put("devTid", task.getDevTid())
                        .put("data", new JSONObject(task.getCmdArgs().toJSONString()));
                if (!TextUtils.isEmpty(task.getSubDevTid())) {
                    params.put("subDevTid", task.getSubDevTid());
                }
                JSONObject message = new JSONObject().put("action", "appSend").put("params", params);
                Log.i(TAG, "startScene:" + message);
                Hekr.getHekrClient().sendMessage(task.getDevTid(), message, new HekrMsgCallback() {
                    @Override
                    public void onReceived(String msg) {
                        try {
                            answers.put(new JSONObject(msg));
                        } catch (JSONException e) {
                            answers.put(msg);
                        }
                        done();
                    }

                    @Override
                    public void onTimeout() {
                        onError(-1, "timeout");
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (error[0] == null) {
                            error[0] = errorCode;
                            error[1] = message;
                        }
                        done();
                    }

                    private void done() {
                        if (--left[0] > 0) {
                            return;
                        }
                        if (error[0] != null) {
                            callback.onError((Integer) error[0], (String) error[1]);
                        } else {
                            callback.onReceived(answer.toString());
                        }
                    }
                });
            }
        } catch (JSONException e) {
            callback.onError(-1, e.getMessage());
            return;
        }
        if (tasks.isEmpty()) {
            callback.onReceived(answer.toString());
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
            return;
        }
        Log.i(TAG, "deleteSubDevice:" + jsonObject.toString());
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
                        code = String.valueOf(answer.get("code"));
                    }
                } catch (JSONException e) {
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
