// Stand-in for the device cloud's device and scene API (user/device/common, user/updateSort, user/folder/device,
// user/scene): each user's devices and scenes kept in memory.
package me.welvelor.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.welvelor.sdk.StandInDevice;

/**
 * A device is the JSON the app reads (devTid, ctrlKey, mid, productPublicKey, deviceName, devType,
 * workModeType, quickOperationConfigList, ...; the app needs mid and productPublicKey) kept per user; showType "MAIN" makes it a common device (home
 * screen); without a logo it gets its product's (Provisioning.logo). Answers add what the device itself tells: online
 * (and the gateway's, parentOnline) and the quick control's value, from the SDK stand-in's device of the same devTid.
 */
public class Devices {

    private final CloudStandIn cloud;
    private final Map<String, List<JSONObject>> devices = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> scenes = new LinkedHashMap<>();

    Devices(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.userRoute("GET", "user/device/common", c -> CloudStandIn.ok(common(c.uid)));
        cloud.userRoute("POST", "user/device/common", c -> setShowType(c.uid, c.json().getJSONArray("requestList"), "MAIN"));
        cloud.userRoute("DELETE", "user/device/common", c -> {
            JSONObject one = new JSONObject();
            one.put("devTid", c.param("devTid"));
            one.put("subDevTid", c.param("subDevTid"));
            JSONArray list = new JSONArray();
            list.add(one);
            return setShowType(c.uid, list, "COMMON");
        });
        cloud.userRoute("PATCH", "user/updateSort", c -> sort(c.uid, c.json().getJSONArray("requestList")));
        cloud.userRoute("GET", "user/folder/device", c -> CloudStandIn.ok(folders(c.uid)));
        cloud.userRoute("GET", "user/scene", c -> CloudStandIn.ok(scenes(c.uid)));
        registerScenes(cloud);
        registerManagement(cloud);
    }

    /** The devices and scenes of the cloud stand-in cloud. */
    public static Devices of(CloudStandIn cloud) {
        return cloud.devices;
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
        if (d.getString("ctrlKey") == null && uid.equals(d.getString("ownerUid"))) {
            d.put("ctrlKey", "ck" + d.getString("devTid"));
            d.put("bindKey", "bk" + d.getString("devTid"));
        }
        d.put("deviceSort", list(devices, uid).size());
        if (d.getString("logo") == null && d.getString("productPublicKey") != null) {
            d.put("logo", Provisioning.logo(cloud, d.getString("productPublicKey")));
        }
        if (d.getString("folderName") != null && d.getString("folderId") == null) {
            d.put("folderId", folderNamed(uid, d.getString("folderName")));
        }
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
        String lamp = d.addDevice(uid, JSON.parseObject("{deviceName:'Desk lamp',categoryName:{en_US:'Light'},mac:'5ccf7f0a1b01',ssid:'home-wifi',binType:'A',binVersion:'1.0.0',mid:'demoSwitch',productPublicKey:'ppk-demo-switch" + page + "',folderName:'Study',devType:'INDEPENDENT',workModeType:'JSON_CTRL',"
                + "showType:'MAIN',quickOperationConfigList:[{cmdId:1,functionType:'SHOW_CONTROL',param:'sw',value:'OFF',"
                + "contents:[{ctrlType:'ON',value:1},{ctrlType:'OFF',value:0}]}]}"));
        String curtain = d.addDevice(uid, JSON.parseObject("{deviceName:'Curtain',categoryName:{en_US:'Curtain'},mac:'5ccf7f0a1b02',ssid:'home-wifi',binType:'A',binVersion:'1.0.0',mid:'demoCurtain',productPublicKey:'ppk-demo-curtain',folderName:'Living room',devType:'INDEPENDENT',workModeType:'JSON_CTRL',"
                + "showType:'MAIN',quickOperationConfigList:[{cmdId:2,functionType:'CONTROL',param:'motor',showType:'ON',"
                + "contents:[{ctrlType:'ON',value:1},{ctrlType:'STOP',value:2},{ctrlType:'OFF',value:0}]},"
                + "{cmdId:2,functionType:'CONTROL',param:'motor',showType:'STOP',contents:[{ctrlType:'STOP',value:2}]},"
                + "{cmdId:2,functionType:'CONTROL',param:'motor',showType:'OFF',contents:[{ctrlType:'OFF',value:0}]}]}"));
        d.addDevice(uid, JSON.parseObject("{deviceName:'Door sensor',categoryName:{en_US:'Sensor'},mac:'5ccf7f0a1b03',ssid:'home-wifi',binType:'A',binVersion:'1.0.0',mid:'demoSensor',productPublicKey:'ppk-demo-sensor',folderName:'Hall',devType:'INDEPENDENT',workModeType:'JSON_CTRL',"
                + "showType:'MAIN',quickOperationConfigList:[{cmdId:3,functionType:'SHOW',param:'door',value:'OFF',"
                + "contents:[{ctrlType:'ON',value:1},{ctrlType:'OFF',value:0}]}]}"));
        // The products' templates: what the scene and rule screens offer for each.
        Rules.of(cloud).addTemplate("ppk-demo-switch", "demoSwitch", 1, "sw", "Switch", "Off", "On");
        Rules.of(cloud).addTemplate("ppk-demo-curtain", "demoCurtain", 2, "motor", "Motor", "Close", "Open", "Stop");
        Rules.of(cloud).addTemplate("ppk-demo-sensor", "demoSensor", 3, "door", "Door", "Closed", "Open");
        d.addScene(uid, JSON.parseObject("{sceneName:'Good night',sceneTaskList:[" + action(lamp, "Desk lamp", "ppk-demo-switch", "demoSwitch", "Switch: Off", "cmdId:1,sw:0") + ","
                + action(curtain, "Curtain", "ppk-demo-curtain", "demoCurtain", "Motor: Close", "cmdId:2,motor:0") + "]}"));
        // A link rule: when the desk lamp turns on, the curtain opens.
        Rules.of(cloud).addRule(uid, JSON.parseObject("{ruleName:'Lamp on, open curtain',triggerType:'REPORT',conditionLogic:'OR',"
                + "conditionList:[{devTid:'" + lamp + "',ctrlKey:'ck" + lamp + "',type:'APPSEND',triggerType:'REPORT',conDesc:'Switch: On',"
                + "customFields:{devName:'Desk lamp',mid:'demoSwitch',devPpk:'ppk-demo-switch',devLogo:''},triggerParams:[{left:'sw',operator:'==',right:'1'}]}],"
                + "iftttTasks:[{type:'APPSEND',desc:'Motor: Open',customParam:{devName:'Curtain',mid:'demoCurtain',devPpk:'ppk-demo-curtain',devLogo:''},"
                + "params:{devTid:'" + curtain + "',ctrlKey:'ck" + curtain + "',data:{cmdId:2,motor:1}}}]}"));
    }

    /** A scene's device action, with the device's ppk and mid in its customParam as the app writes them. */
    private static String action(String devTid, String name, String ppk, String mid, String desc, String data) {
        return "{devTid:'" + devTid + "',ctrlKey:'ck" + devTid + "',desc:'" + desc + "',cmdArgs:{" + data + "},customParam:{devName:'" + name
                + "',devPpk:'" + ppk + "',mid:'" + mid + "'}}";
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
        out.sort(Comparator.comparingInt(d -> d.getIntValue("deviceSort")));
        return out;
    }

    /**
     * The user's folders in their order (with empty ones), then the default folder "0" (always listed, as the app
     * puts cameras there), devices grouped by folder (folderId, default "0").
     */
    private synchronized List<JSONObject> folders(String uid) {
        Map<String, JSONObject> folders = new LinkedHashMap<>();
        for (JSONObject f : list(folderLists, uid)) {
            JSONObject folder = JSON.parseObject(f.toJSONString());
            folder.put("deviceList", new JSONArray());
            folders.put(f.getString("folderId"), folder);
        }
        folders.put("0", new JSONObject().fluentPut("folderId", "0").fluentPut("deviceList", new JSONArray()));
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
            folder.getJSONArray("deviceList").add(view(d).fluentPut("folderId", id)); // ungrouped ones in "0" too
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
        if (v.getString("name") == null) {
            v.put("name", v.getString("deviceName"));
        }
        if (v.getString("parentDevTid") != null) {
            v.put("parentOnline", StandInDevice.isOnline(v.getString("parentDevTid")));
        }
        if (StandInDevice.firmware(tid) != null) {
            v.put("binVersion", StandInDevice.firmware(tid));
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

    private void registerScenes(CloudStandIn cloud) {
        cloud.userRoute("POST", "user/scene", c -> saveScene(c.uid, c.json()));
        cloud.userRoute("PATCH", "user/scene/", c -> editScene(c.uid, c.path.substring(11), c.json()));
        cloud.userRoute("DELETE", "user/scene/", c -> deleteScene(c, c.path.substring(11)));
        cloud.userRoute("PATCH", "user/sceneSort", c -> sortScenes(c.uid, c.json().getJSONArray("requestList")));
    }

    /** The scene sceneId of uid, or null. */
    synchronized JSONObject scene(String uid, String sceneId) {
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

    // ---- folders, device management and firmware (houses, device list, firmware update)

    private final Map<String, List<JSONObject>> folderLists = new LinkedHashMap<>(); // uid -> {folderId, folderName, folderSort}
    private final Map<String, JSONObject> firmware = new LinkedHashMap<>(); // ppk -> {latestBinType, latestBinVer, binUrl, md5, size}

    private void registerManagement(CloudStandIn cloud) {
        cloud.userRoute("POST", "user/folder", c -> "user/folder".equals(c.path)
                ? addFolder(c.uid, c.json().getString("folderName"), c.json().getJSONArray("requestList"))
                : putInFolder(c.uid, c.path.substring("user/folder/".length()), c.json()));
        cloud.userRoute("PUT", "user/folder/", c -> renameFolder(c.uid, c.path.substring("user/folder/".length()), c.json().getString("newFolderName")));
        cloud.userRoute("PATCH", "user/folder/sort", c -> sortFolders(c.uid, c.json().getJSONArray("requestList")));
        cloud.userRoute("DELETE", "user/folder", c -> deleteFolder(c.uid, c.path.length() > "user/folder/".length() ? c.path.substring("user/folder/".length()) : null));
        cloud.userRoute("DELETE", "user/device/", c -> c.path.endsWith("/delSubDevice")
                ? deleteDevice(c.uid, c.param("subDevTid")) : deleteDevice(c.uid, c.path.substring(c.path.lastIndexOf('/') + 1)));
        cloud.userRoute("DELETE", "user/RobotUnbind", c -> deleteRobot(c.uid, c.param("robotSN")));
        cloud.userRoute("PATCH", "user/device/", c -> renameDevice(c.uid, c.path.substring(c.path.lastIndexOf('/') + 1), c.json()));
        cloud.userRoute("POST", "user/external/device/fw/ota/check", c -> CloudStandIn.ok(checkFirmware(JSON.parseArray(c.text()))));
    }

    /** The user's own folders in their order. */
    public synchronized List<JSONObject> folderList(String uid) {
        return new ArrayList<>(list(folderLists, uid));
    }

    /** Makes binVer (of type binType) the newest firmware of product ppk. */
    public synchronized void setFirmware(String ppk, String binType, String binVer) {
        JSONObject f = new JSONObject();
        f.put("latestBinType", binType);
        f.put("latestBinVer", binVer);
        f.put("binUrl", "http://127.0.0.1/fw/" + ppk + "/" + binVer + ".bin");
        // The md5 here is the hex of a Java String hash of ppk and version, at most 8 hex digits,
        // not the 32-digit MD5 digest of any firmware file.
        f.put("md5", Integer.toHexString((ppk + binVer).hashCode()));
        f.put("size", 1024);
        firmware.put(ppk, f);
    }

    /** Gives the user a copy of another user's device (a share); the copy names its owner. */
    synchronized boolean shareDevice(String owner, String devTid, String grantee) {
        JSONObject d = find(owner, devTid);
        if (d == null || !owner.equals(d.getString("ownerUid"))) {
            return false;
        }
        d.put("granted", true);
        if (find(grantee, devTid) == null) {
            JSONObject copy = JSON.parseObject(d.toJSONString());
            copy.remove("bindKey");
            copy.remove("granted");
            copy.remove("folderId");
            copy.remove("folderName");
            copy.put("showType", "COMMON");
            copy.put("deviceSort", list(devices, grantee).size());
            list(devices, grantee).add(copy);
        }
        return true;
    }

    /** Takes the shared copy of devTid from the grantee; the owner's device stays granted while others hold it. */
    synchronized void unshareDevice(String devTid, String grantee, boolean stillGranted) {
        list(devices, grantee).removeIf(d -> d.getString("devTid").equals(devTid) && !grantee.equals(d.getString("ownerUid")));
        for (List<JSONObject> mine : devices.values()) {
            for (JSONObject d : mine) {
                if (d.getString("devTid").equals(devTid) && d.getString("bindKey") != null) {
                    d.put("granted", stillGranted);
                }
            }
        }
    }

    /** The users who hold devTid (its owner and those it is shared with). */
    public synchronized List<String> holders(String devTid) {
        List<String> uids = new ArrayList<>();
        for (String uid : devices.keySet()) {
            if (find(uid, devTid) != null) {
                uids.add(uid);
            }
        }
        return uids;
    }

    /** The device devTid as uid holds it, or null. */
    public synchronized JSONObject find(String uid, String devTid) {
        JSONObject item = new JSONObject();
        item.put("devTid", devTid);
        return find(uid, item);
    }

    private String folderNamed(String uid, String name) {
        for (JSONObject f : list(folderLists, uid)) {
            if (name.equals(f.getString("folderName"))) {
                return f.getString("folderId");
            }
        }
        JSONObject f = new JSONObject();
        f.put("folderId", UUID.randomUUID().toString().substring(0, 8));
        f.put("folderName", name);
        f.put("folderSort", list(folderLists, uid).size());
        list(folderLists, uid).add(f);
        return f.getString("folderId");
    }

    private JSONObject folder(String uid, String folderId) {
        for (JSONObject f : list(folderLists, uid)) {
            if (f.getString("folderId").equals(folderId)) {
                return f;
            }
        }
        return null;
    }

    private synchronized CloudStandIn.Reply addFolder(String uid, String name, JSONArray requestList) {
        if (name == null || name.trim().isEmpty()) {
            return CloudStandIn.error(400, 400, "empty folder name");
        }
        if (list(folderLists, uid).stream().anyMatch(f -> name.equals(f.getString("folderName")))) {
            return CloudStandIn.error(400, 400, "folder exists: " + name);
        }
        JSONObject f = folder(uid, folderNamed(uid, name));
        for (int i = 0; requestList != null && i < requestList.size(); i++) {
            JSONObject d = find(uid, requestList.getJSONObject(i));
            if (d != null) {
                d.put("folderId", f.getString("folderId"));
                d.put("folderName", name);
            }
        }
        return CloudStandIn.ok(f);
    }

    private synchronized CloudStandIn.Reply putInFolder(String uid, String folderId, JSONObject item) {
        JSONObject f = folder(uid, folderId);
        JSONObject d = find(uid, item);
        if (d == null || f == null && !"0".equals(folderId)) {
            return CloudStandIn.error(400, 400, "no such device or folder");
        }
        d.put("folderId", folderId);
        d.put("folderName", f == null ? null : f.getString("folderName"));
        return CloudStandIn.ok("");
    }

    private synchronized CloudStandIn.Reply renameFolder(String uid, String folderId, String name) {
        JSONObject f = folder(uid, folderId);
        if (f == null || name == null || name.trim().isEmpty()) {
            return CloudStandIn.error(400, 400, "no such folder or empty name");
        }
        f.put("folderName", name);
        for (JSONObject d : list(devices, uid)) {
            if (folderId.equals(d.getString("folderId"))) {
                d.put("folderName", name);
            }
        }
        return CloudStandIn.ok("");
    }

    private synchronized CloudStandIn.Reply sortFolders(String uid, JSONArray requestList) {
        for (int i = 0; requestList != null && i < requestList.size(); i++) {
            JSONObject f = folder(uid, requestList.getJSONObject(i).getString("folderId"));
            if (f != null) {
                f.put("folderSort", requestList.getJSONObject(i).getIntValue("folderSort"));
            }
        }
        list(folderLists, uid).sort(Comparator.comparingInt(f -> f.getIntValue("folderSort")));
        return CloudStandIn.ok("");
    }

    /** Deletes the folder (or all of them when folderId is null); its devices go back to folder "0". */
    private synchronized CloudStandIn.Reply deleteFolder(String uid, String folderId) {
        if (folderId != null && folder(uid, folderId) == null) {
            return CloudStandIn.error(400, 400, "no such folder: " + folderId);
        }
        list(folderLists, uid).removeIf(f -> folderId == null || folderId.equals(f.getString("folderId")));
        for (JSONObject d : list(devices, uid)) {
            if (folderId == null || folderId.equals(d.getString("folderId"))) {
                d.remove("folderId");
                d.remove("folderName");
            }
        }
        return CloudStandIn.ok("");
    }

    /** The owner deletes the device (from every account it is shared with too); a grantee drops only their copy. */
    private synchronized CloudStandIn.Reply deleteDevice(String uid, String devTid) {
        JSONObject d = find(uid, devTid);
        if (d == null) {
            return CloudStandIn.error(400, 400, "no such device: " + devTid);
        }
        if (uid.equals(d.getString("ownerUid"))) {
            for (List<JSONObject> mine : devices.values()) {
                mine.removeIf(x -> x.getString("devTid").equals(devTid));
            }
        } else {
            list(devices, uid).remove(d);
        }
        return CloudStandIn.ok("");
    }

    /** A robot is unbound by its serial number. */
    private synchronized CloudStandIn.Reply deleteRobot(String uid, String robotSN) {
        for (JSONObject d : list(devices, uid)) {
            if (robotSN != null && robotSN.equals(d.getString("robotSN"))) {
                return deleteDevice(uid, d.getString("devTid"));
            }
        }
        return CloudStandIn.error(400, 400, "no such robot: " + robotSN);
    }

    private synchronized CloudStandIn.Reply renameDevice(String uid, String devTid, JSONObject body) {
        JSONObject d = find(uid, devTid);
        if (d == null || body.getString("deviceName") == null || body.getString("deviceName").isEmpty()) {
            return CloudStandIn.error(400, 400, "no such device or empty name");
        }
        for (List<JSONObject> mine : devices.values()) {
            for (JSONObject x : mine) {
                if (x.getString("devTid").equals(devTid) && (x == d || uid.equals(d.getString("ownerUid")))) {
                    x.put("deviceName", body.getString("deviceName"));
                }
            }
        }
        return CloudStandIn.ok("");
    }

    /** Each asked {devTid, productPublicKey, type, binVer}: update with the newest firmware when it is newer. */
    private synchronized JSONArray checkFirmware(JSONArray asked) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < asked.size(); i++) {
            JSONObject a = asked.getJSONObject(i);
            JSONObject latest = firmware.get(a.getString("productPublicKey"));
            JSONObject one = new JSONObject();
            one.put("devTid", a.getString("devTid"));
            one.put("update", latest != null && newer(latest.getString("latestBinVer"), a.getString("binVer")));
            if (one.getBooleanValue("update")) {
                one.put("devFirmwareOTARawRuleVO", latest);
            }
            out.add(one);
        }
        return out;
    }

    /** Whether version a (dotted numbers) is above b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }
}
