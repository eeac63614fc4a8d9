// Stand-in for the device cloud's link-rule service ("if this then that"): each user's rules kept in
// memory, on the v2 paths (rule/iftttRule_v2, rule/iftttRuleSort) and the v1 path (rule/iftttRule).
// Rules that device reports fire, or whose time comes, are run by Runs. The products' protocol templates,
// which the scene and rule screens read, are kept here too (added with addTemplate).
package me.welvelor.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Rules {

    private final CloudStandIn cloud;
    private final Map<String, Map<String, JSONObject>> rules = new HashMap<>(); // uid -> ruleId -> rule
    private final Map<String, JSONObject> templates = new HashMap<>(); // ppk -> protocol template
    private final Map<String, String> deleteKeys = new HashMap<>(); // ruleId -> randomKey asked for
    /** Rules a scene uses: deleting one asks for a confirmation key first. */
    public final List<String> usedInScenes = new ArrayList<>();

    Rules(CloudStandIn cloud) {
        this.cloud = cloud;
        for (String path : new String[]{"user/rule/iftttRule_v2", "user/rule/iftttRule"}) {
            cloud.route("GET", path, this::list);
            cloud.route("POST", path, this::create);
            cloud.route("PUT", path, this::update);
        }
        cloud.route("DELETE", "user/rule/iftttRule", this::delete);
        cloud.route("PATCH", "user/rule/iftttRuleSort", this::sort);
        cloud.route("GET", "console/api/v1/protocol", this::template);
    }

    public static Rules of(CloudStandIn cloud) {
        return cloud.rules;
    }

    /** A product's protocol template, answered by its productPublicKey. */
    public synchronized void addTemplate(String ppk, JSONObject template) {
        templates.put(ppk, template);
    }

    /** Whether product ppk is known (has a template). */
    synchronized boolean hasTemplate(String ppk) {
        return templates.containsKey(ppk);
    }

    /**
     * Gives product ppk (of mid) a template of the one field its quick control uses: command cmdId ("Set DESC") sets it
     * (frameType 2) and command cmdId + 1 ("DESC reported") reports it (frameType 1), both for scenes and rules. Its
     * values 0, 1, ... mean means (two make a switch, more a list).
     */
    public void addTemplate(String ppk, String mid, int cmdId, String name, String desc, String... means) {
        JSONObject field = new JSONObject().fluentPut("name", name).fluentPut("desc", desc).fluentPut("dataType", "NUMBER")
                .fluentPut("dataLength", 1).fluentPut("minValue", 0).fluentPut("maxValue", means.length - 1).fluentPut("usedForIFTTT", true);
        JSONArray values = new JSONArray();
        for (int i = 0; means.length > 2 && i < means.length; i++) {
            values.add(new JSONObject().fluentPut("value", i).fluentPut("desc", means[i]));
        }
        field.fluentPut("minValueMean", means[0]).fluentPut("maxValueMean", means[means.length - 1]).fluentPut("enumeration", values);
        JSONObject protocol = new JSONObject();
        for (int frameType = 1; frameType <= 2; frameType++) {
            int id = frameType == 2 ? cmdId : cmdId + 1;
            protocol.put(String.valueOf(id), new JSONObject().fluentPut("cmdId", id).fluentPut("cmdTag", (frameType == 2 ? "set_" : "report_") + name)
                    .fluentPut("desc", frameType == 2 ? "Set " + desc : desc + " reported").fluentPut("frameType", frameType)
                    .fluentPut("usedForIFTTT", true).fluentPut("fields", new JSONArray().fluentAdd(field)));
        }
        addTemplate(ppk, new JSONObject().fluentPut("mid", mid).fluentPut("workModeType", "JSON_CTRL").fluentPut("protocol", protocol));
    }

    /** The user's rules as stored, in their sort order. */
    public synchronized List<JSONObject> rules(String uid) {
        List<JSONObject> list = new ArrayList<>(rules.getOrDefault(uid, new LinkedHashMap<>()).values());
        list.sort(Comparator.comparingInt(rule -> rule.getIntValue("ruleSort")));
        return list;
    }

    /** A scene's link switch: enables or disables rule ruleId of uid; false when uid has no such rule. */
    public synchronized boolean enable(String uid, String ruleId, boolean enabled) {
        JSONObject rule = rules.getOrDefault(uid, new HashMap<>()).get(ruleId);
        if (rule != null) {
            rule.put("enabled", enabled);
        }
        return rule != null;
    }

    private synchronized CloudStandIn.Reply list(CloudStandIn.Call call) {
        if (call.uid == null) {
            return CloudStandIn.unauthorized();
        }
        return CloudStandIn.ok(call.page(rules(call.uid)));
    }

    private synchronized CloudStandIn.Reply create(CloudStandIn.Call call) {
        if (call.uid == null) {
            return CloudStandIn.unauthorized();
        }
        JSONObject rule = addRule(call.uid, call.json());
        return rule == null ? CloudStandIn.error(400, 6400038, "rule name exists") : CloudStandIn.ok(rule);
    }

    /** Gives uid the rule (enabled unless it says otherwise); answers it as kept, or null when its name is taken. */
    public synchronized JSONObject addRule(String uid, JSONObject rule) {
        String name = rule.getString("ruleName");
        Map<String, JSONObject> mine = rules.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        for (JSONObject other : mine.values()) {
            if (name != null && name.equals(other.getString("ruleName"))) {
                return null;
            }
        }
        String ruleId = UUID.randomUUID().toString().replace("-", "");
        rule.put("ruleId", ruleId);
        rule.put("uid", uid);
        rule.put("ruleSort", mine.size() + 1);
        rule.put("createTime", System.currentTimeMillis());
        if (!rule.containsKey("enabled")) {
            rule.put("enabled", true);
        }
        mine.put(ruleId, rule);
        Runs.schedule(cloud, uid, rule, CloudStandIn.now());
        return rule;
    }

    private synchronized CloudStandIn.Reply update(CloudStandIn.Call call) {
        JSONObject old = find(call);
        if (old == null) {
            return CloudStandIn.error(404, 6400004, "no such rule");
        }
        JSONObject rule = call.json();
        for (String kept : new String[]{"ruleId", "uid", "ruleSort", "createTime"}) {
            rule.put(kept, old.get(kept));
        }
        rule.put("enabled", Boolean.parseBoolean(call.query.getOrDefault("enable", old.getString("enabled"))));
        rule.put("updateTime", System.currentTimeMillis());
        rules.get(call.uid).put(old.getString("ruleId"), rule);
        Runs.schedule(cloud, call.uid, rule, CloudStandIn.now());
        return CloudStandIn.ok(rule);
    }

    /** Deletes at once, or for a rule a scene uses answers a randomKey to send back as randomToken. */
    private synchronized CloudStandIn.Reply delete(CloudStandIn.Call call) {
        JSONObject rule = find(call);
        if (rule == null) {
            return CloudStandIn.error(404, 6400004, "no such rule");
        }
        String ruleId = rule.getString("ruleId");
        String token = call.query.get("randomToken");
        if (usedInScenes.contains(ruleId) && (token == null || !token.equals(deleteKeys.get(ruleId)))) {
            String key = UUID.randomUUID().toString();
            deleteKeys.put(ruleId, key);
            JSONObject json = new JSONObject();
            json.put("randomKey", key);
            return CloudStandIn.ok(json);
        }
        deleteKeys.remove(ruleId);
        usedInScenes.remove(ruleId);
        rules.get(call.uid).remove(ruleId);
        return CloudStandIn.ok("");
    }

    private synchronized CloudStandIn.Reply sort(CloudStandIn.Call call) {
        Map<String, JSONObject> mine = rules.get(call.uid);
        JSONArray list = call.json().getJSONArray("requestList");
        if (mine == null || list == null) {
            return CloudStandIn.error(400, 400, "no rules to sort");
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            JSONObject rule = mine.get(item.getString("ruleId"));
            if (rule != null) {
                rule.put("ruleSort", item.getIntValue("ruleSort"));
            }
        }
        return CloudStandIn.ok("");
    }

    private JSONObject find(CloudStandIn.Call call) {
        Map<String, JSONObject> mine = call.uid == null ? null : rules.get(call.uid);
        return mine == null ? null : mine.get(call.query.get("ruleId"));
    }

    /** The template of the product, with its ETag (the cloud answers 304 for the current one). */
    private synchronized CloudStandIn.Reply template(CloudStandIn.Call call) {
        JSONObject template = templates.get(call.query.get("ppk"));
        if (template == null) {
            return CloudStandIn.error(404, 404, "no protocol for " + call.query.get("ppk"));
        }
        String text = template.toJSONString();
        String etag = Integer.toHexString(text.hashCode());
        if (etag.equals(call.headers.get("if-none-match"))) {
            return new CloudStandIn.Reply(304, new byte[0], "application/json");
        }
        CloudStandIn.Reply reply = new CloudStandIn.Reply(200, text.getBytes(StandardCharsets.UTF_8), "application/json");
        reply.headers.put("ETag", etag);
        return reply;
    }
}
