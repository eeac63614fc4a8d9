// Stand-in for the device cloud's device and scene API (user/device/common, user/updateSort, user/folder/device,
// user/scene): each user's devices and scenes kept in memory.
package me.welvelor.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import me.welvelor.sdk.StandInDevice;

/**
 * A device is the JSON the app reads (devTid, ctrlKey, mid, productPublicKey, deviceName, devType,
 * workModeType, quickOperationConfigList, ...; the app needs mid and productPublicKey) kept per user; showType "MAIN" makes it a common device (home
 * screen). Answers add what the device itself tells: online (and the gateway's, parentOnline) and
 * the quick control's value, from the SDK stand-in's device of the same devTid.
 */
public class Devices {

    private static final Map<CloudStandIn, Devices> ALL = Collections.synchronizedMap(new WeakHashMap<CloudStandIn, Devices>());

    private final Map<String, List<JSONObject>> devices = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> scenes = new LinkedHashMap<>();

    static void register(CloudStandIn cloud) {
        Devices d = new Devices();
        ALL.put(cloud, d);
        cloud.route("GET", "user/device/common", c -> d.signedIn(c) ? CloudStandIn.ok(d.common(c.uid)) : denied());
        cloud.route("POST", "user/device/common", c -> d.signedIn(c) ? d.setShowType(c.uid, c.json().getJSONArray("requestList"), "MAIN") : denied());
        cloud.route("DELETE", "user/device/common", c -> {
            if (!d.signedIn(c)) {
                return denied();
            }
            JSONObject one = new JSONObject();
            one.put("devTid", c.param("devTid"));
            one.put("subDevTid", c.param("subDevTid"));
            JSONArray list = new JSONArray();
            list.add(one);
            return d.setShowType(c.uid, list, "COMMON");
        });
        cloud.route("PATCH", "user/updateSort", c -> d.signedIn(c) ? d.sort(c.uid, c.json().getJSONArray("requestList")) : denied());
        cloud.route("GET", "user/folder/device", c -> d.signedIn(c) ? CloudStandIn.ok(d.folders(c.uid)) : denied());
        cloud.route("GET", "user/scene", c -> d.signedIn(c) ? CloudStandIn.ok(d.scenes(c.uid)) : denied());
        d.registerScenes(cloud);
    }

    /** The devices and scenes of the cloud stand-in cloud. */
    public static Devices of(CloudStandIn cloud) {
        return ALL.get(cloud);
    }

    /** Gives uid the device (a copy); returns that copy's devTid. */
    public synchronized String addDevice(String uid, JSONObject device) {
        JSONObject d = JSON.parseObject(device.toJSONString());
        if (d.getString("devTid") == null) {
            d.put("devTid", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        }
        if (d.getString("ownerUid") == null) {
            d.put("ownerUid", uid);
        }
        if (d.getString("showType") == null) {
            d.put("showType", "COMMON");
        }
        d.put("deviceSort", list(devices, uid).size());
        list(devices, uid).add(d);
        return d.getString("devTid");
    }

    // ------------------------------------------------------------------ binding (provisioning)

    /**
     * Binds a device (new to the cloud, or already uid's) to uid as a home-screen device with a ctrlKey;
     * answers null, or the owning user when another user has it bound.
     */
    public synchronized String bind(String uid, JSONObject device) {
        for (Map.Entry<String, List<JSONObject>> mine : devices.entrySet()) {
            for (JSONObject d : mine.getValue()) {
                if (d.getString("devTid").equals(device.getString("devTid"))) {
                    return mine.getKey().equals(uid) ? null : mine.getKey();
                }
            }
        }
        JSONObject d = JSON.parseObject(device.toJSONString());
        if (d.getString("ctrlKey") == null) {
            d.put("ctrlKey", UUID.randomUUID().toString().replace("-", ""));
        }
        d.put("showType", "MAIN");
        addDevice(uid, d);
        return null;
    }

    /** Renames uid's device devTid (a sub-device by its own devTid); false when uid has no such device. */
    public synchronized boolean rename(String uid, String devTid, String name) {
        for (JSONObject d : list(devices, uid)) {
            if (d.getString("devTid").equals(devTid)) {
                d.put("deviceName", name);
                return true;
            }
        }
        return false;
    }

    /** Puts uid's devices named in requestList into the folder folderName (the user's folder of that name, else a new one). */
    public synchronized JSONObject putInFolder(String uid, String folderName, JSONArray requestList) {
        String id = null;
        for (JSONObject d : list(devices, uid)) {
            if (folderName.equals(d.getString("folderName")) && d.getString("folderId") != null) {
                id = d.getString("folderId");
            }
        }
        id = id != null ? id : UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        for (int i = 0; requestList != null && i < requestList.size(); i++) {
            JSONObject d = find(uid, requestList.getJSONObject(i));
            if (d != null) {
                d.put("folderId", id);
                d.put("folderName", folderName);
            }
        }
        return new JSONObject().fluentPut("folderId", id).fluentPut("folderName", folderName);
    }

    /** Gives uid the scene (a copy, shown on the home screen unless its showType says otherwise). */
    public synchronized void addScene(String uid, JSONObject scene) {
        JSONObject s = JSON.parseObject(scene.toJSONString());
        if (s.getString("sceneId") == null) {
            s.put("sceneId", UUID.randomUUID().toString());
        }
        if (s.getString("showType") == null) {
            s.put("showType", "MAIN");
        }
        s.put("uid", uid);
        s.put("sceneSort", list(scenes, uid).size());
        list(scenes, uid).add(s);
    }

    /** A small demo home for uid: a switch, a curtain and a sensor, all common devices. */
    public static void seedDemo(CloudStandIn cloud, String uid) {
        Devices d = of(cloud);
        String page = "',androidH5Page:'" + cloud.url() + "/h5/ppk-demo-switch/index.html";
        d.addDevice(uid, JSON.parseObject("{deviceName:'Desk lamp',mid:'demoSwitch',productPublicKey:'ppk-demo-switch" + page + "',folderName:'Study',devType:'INDEPENDENT',workModeType:'JSON_CTRL',"
                + "showType:'MAIN',quickOperationConfigList:[{cmdId:1,functionType:'SHOW_CONTROL',param:'sw',value:'OFF',"
                + "contents:[{ctrlType:'ON',value:1},{ctrlType:'OFF',value:0}]}]}"));
        d.addDevice(uid, JSON.parseObject("{deviceName:'Curtain',mid:'demoCurtain',productPublicKey:'ppk-demo-curtain',folderName:'Living room',devType:'INDEPENDENT',workModeType:'JSON_CTRL',"
                + "showType:'MAIN',quickOperationConfigList:[{cmdId:2,functionType:'CONTROL',param:'motor',showType:'ON',"
                + "contents:[{ctrlType:'ON',value:1},{ctrlType:'STOP',value:2},{ctrlType:'OFF',value:0}]},"
                + "{cmdId:2,functionType:'CONTROL',param:'motor',showType:'STOP',contents:[{ctrlType:'STOP',value:2}]},"
                + "{cmdId:2,functionType:'CONTROL',param:'motor',showType:'OFF',contents:[{ctrlType:'OFF',value:0}]}]}"));
        d.addDevice(uid, JSON.parseObject("{deviceName:'Door sensor',mid:'demoSensor',productPublicKey:'ppk-demo-sensor',folderName:'Hall',devType:'INDEPENDENT',workModeType:'JSON_CTRL',"
                + "showType:'MAIN',quickOperationConfigList:[{cmdId:3,functionType:'SHOW',param:'door',value:'OFF',"
                + "contents:[{ctrlType:'ON',value:1},{ctrlType:'OFF',value:0}]}]}"));
        d.addScene(uid, JSON.parseObject("{sceneName:'Good night'}"));
    }

    /** The user's devices as answered (the control page's device list). */
    public synchronized List<JSONObject> all(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : list(devices, uid)) {
            out.add(view(d));
        }
        return out;
    }

    /** Whether some device of product ppk has a page (or zip) whose address ends with path. */
    synchronized boolean hasPage(String ppk, String path, boolean zip) {
        for (List<JSONObject> mine : devices.values()) {
            for (JSONObject d : mine) {
                String url = d.getString(zip ? "androidPageZipURL" : "androidH5Page");
                if (ppk.equals(d.getString("productPublicKey")) && url != null && url.endsWith("/" + path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean signedIn(CloudStandIn.Call call) {
        return call.uid != null;
    }

    private static CloudStandIn.Reply denied() {
        return CloudStandIn.error(403, 403, "invalid token");
    }

    private static List<JSONObject> list(Map<String, List<JSONObject>> map, String uid) {
        List<JSONObject> list = map.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            map.put(uid, list);
        }
        return list;
    }

    private synchronized List<JSONObject> common(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : list(devices, uid)) {
            if ("MAIN".equals(d.getString("showType"))) {
                out.add(view(d));
            }
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.getIntValue("deviceSort"), b.getIntValue("deviceSort"));
            }
        });
        return out;
    }

    /** Devices grouped by folder (folderId, default "0"), in the order the folders first appear. */
    private synchronized List<JSONObject> folders(String uid) {
        Map<String, JSONObject> folders = new LinkedHashMap<>();
        for (JSONObject d : list(devices, uid)) {
            String id = d.getString("folderId") == null ? "0" : d.getString("folderId");
            JSONObject folder = folders.get(id);
            if (folder == null) {
                folder = new JSONObject();
                folder.put("folderId", id);
                folder.put("folderName", d.getString("folderName"));
                folder.put("deviceList", new JSONArray());
                folders.put(id, folder);
            }
            folder.getJSONArray("deviceList").add(view(d));
        }
        return new ArrayList<>(folders.values());
    }

    /** The user's scenes as kept, in their sort order. */
    public synchronized List<JSONObject> scenes(String uid) {
        return list(scenes, uid);
    }

    /** requestList items name a device by devTid, or by its gateway's devTid and its own subDevTid. */
    private JSONObject find(String uid, JSONObject item) {
        String sub = item.getString("subDevTid");
        String tid = sub == null || sub.isEmpty() ? item.getString("devTid") : sub;
        for (JSONObject d : list(devices, uid)) {
            if (d.getString("devTid").equals(tid)) {
                return d;
            }
        }
        return null;
    }

    private synchronized CloudStandIn.Reply setShowType(String uid, JSONArray requestList, String showType) {
        int next = 0;
        for (JSONObject d : list(devices, uid)) {
            next = Math.max(next, d.getIntValue("deviceSort") + 1);
        }
        for (int i = 0; requestList != null && i < requestList.size(); i++) {
            JSONObject d = find(uid, requestList.getJSONObject(i));
            if (d == null) {
                return CloudStandIn.error(400, 400, "no such device: " + requestList.getJSONObject(i));
            }
            d.put("showType", showType);
            d.put("deviceSort", next++);
        }
        return CloudStandIn.ok("");
    }

    private synchronized CloudStandIn.Reply sort(String uid, JSONArray requestList) {
        for (int i = 0; requestList != null && i < requestList.size(); i++) {
            JSONObject d = find(uid, requestList.getJSONObject(i));
            if (d == null) {
                return CloudStandIn.error(400, 400, "no such device: " + requestList.getJSONObject(i));
            }
            d.put("deviceSort", requestList.getJSONObject(i).getIntValue("deviceSort"));
        }
        return CloudStandIn.ok("");
    }

    /** The device as answered: with online, parentOnline and the quick control's value as the device reports them. */
    private static JSONObject view(JSONObject device) {
        JSONObject v = JSON.parseObject(device.toJSONString());
        String tid = v.getString("devTid");
        v.put("online", StandInDevice.isOnline(tid));
        if (v.getString("parentDevTid") != null) {
            v.put("parentOnline", StandInDevice.isOnline(v.getString("parentDevTid")));
        }
        JSONArray quick = v.getJSONArray("quickOperationConfigList");
        if (quick != null && !quick.isEmpty()) {
            JSONObject q = quick.getJSONObject(0);
            Object value = JSON.parseObject(StandInDevice.state(tid)).get(q.getString("param"));
            JSONArray contents = q.getJSONArray("contents");
            for (int i = 0; value != null && contents != null && i < contents.size(); i++) {
                if (String.valueOf(value).equals(contents.getJSONObject(i).getString("value"))) {
                    q.put("value", contents.getJSONObject(i).getString("ctrlType"));
                }
            }
        }
        return v;
    }

    // ---- Scene routes: save, edit, delete, sort (user/scene, user/sceneSort); running a scene is the SDK's.

    private CloudStandIn cloud;

    private void registerScenes(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.route("POST", "user/scene", c -> signedIn(c) ? saveScene(c.uid, c.json()) : denied());
        cloud.route("PATCH", "user/scene/", c -> signedIn(c) ? editScene(c.uid, c.path.substring(11), c.json()) : denied());
        cloud.route("DELETE", "user/scene/", c -> signedIn(c) ? deleteScene(c, c.path.substring(11)) : denied());
        cloud.route("PATCH", "user/sceneSort", c -> signedIn(c) ? sortScenes(c.uid, c.json().getJSONArray("requestList")) : denied());
    }

    private synchronized JSONObject scene(String uid, String sceneId) {
        for (JSONObject s : list(scenes, uid)) {
            if (s.getString("sceneId").equals(sceneId)) {
                return s;
            }
        }
        return null;
    }

    private synchronized CloudStandIn.Reply saveScene(String uid, JSONObject body) {
        addScene(uid, body);
        List<JSONObject> mine = list(scenes, uid);
        return CloudStandIn.ok(mine.get(mine.size() - 1));
    }

    private synchronized CloudStandIn.Reply editScene(String uid, String sceneId, JSONObject body) {
        JSONObject s = scene(uid, sceneId);
        if (s == null) {
            return CloudStandIn.error(404, 404, "no such scene: " + sceneId);
        }
        s.put("sceneName", body.getString("sceneName"));
        s.put("sceneTaskList", body.getJSONArray("sceneTaskList"));
        return CloudStandIn.ok(s);
    }

    /** A scene that link rules use is deleted only when the call names those rules (iftttIds); else they are answered. */
    private synchronized CloudStandIn.Reply deleteScene(CloudStandIn.Call call, String sceneId) {
        JSONObject s = scene(call.uid, sceneId);
        if (s == null) {
            return CloudStandIn.error(404, 404, "no such scene: " + sceneId);
        }
        JSONArray using = new JSONArray();
        for (JSONObject rule : Rules.of(cloud).rules(call.uid)) {
            if (rule.toJSONString().contains(sceneId) && call.query.get("iftttIds") == null) {
                JSONObject r = new JSONObject();
                r.put("ruleId", rule.getString("ruleId"));
                r.put("ruleName", rule.getString("ruleName"));
                using.add(r);
            }
        }
        if (using.isEmpty()) {
            list(scenes, call.uid).remove(s);
        }
        return CloudStandIn.ok(using);
    }

    private synchronized CloudStandIn.Reply sortScenes(String uid, JSONArray requestList) {
        for (int i = 0; requestList != null && i < requestList.size(); i++) {
            JSONObject item = requestList.getJSONObject(i);
            JSONObject s = scene(uid, item.getString("sceneId"));
            if (s == null) {
                return CloudStandIn.error(400, 400, "no such scene: " + item);
            }
            s.put("showType", item.getString("showType"));
            s.put("sceneSort", item.getIntValue("sceneSort"));
        }
        list(scenes, uid).sort(Comparator.comparingInt(s -> s.getIntValue("sceneSort")));
        return CloudStandIn.ok("");
    }
}
