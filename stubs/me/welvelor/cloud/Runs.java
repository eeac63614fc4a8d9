// Stand-in for the device cloud's own work over the device connection (not reachable here): it runs a
// scene the app starts, runs the link rules a device report fires, and turns a device's alert into the
// alert history and pushes to its users' push ids (handed to the push service stand-ins).
package me.welvelor.cloud;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrClient;
import me.welvelor.sdk.HekrSDK;
import me.welvelor.sdk.StandInCloud;

/**
 * Set as the SDK stand-in's cloud side; it serves the stand-in the app points at (hekr.cloud.url).
 * Scenes and rules send each device action as appSend through the SDK stand-in; a link rule of triggerType
 * REPORT fires when a device's report makes its conditions (conditionList[].triggerParams, "cmdId" aside:
 * the stand-in's reports carry the command's values) hold that did not hold before.
 */
public class Runs implements StandInCloud {

    private static final Map<String, CloudStandIn> CLOUDS = new HashMap<>(); // url -> cloud
    private static final Runs INSTANCE = new Runs();

    static void register(CloudStandIn cloud) {
        synchronized (CLOUDS) {
            CLOUDS.put(cloud.url(), cloud);
        }
        HekrClient.cloud = INSTANCE;
    }

    private static CloudStandIn cloud() {
        synchronized (CLOUDS) {
            return CLOUDS.get(System.getProperty("hekr.cloud.url"));
        }
    }

    @Override
    public org.json.JSONObject run(org.json.JSONObject message) throws org.json.JSONException {
        CloudStandIn cloud = cloud();
        org.json.JSONObject params = message.optJSONObject("params");
        if (cloud == null || !"sceneExecute".equals(message.optString("action")) || params == null) {
            return null;
        }
        String uid = params.optString("uid");
        JSONObject scene = Devices.of(cloud).scene(uid, params.optString("sceneId"));
        if (scene == null) {
            return new org.json.JSONObject().put("code", 400).put("desc", "no such scene");
        }
        JSONArray tasks = scene.getJSONArray("sceneTaskList");
        JSONArray details = new JSONArray();
        org.json.JSONArray answers = new org.json.JSONArray();
        org.json.JSONObject failed = null;
        for (int i = 0; tasks != null && i < tasks.size(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            if (task.getString("devTid") == null || task.getJSONObject("cmdArgs") == null) {
                continue;
            }
            JSONObject send = new JSONObject();
            for (String key : new String[]{"devTid", "subDevTid", "ctrlKey"}) {
                send.put(key, task.getString(key));
            }
            send.put("data", task.getJSONObject("cmdArgs"));
            org.json.JSONObject answer = appSend(send);
            answers.put(answer);
            failed = failed == null && answer.optInt("code") != 200 ? answer : failed;
            details.add(detail(uid, task, "sceneExecuteAck", answer));
        }
        cloud.messages.recordSceneRun(uid, scene.getString("sceneId"), scene.getString("sceneName"), details);
        return failed != null ? failed : new org.json.JSONObject().put("action", "sceneExecuteResp").put("code", 200)
                .put("params", new org.json.JSONObject(params.toString()).put("answers", answers));
    }

    @Override
    public void reported(String devTid, String before, String after) {
        CloudStandIn cloud = cloud();
        if (cloud == null) {
            return;
        }
        for (String uid : Devices.of(cloud).holders(devTid)) {
            for (JSONObject rule : Rules.of(cloud).rules(uid)) {
                if (rule.getBooleanValue("enabled") && "REPORT".equals(rule.getString("triggerType"))
                        && holds(rule, devTid, after) && !holds(rule, devTid, before)) {
                    JSONArray details = new JSONArray();
                    JSONArray tasks = rule.getJSONArray("iftttTasks");
                    for (int i = 0; tasks != null && i < tasks.size(); i++) {
                        JSONObject task = tasks.getJSONObject(i);
                        if ("APPSEND".equals(task.getString("type"))) {
                            details.add(detail(uid, task, "iftttExecuteAck", appSend(task.getJSONObject("params"))));
                        }
                    }
                    cloud.messages.recordLinkRun(uid, rule.getString("ruleId"), rule.getString("ruleName"), details);
                }
            }
        }
    }

    @Override
    public void alert(String devTid, String content) {
        CloudStandIn cloud = cloud();
        if (cloud == null) {
            return;
        }
        for (String uid : Devices.of(cloud).holders(devTid)) {
            JSONObject device = Devices.of(cloud).find(uid, devTid);
            push(cloud.messages.raiseAlert(uid, devTid, null, device.getString("deviceName"), content));
        }
    }

    /** Hands each push to the push service of its platform, as the cloud's push sender does. */
    public static void push(JSONArray pushes) {
        Context context = HekrSDK.getContext();
        for (int i = 0; i < pushes.size(); i++) {
            JSONObject push = pushes.getJSONObject(i);
            JSONObject message = JSON.parseObject(push.getString("message"));
            String platform = push.getString("platform");
            if ("GETUI".equals(platform)) {
                com.igexin.sdk.PushManager.deliver(context, push.getString("message").getBytes(), "task", push.getString("clientId"));
            } else if ("XIAOMI".equals(platform)) {
                Map<String, String> extra = new HashMap<>();
                message.forEach((key, value) -> extra.put(key, String.valueOf(value)));
                com.xiaomi.mipush.sdk.MiPushClient.deliver(context, message.getString("message"), extra);
            } else if ("HUAWEI".equals(platform)) {
                JSONArray pairs = new JSONArray();
                message.forEach((key, value) -> pairs.add(new JSONObject(java.util.Collections.singletonMap(key, value))));
                com.huawei.android.pushagent.api.PushManager.deliver(context, message.getString("title"), pairs.toJSONString());
            }
        }
    }

    /** Whether the rule's conditions on devTid (all for AND, one for OR) hold for the data values state. */
    private static boolean holds(JSONObject rule, String devTid, String state) {
        JSONObject values = JSON.parseObject(state);
        boolean and = "AND".equals(rule.getString("conditionLogic"));
        boolean any = false;
        JSONArray conditions = rule.getJSONArray("conditionList");
        for (int i = 0; conditions != null && i < conditions.size(); i++) {
            JSONObject condition = conditions.getJSONObject(i);
            if (!devTid.equals(condition.getString("devTid"))) {
                continue;
            }
            boolean holds = true;
            JSONArray params = condition.getJSONArray("triggerParams");
            for (int j = 0; params != null && j < params.size(); j++) {
                JSONObject p = params.getJSONObject(j);
                holds &= "cmdId".equals(p.getString("left")) || compare(values.getString(p.getString("left")), p.getString("operator"), p.getString("right"));
            }
            if (and && !holds) {
                return false;
            }
            any |= holds;
        }
        return any;
    }

    private static boolean compare(String value, String operator, String right) {
        if (value == null) {
            return false;
        }
        int c;
        try {
            c = Double.compare(Double.parseDouble(value), Double.parseDouble(right));
        } catch (NumberFormatException e) {
            c = value.compareTo(right);
        }
        switch (operator) {
            case "==": return c == 0;
            case "!=": return c != 0;
            case ">": return c > 0;
            case ">=": return c >= 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            default: return false;
        }
    }

    /** Sends params {devTid, subDevTid, ctrlKey, data} to its device as appSend; answers the device's answer. */
    private static org.json.JSONObject appSend(JSONObject params) {
        try {
            org.json.JSONObject message = new org.json.JSONObject().put("action", "appSend")
                    .put("params", new org.json.JSONObject(params.toJSONString()));
            return ((HekrClient) Hekr.getHekrClient()).command(message);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** {devName, desc, ack}: the device as the user named it, the task's description, SUCCESS or FAILURE. */
    private static JSONObject detail(String uid, JSONObject task, String ackKey, org.json.JSONObject answer) {
        JSONObject params = task.containsKey("params") ? task.getJSONObject("params") : task;
        JSONObject device = Devices.of(cloud()).find(uid, params.getString("subDevTid") != null ? params.getString("subDevTid") : params.getString("devTid"));
        JSONObject detail = new JSONObject();
        detail.put("devName", device != null ? device.getString("deviceName") : params.getString("devTid"));
        detail.put("desc", task.getString("desc"));
        detail.put(ackKey, answer.optInt("code") == 200 ? "SUCCESS" : "FAILURE");
        return detail;
    }
}
