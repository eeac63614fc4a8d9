// Stand-in for the device cloud's own work over the device connection (not reachable here): it runs a
// scene the app starts, runs the link rules a device report fires or whose time comes, and turns a device's alert
// into the alert history and pushes to its users' push ids (handed to the push service stand-ins).
package me.welvelor.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrClient;
import me.welvelor.sdk.HekrSDK;
import me.welvelor.sdk.StandInCloud;

/**
 * Set as the SDK stand-in's cloud side; it serves the stand-in the app points at (hekr.cloud.url).
 * Scenes and rules send each device action as appSend through the SDK stand-in, run a camera's action (function)
 * through Cameras, wait out their delays and switch rules on or off; a rule's action may run a scene. A link rule of
 * triggerType REPORT fires when a device's report makes its conditions (conditionList[].triggerParams, "cmdId" aside:
 * the stand-in's reports carry the command's values) hold that did not hold before; one of triggerType SCHEDULER
 * fires when the time its cron ("cloudTime") names comes on the cloud's clock.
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
        org.json.JSONArray answers = runScene(cloud, uid, scene);
        for (int i = 0; i < answers.length(); i++) {
            if (answers.getJSONObject(i).optInt("code") != 200) {
                return answers.getJSONObject(i);
            }
        }
        return new org.json.JSONObject().put("action", "sceneExecuteResp").put("code", 200)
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
                    // It runs once the report is delivered, so the app hears the device's states in their order.
                    new Handler(Looper.getMainLooper()).post(() -> runRule(cloud, uid, rule));
                }
            }
        }
    }

    private static void runRule(CloudStandIn cloud, String uid, JSONObject rule) {
        run(cloud, uid, rule.getJSONArray("iftttTasks"), 0, "iftttExecuteAck", new JSONArray(), new org.json.JSONArray(),
                details -> cloud.messages.recordLinkRun(uid, rule.getString("ruleId"), rule.getString("ruleName"), details));
    }

    private static final String[] DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /**
     * Runs a timed rule when the first time after after that its cron names comes on the cloud's clock (looked at each
     * second of the main looper's clock), while it is enabled, and then waits for its next time; as long as the rule is
     * neither changed nor deleted.
     */
    static void schedule(CloudStandIn cloud, String uid, JSONObject rule, long after) {
        Object cron = com.alibaba.fastjson.JSONPath.eval(rule, "$.conditionList[0].triggerParams[0].right");
        long at = "SCHEDULER".equals(rule.getString("triggerType")) && cron != null ? next(cron.toString(), after) : -1;
        if (at < 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (Rules.of(cloud).rules(uid).stream().noneMatch(r -> r == rule)) {
                return;
            } else if (CloudStandIn.now() < at) {
                schedule(cloud, uid, rule, after);
                return;
            } else if (rule.getBooleanValue("enabled")) {
                runRule(cloud, uid, rule);
            }
            schedule(cloud, uid, rule, at);
        }, 1000);
    }

    /** The first time after after that cron names ("ss mm HH dd MM ? yyyy" once, "ss mm HH ? * MON,WED *" weekly), or -1. */
    private static long next(String cron, long after) {
        String[] f = cron.split(" ");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(after);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(f[2]));
        c.set(Calendar.MINUTE, Integer.parseInt(f[1]));
        c.set(Calendar.SECOND, Integer.parseInt(f[0]));
        c.set(Calendar.MILLISECOND, 0);
        if (!"?".equals(f[3])) {
            c.set(Integer.parseInt(f[6]), Integer.parseInt(f[4]) - 1, Integer.parseInt(f[3]));
            return c.getTimeInMillis() > after ? c.getTimeInMillis() : -1;
        }
        for (int i = 0; i < 8; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            if (c.getTimeInMillis() > after && f[5].contains(DAYS[c.get(Calendar.DAY_OF_WEEK) - 1])) {
                return c.getTimeInMillis();
            }
        }
        return -1;
    }

    /** Runs the scene, recording the run once its last task ran; answers its devices' answers given before a first delay. */
    private static org.json.JSONArray runScene(CloudStandIn cloud, String uid, JSONObject scene) {
        org.json.JSONArray answers = new org.json.JSONArray();
        run(cloud, uid, scene.getJSONArray("sceneTaskList"), 0, "sceneExecuteAck", new JSONArray(), answers,
                details -> cloud.messages.recordSceneRun(uid, scene.getString("sceneId"), scene.getString("sceneName"), details));
        return answers;
    }

    /**
     * Runs tasks (a scene's, or a rule's {type, params}) from the from-th on: a device command goes to its device
     * (its answer to answers), a camera's action (function) to Cameras, a link switch (iftttId) enables or disables its
     * rule, a rule's scene task (sceneId) runs the scene, and a delay (time, in seconds) puts the rest off on the main looper's clock. done gets the details.
     */
    private static void run(CloudStandIn cloud, String uid, JSONArray tasks, int from, String ackKey, JSONArray details,
                            org.json.JSONArray answers, Consumer<JSONArray> done) {
        for (int i = from; tasks != null && i < tasks.size(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            JSONObject p = task.containsKey("params") ? task.getJSONObject("params") : task;
            JSONObject data = p.containsKey("data") ? p.getJSONObject("data") : p.getJSONObject("cmdArgs");
            boolean ok;
            if (p.getIntValue("time") > 0) {
                int next = i + 1;
                new Handler(Looper.getMainLooper()).postDelayed(() -> run(cloud, uid, tasks, next, ackKey, details, answers, done),
                        p.getIntValue("time") * 1000L);
                return;
            } else if (p.getString("iftttId") != null) {
                ok = Rules.of(cloud).enable(uid, p.getString("iftttId"), "ENABLE".equals(p.getString("enable")));
            } else if (p.getString("sceneId") != null) {
                JSONObject scene = Devices.of(cloud).scene(uid, p.getString("sceneId"));
                ok = scene != null && runScene(cloud, uid, scene) != null;
            } else if (p.getString("function") != null) {
                ok = cloud.cameras.run(uid, p.getString("devTid"), p.getString("ctrlKey"), p.getString("function")) == 200;
            } else if (p.getString("devTid") != null && data != null) {
                JSONObject send = new JSONObject();
                for (String key : new String[]{"devTid", "subDevTid", "ctrlKey"}) {
                    send.put(key, p.getString(key));
                }
                send.put("data", data);
                org.json.JSONObject answer = appSend(send);
                answers.put(answer);
                ok = answer.optInt("code") == 200;
            } else {
                continue;
            }
            details.add(detail(uid, task, ackKey, ok));
        }
        done.accept(details);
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

    /** {devName, desc, ack}: the device as the user named it (else the task's name), the task's description, SUCCESS or FAILURE. */
    private static JSONObject detail(String uid, JSONObject task, String ackKey, boolean ok) {
        JSONObject params = task.containsKey("params") ? task.getJSONObject("params") : task;
        JSONObject device = Devices.of(cloud()).find(uid, params.getString("subDevTid") != null ? params.getString("subDevTid") : params.getString("devTid"));
        JSONObject custom = task.getJSONObject("customParam");
        JSONObject detail = new JSONObject();
        detail.put("devName", device != null ? device.getString("deviceName") : custom != null ? custom.getString("devName") : params.getString("devTid"));
        detail.put("desc", task.getString("desc"));
        detail.put(ackKey, ok ? "SUCCESS" : "FAILURE");
        return detail;
    }
}
