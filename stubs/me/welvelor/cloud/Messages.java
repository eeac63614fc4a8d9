// Stand-in for the device cloud's message centre: news, share history and pending share requests, device
// alerts, scene and link-rule runs, and the push ids bound to each user; all kept in memory.
package me.welvelor.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static me.welvelor.cloud.CloudStandIn.error;
import static me.welvelor.cloud.CloudStandIn.ok;
import static me.welvelor.cloud.CloudStandIn.unauthorized;

/**
 * The entry points (addNews, pushNews, raiseAlert, requestShare, recordShare, recordSceneRun, recordLinkRun) record
 * what happened; the history routes answer it, newest first, a page at a time. pushNews, raiseAlert and
 * requestShare answer the pushes the cloud sends for them: one {platform, clientId, message} per push id
 * the user bound (Runs.push hands them to the push services).
 */
public class Messages {

    private final CloudStandIn cloud;
    private final List<JSONObject> news = new ArrayList<>();
    private final List<JSONObject> shares = new ArrayList<>(); // + grantor
    private final Map<String, JSONObject> shareRequests = new LinkedHashMap<>(); // registerId -> request
    private final List<JSONObject> alerts = new ArrayList<>(); // + uid
    private final List<JSONObject> sceneRuns = new ArrayList<>(); // + uid
    private final List<JSONObject> linkRuns = new ArrayList<>();
    private final Map<String, JSONObject> pushIds = new LinkedHashMap<>(); // clientId -> {uid, platform}

    Messages(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.route("GET", "user/news", c -> {
            JSONObject page = item("result", page(news, null, c));
            page.put("total", news.size());
            return ok(page);
        });
        cloud.route("GET", "newspage/", this::newsPage);
        cloud.route("GET", "user/authorization/history", c -> signedIn(c) ? ok(content(page(shares, "grantor", c))) : unauthorized());
        cloud.route("GET", "user/user/allWarnings", c -> signedIn(c) ? ok(content(page(alerts, "uid", c))) : unauthorized());
        cloud.route("GET", "user/sceneExecuteHistory", c -> signedIn(c) ? ok(content(page(sceneRuns, "uid", c))) : unauthorized());
        cloud.route("GET", "user/rule/iftttExecuteHistory", c -> signedIn(c) ? ok(page(linkRuns, "uid", c)) : unauthorized());
        cloud.route("GET", "user/authorization/reverse", c -> signedIn(c)
                ? ok(page(new ArrayList<>(shareRequests.values()), "grantor", c)) : unauthorized());
        cloud.route("POST", "user/authorization/reverse", c -> answerShareRequest(c, true));
        cloud.route("DELETE", "user/authorization/reverse", c -> answerShareRequest(c, false));
        cloud.route("POST", "user/user/pushTagBind", this::bindPushId);
        cloud.route("POST", "user/user/unbindPushAlias", c -> {
            synchronized (this) {
                pushIds.remove(c.param("clientId"));
            }
            return ok("");
        });
    }

    /** News of the app; its page (infoContent) is served by the stand-in. Answers the news id. */
    public synchronized String addNews(String title, String text) {
        JSONObject item = item("id", UUID.randomUUID().toString());
        item.put("title", title);
        item.put("text", text);
        item.put("infoContent", cloud.url() + "/newspage/" + item.getString("id"));
        item.put("updateTime", System.currentTimeMillis());
        news.add(0, item);
        return item.getString("id");
    }

    /** News of the app (as addNews) and the information push the cloud sends every bound push id for it. */
    public synchronized JSONArray pushNews(String title, String text) {
        JSONObject push = item("pushType", "INFORMATION");
        push.put("url", cloud.url() + "/newspage/" + addNews(title, text));
        push.put("title", title);
        push.put("message", text);
        return pushes(null, push);
    }

    /** A device (or a gateway's sub-device) of the user reported an alert. */
    public synchronized JSONArray raiseAlert(String uid, String devTid, String subDevTid, String deviceName, String content) {
        JSONObject alert = item("uid", uid);
        alert.put("devTid", devTid);
        alert.put("subDevTid", subDevTid);
        alert.put("deviceName", deviceName);
        alert.put("content", content);
        alert.put("reportTime", System.currentTimeMillis());
        alerts.add(0, alert);
        JSONObject push = item("pushType", "DEVICE_ALERT");
        push.put("devTid", devTid);
        if (subDevTid != null) {
            push.put("subDevTid", subDevTid);
        }
        push.put("title", deviceName);
        push.put("message", content);
        return pushes(uid, push);
    }

    /** Another user asks the owner (grantor) for a device; the owner answers in the app. */
    public synchronized JSONArray requestShare(String grantor, String grantee, String granteeName, String devTid, String deviceName) {
        JSONObject request = item("registerId", UUID.randomUUID().toString());
        request.put("grantor", grantor);
        request.put("grantee", grantee);
        request.put("granteeName", granteeName);
        request.put("devTid", devTid);
        request.put("deviceName", deviceName);
        shareRequests.put(request.getString("registerId"), request);
        JSONObject push = item("pushType", "REVERSE_AUTHORIZATION");
        push.put("devTid", devTid);
        return pushes(grantor, push);
    }

    /** The owner shared a device with another user. */
    public synchronized void recordShare(String grantor, String devTid, String deviceName, String grantee, String granteeName) {
        JSONObject share = item("grantor", grantor);
        share.put("devTid", devTid);
        share.put("deviceName", deviceName);
        share.put("granteeUid", grantee);
        share.put("granteeName", granteeName);
        share.put("longCreateTime", System.currentTimeMillis());
        shares.add(0, share);
    }

    /** A scene of the user ran; each detail is {devName, desc, sceneExecuteAck: SUCCESS|FAILURE|PENDING}. */
    public synchronized void recordSceneRun(String uid, String sceneId, String sceneName, JSONArray details) {
        JSONObject run = item("uid", uid);
        run.put("sceneId", sceneId);
        run.put("sceneName", sceneName);
        run.put("executeTime", CloudStandIn.now());
        run.put("sceneTaskExecuteDetails", details);
        sceneRuns.add(0, run);
    }

    /** A link rule of the user ran; each detail is {devName, desc, iftttExecuteAck}. */
    public synchronized void recordLinkRun(String uid, String ruleId, String ruleName, JSONArray details) {
        JSONObject run = item("uid", uid);
        run.put("ruleId", ruleId);
        run.put("ruleName", ruleName);
        run.put("executeTime", CloudStandIn.now());
        boolean result = true;
        for (int i = 0; i < details.size(); i++) {
            result &= "SUCCESS".equals(details.getJSONObject(i).getString("iftttExecuteAck"));
        }
        run.put("result", result);
        run.put("iftttExecuteDetails", details);
        linkRuns.add(0, run);
    }

    private synchronized CloudStandIn.Reply answerShareRequest(CloudStandIn.Call c, boolean agree) {
        JSONObject request = shareRequests.get(c.param("reverseRegisterId"));
        if (!signedIn(c)) {
            return unauthorized();
        }
        if (request == null || !c.uid.equals(request.getString("grantor"))) {
            return error(400, 400, "no such request");
        }
        shareRequests.remove(request.getString("registerId"));
        if (agree) {
            Shares.of(cloud).grant(c.uid, request.getString("devTid"), request.getString("grantee"));
            recordShare(c.uid, request.getString("devTid"), request.getString("deviceName"),
                    request.getString("grantee"), request.getString("granteeName"));
        }
        return ok("");
    }

    private synchronized CloudStandIn.Reply bindPushId(CloudStandIn.Call c) {
        if (!signedIn(c)) {
            return unauthorized();
        }
        JSONObject bound = item("uid", c.uid);
        bound.put("platform", c.param("pushPlatform"));
        pushIds.put(c.param("clientId"), bound);
        return ok("");
    }

    private CloudStandIn.Reply newsPage(CloudStandIn.Call c) {
        String id = c.path.substring("newspage/".length());
        synchronized (this) {
            for (JSONObject item : news) {
                if (item.getString("id").equals(id)) {
                    String html = "<html><head><title>" + item.getString("title") + "</title></head><body><h1>"
                            + item.getString("title") + "</h1><p>" + item.getString("text") + "</p></body></html>";
                    return new CloudStandIn.Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                }
            }
        }
        return error(404, 404, "no such news: " + id);
    }

    /** The pushes of message to the push ids uid bound (every one for null). */
    private JSONArray pushes(String uid, JSONObject message) {
        JSONArray pushes = new JSONArray();
        for (Map.Entry<String, JSONObject> entry : pushIds.entrySet()) {
            if (uid == null || uid.equals(entry.getValue().getString("uid"))) {
                JSONObject push = item("platform", entry.getValue().getString("platform"));
                push.put("clientId", entry.getKey());
                push.put("message", message.toJSONString());
                pushes.add(push);
            }
        }
        return pushes;
    }

    /** The asked-for page of the items whose owner field is the caller. */
    private synchronized JSONArray page(List<JSONObject> items, String owner, CloudStandIn.Call c) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject item : items) {
            if (owner == null || c.uid.equals(item.getString(owner))) {
                mine.add(item);
            }
        }
        return c.page(mine);
    }

    private static JSONObject content(JSONArray items) {
        return item("content", items);
    }

    private static JSONObject item(String key, Object value) {
        JSONObject item = new JSONObject();
        item.put(key, value);
        return item;
    }

    private static boolean signedIn(CloudStandIn.Call c) {
        return c.uid != null;
    }
}
