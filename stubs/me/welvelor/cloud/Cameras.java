// Stand-in for the device cloud's camera (YS_CAMERA, EZVIZ) service: each user's camera-cloud token, the user's
// cameras as third-party devices (listed, deleted), the actions scenes and link rules may hold, their commands (arm,
// disarm, capture; also run by Runs) and the captured pictures. The cameras are those of the user's account in the
// camera cloud stand-in (com.videogo.openapi.EZOpenSDK).
package me.welvelor.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.videogo.openapi.EZOpenSDK;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Cameras {
    private static final String IMAGES = "user/device/third/ys/camera/images";

    private final CloudStandIn cloud;
    private final Map<String, String> ysTokens = new HashMap<>(); // uid -> camera-cloud token
    private final Map<String, List<JSONObject>> images = new HashMap<>(); // serial -> captures, oldest first

    private Cameras(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    static Cameras register(CloudStandIn cloud) {
        Cameras cameras = new Cameras(cloud);
        cloud.route("GET", "uaa/third/yingshi/token", cameras::token);
        cloud.route("GET", "user/device/third", cameras::devices);
        cloud.route("DELETE", "user/device/third/", cameras::delete);
        cloud.route("GET", "user/device/third/functions", cameras::functions);
        cloud.route("POST", "user/device/third/send", cameras::send);
        cloud.route("GET", IMAGES, cameras::images);
        return cameras;
    }

    private synchronized String ysToken(String uid) {
        return ysTokens.computeIfAbsent(uid, u -> "ys." + UUID.randomUUID().toString().replace("-", ""));
    }

    private static String ctrlKey(String uid, String serial) {
        return UUID.nameUUIDFromBytes((uid + "/" + serial).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private CloudStandIn.Reply token(CloudStandIn.Call call) {
        if (call.uid == null) {
            return CloudStandIn.unauthorized();
        }
        JSONObject json = new JSONObject();
        json.put("accessToken", ysToken(call.uid));
        json.put("expireTime", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        return CloudStandIn.ok(json);
    }

    /** The user's cameras as they are now, or the one whose devTid (its serial) is asked for. */
    private List<JSONObject> cameras(String uid, String devTid) {
        List<JSONObject> list = new ArrayList<>();
        for (Map<String, Object> camera : EZOpenSDK.getInstance().getCameraList(ysToken(uid))) {
            String serial = (String) camera.get("deviceSerial");
            if (devTid != null && !devTid.isEmpty() && !devTid.equals(serial)) {
                continue;
            }
            JSONObject device = new JSONObject();
            device.put("devTid", serial);
            device.put("ctrlKey", ctrlKey(uid, serial));
            device.put("devType", "YS_CAMERA");
            device.put("name", camera.get("deviceName"));
            device.put("deviceName", camera.get("deviceName"));
            device.put("ownerUid", uid);
            device.put("params", new JSONObject(camera));
            list.add(device);
        }
        return list;
    }

    private CloudStandIn.Reply devices(CloudStandIn.Call call) {
        if (call.uid == null) {
            return CloudStandIn.unauthorized();
        }
        String type = call.query.get("deviceType");
        boolean wanted = type == null || type.isEmpty() || type.equals("YS_CAMERA");
        return CloudStandIn.ok(wanted ? cameras(call.uid, call.query.get("devTid")) : new JSONArray());
    }

    /** The camera of this user with this devTid and ctrlKey, or null. */
    private JSONObject owned(String uid, String devTid, String ctrlKey) {
        if (uid == null || devTid == null || !ctrlKey(uid, devTid).equals(ctrlKey)) {
            return null;
        }
        List<JSONObject> list = cameras(uid, devTid);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The camera leaves the user's account (and the camera cloud) with its pictures. */
    private CloudStandIn.Reply delete(CloudStandIn.Call call) {
        String devTid = call.path.substring("user/device/third/".length());
        if (owned(call.uid, devTid, call.query.get("ctrlKey")) == null) {
            return CloudStandIn.error(400, 5200001, "no such device");
        }
        EZOpenSDK.getInstance().removeCamera(ysToken(call.uid), devTid);
        synchronized (this) {
            images.remove(devTid);
        }
        return CloudStandIn.ok("");
    }

    /** The actions a scene or link rule may hold for a camera (functionType ACTION), with their names. */
    private CloudStandIn.Reply functions(CloudStandIn.Call call) {
        if (call.uid == null) {
            return CloudStandIn.unauthorized();
        }
        JSONArray list = new JSONArray();
        if ("YS_CAMERA".equals(call.query.get("deviceType")) && "ACTION".equals(call.query.get("functionType"))) {
            String[][] actions = {{"YS_CAMERA_CAPTURE", "抓图", "Capture"}, {"YS_CAMERA_DEFENCE_SET", "布防", "Defence on"},
                    {"YS_CAMERA_DEFENCE_UNSET", "撤防", "Defence off"}};
            for (String[] a : actions) {
                list.add(new JSONObject().fluentPut("name", a[0]).fluentPut("lang", new JSONObject().fluentPut("zh", a[1]).fluentPut("en", a[2])));
            }
        }
        return CloudStandIn.ok(list);
    }

    private CloudStandIn.Reply send(CloudStandIn.Call call) {
        JSONObject body = call.json();
        int code = run(call.uid, body.getString("devTid"), body.getString("ctrlKey"), String.valueOf(body.getString("function")));
        if (code == 5200001) {
            return CloudStandIn.error(400, code, "no such device");
        } else if (code == 5200002) {
            return CloudStandIn.error(400, code, "unknown function " + body.getString("function"));
        }
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("desc", code == 200 ? "success" : "device offline");
        return CloudStandIn.ok(reply);
    }

    /** Runs a camera action (a function) for the user: 200, or 400034 (offline), 5200001 (no such camera), 5200002 (no such function). */
    int run(String uid, String devTid, String ctrlKey, String function) {
        JSONObject camera = owned(uid, devTid, ctrlKey);
        if (camera == null) {
            return 5200001;
        }
        switch (function) {
            case "YS_CAMERA_DEFENCE_SET":
            case "YS_CAMERA_DEFENCE_UNSET":
                EZOpenSDK.getInstance().setDefence(ysToken(uid), devTid, function.endsWith("_SET") ? 1 : 0);
                return 200;
            case "YS_CAMERA_CAPTURE":
                if (camera.getJSONObject("params").getIntValue("status") != 1) {
                    return 400034;
                }
                synchronized (this) {
                    List<JSONObject> list = images.computeIfAbsent(devTid, k -> new ArrayList<>());
                    JSONObject image = new JSONObject();
                    image.put("url", cloud.url() + "/" + IMAGES + "/" + devTid + "/" + list.size() + ".png");
                    image.put("createTime", System.currentTimeMillis());
                    list.add(image);
                }
                return 200;
            default:
                return 5200002;
        }
    }

    /** A page of the camera's captures, newest first; or, below the list's path, one capture's picture. */
    private CloudStandIn.Reply images(CloudStandIn.Call call) throws Exception {
        if (call.path.length() > IMAGES.length()) {
            String[] parts = call.path.substring(IMAGES.length() + 1).split("/");
            synchronized (this) {
                List<JSONObject> list = images.get(parts[0]);
                int index = parts.length == 2 ? Integer.parseInt(parts[1].replace(".png", "")) : -1;
                if (list == null || index < 0 || index >= list.size()) {
                    return CloudStandIn.error(404, 404, "no such picture");
                }
            }
            // Every capture of a camera is answered with the same 320×180 solid-colour PNG, its
            // colour taken from the serial's hash, whereas a real camera capture is a picture of
            // what the camera saw.
            return CloudStandIn.png(parts[0].hashCode() & 0xffffff, 320, 180);
        }
        String devTid = call.query.get("devTid");
        if (owned(call.uid, devTid, call.query.get("ctrlKey")) == null) {
            return CloudStandIn.error(400, 5200001, "no such device");
        }
        List<JSONObject> newestFirst;
        synchronized (this) {
            newestFirst = new ArrayList<>(images.getOrDefault(devTid, new ArrayList<>()));
        }
        Collections.reverse(newestFirst);
        JSONObject json = new JSONObject();
        json.put("content", call.page(newestFirst));
        json.put("number", call.pageNumber());
        json.put("size", call.pageSize());
        return CloudStandIn.ok(json);
    }
}
