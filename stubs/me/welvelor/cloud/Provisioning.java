// Stand-in for the device cloud's provisioning API (console/api/v1/product/, user/getPINCode, uaa/getCaptchaCode,
// user/devices?type=GATEWAY) and for the cloud's device side, which the SDK stand-in's devices call once they have
// joined ("standin/device/..."): binds a device to the user who asked for its pin code or scanned its QR code; the
// device carries its product's category, work mode, quick operations and logo. It serves each product's logo (standin/logo/),
// a plain placeholder picture.
package me.welvelor.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.sdk.StandInDevice;

/** The product catalog (by category, with logos), pin codes (lifetime pinLifetime) and devices made with a QR bind key. */
public class Provisioning {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Pin code lifetime in milliseconds; a test may shorten it. */
    public long pinLifetime = 10 * 60 * 1000L;

    private final CloudStandIn cloud;
    private final Map<String, JSONObject> categories = new LinkedHashMap<>(); // name -> {category, products}
    private final Map<String, String[]> pins = new HashMap<>(); // pin -> {uid, expiry}
    private final Map<String, JSONObject> made = new HashMap<>(); // devTid -> {bindKey, mid}

    Provisioning(CloudStandIn cloud) {
        this.cloud = cloud;
        addProduct("Lights", "demoWifiLamp", "Wi-Fi lamp", "WIFI", "{cmdId:1,functionType:'SHOW_CONTROL',param:'sw',value:'OFF',"
                + "contents:[{ctrlType:'ON',value:1},{ctrlType:'OFF',value:0}]}");
        addProduct("Gateways", "demoGateway", "Gateway", "QRSCAN");
        addProduct("Sensors", "demoZigbeeSensor", "ZigBee door sensor", "ZIG_BEE", "{cmdId:3,functionType:'SHOW',param:'door',value:'OFF',"
                + "contents:[{ctrlType:'ON',value:1},{ctrlType:'OFF',value:0}]}");
        addProduct("Robots", "demoRobot", "Robot", "OTHER");
        // Their templates: the lamp's switch and the sensor's door; the gateway and the robot offer no commands.
        Rules.of(cloud).addTemplate("ppk-demoWifiLamp", "demoWifiLamp", 1, "sw", "Switch", "Off", "On");
        Rules.of(cloud).addTemplate("ppk-demoZigbeeSensor", "demoZigbeeSensor", 3, "door", "Door", "Closed", "Open");
        for (String mid : new String[]{"demoGateway", "demoRobot"}) {
            Rules.of(cloud).addTemplate("ppk-" + mid, new JSONObject().fluentPut("mid", mid).fluentPut("protocol", new JSONObject()));
        }
        cloud.route("GET", "console/api/v1/product", c -> CloudStandIn.ok(catalog()));
        cloud.userRoute("GET", "user/getPINCode", c -> CloudStandIn.ok(pin(c.uid)));
        cloud.userRoute("GET", "uaa/getCaptchaCode", c -> CloudStandIn.ok(pin(c.uid)));
        cloud.userRoute("GET", "user/devices", c -> CloudStandIn.ok(ofType(c.uid, c.param("type"))));
        cloud.route("POST", "standin/device/join", c -> CloudStandIn.ok(join(c.json())));
        cloud.userRoute("POST", "standin/device/bind", c -> CloudStandIn.ok(bind(c.uid, c.json())));
        cloud.userRoute("POST", "standin/device/subBind", c -> subBind(c.uid, c.json()));
        cloud.route("GET", "standin/logo/", c -> Rules.of(cloud).hasTemplate(c.path.replaceAll(".*/|\\.png$", ""))
                ? CloudStandIn.png(0x4a90d9, 96, 96) : CloudStandIn.error(404, 404, "no such product"));
    }

    /** The address of product ppk's logo. */
    static String logo(CloudStandIn cloud, String ppk) {
        return cloud.url() + "/standin/logo/" + ppk + ".png";
    }

    public static Provisioning of(CloudStandIn cloud) {
        return cloud.provisioning;
    }

    /** Adds a product (bindType WIFI, QRSCAN, ZIG_BEE or OTHER, with its quick operations) to the category of that name. */
    public synchronized void addProduct(String category, String mid, String name, String bindType, String... quickOperations) {
        JSONObject c = categories.get(category);
        if (c == null) {
            c = new JSONObject();
            c.put("category", new JSONObject().fluentPut("id", String.valueOf(categories.size() + 1))
                    .fluentPut("name", new JSONObject().fluentPut("zh_CN", category).fluentPut("en_US", category)));
            c.put("products", new JSONArray());
            categories.put(category, c);
        }
        c.getJSONArray("products").add(new JSONObject().fluentPut("mid", mid).fluentPut("name", name)
                .fluentPut("appDisplayName", new JSONObject().fluentPut("zh_CN", name).fluentPut("en_US", name))
                .fluentPut("bindType", bindType).fluentPut("configDescImg", new JSONArray())
                .fluentPut("productPublicKey", "ppk-" + mid).fluentPut("logo", logo(cloud, "ppk-" + mid))
                .fluentPut("categoryName", c.getJSONObject("category").getJSONObject("name")).fluentPut("workModeType", "JSON_CTRL")
                .fluentPut("quickOperationConfigList", JSON.parseArray("[" + String.join(",", quickOperations) + "]")));
    }

    /** A device made with the given QR bind key, not yet bound to anyone. */
    public synchronized void make(String devTid, String bindKey, String mid) {
        made.put(devTid, new JSONObject().fluentPut("bindKey", bindKey).fluentPut("mid", mid));
    }

    private synchronized List<JSONObject> catalog() {
        return new ArrayList<>(categories.values());
    }

    private synchronized JSONObject product(String mid) {
        for (JSONObject c : categories.values()) {
            for (Object p : c.getJSONArray("products")) {
                if (mid != null && mid.equals(((JSONObject) p).getString("mid"))) {
                    return (JSONObject) p;
                }
            }
        }
        return null;
    }

    private synchronized JSONObject pin(String uid) {
        String pin = String.format("%08x", RANDOM.nextInt());
        pins.put(pin, new String[]{uid, String.valueOf(CloudStandIn.now() + pinLifetime)});
        return new JSONObject().fluentPut("PINCode", pin);
    }

    private List<JSONObject> ofType(String uid, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : Devices.of(cloud).all(uid)) {
            if (type == null || type.equals(d.getString("devType"))) {
                out.add(d);
            }
        }
        return out;
    }

    /** A device that joined a network with a pin code ({devTid, mid, pinCode}): bound to the pin's user. */
    public JSONObject join(JSONObject body) {
        String[] pin;
        synchronized (this) {
            pin = pins.get(body.getString("pinCode"));
        }
        if (pin == null) {
            return result(body, 1, "E003:unknown pin code");
        }
        if (Long.parseLong(pin[1]) < CloudStandIn.now()) {
            return result(body, 1, "E002:pin code expired");
        }
        return bindTo(pin[0], body);
    }

    /** A QR-scanned device ({devTid, bindKey}) bound to the user who scanned it. */
    private JSONObject bind(String uid, JSONObject body) {
        JSONObject m;
        synchronized (this) {
            m = made.get(body.getString("devTid"));
        }
        if (m == null || !m.getString("bindKey").equals(body.getString("bindKey"))) {
            return result(body, 1, "E003:unknown device or bind key");
        }
        body.put("mid", m.getString("mid"));
        return bindTo(uid, body);
    }

    private JSONObject bindTo(String uid, JSONObject body) {
        JSONObject product = product(body.getString("mid"));
        JSONObject device = new JSONObject().fluentPut("devTid", body.getString("devTid")).fluentPut("mid", body.getString("mid"))
                .fluentPut("bindKey", body.getString("bindKey"));
        if (product != null) {
            device.fluentPut("deviceName", product.getString("name")).fluentPut("productPublicKey", product.getString("productPublicKey"))
                    .fluentPut("devType", "QRSCAN".equals(product.getString("bindType")) ? "GATEWAY" : "INDEPENDENT");
            ofProduct(device, product);
        }
        String owner = Devices.of(cloud).bind(uid, device);
        if (owner != null) {
            return result(body, 1, "E001:" + owner);
        }
        return result(device, 0, "success");
    }

    /** A gateway of the user pairs a sub-device of product subMid ({devTid, ctrlKey, subMid}). */
    private CloudStandIn.Reply subBind(String uid, JSONObject body) {
        String gateway = body.getString("devTid");
        JSONObject g = Devices.of(cloud).find(uid, gateway);
        if (g == null || !String.valueOf(g.getString("ctrlKey")).equals(body.getString("ctrlKey")) || !StandInDevice.isOnline(gateway)) {
            return CloudStandIn.error(400, 5400044, "gateway not online");
        }
        JSONObject product = product(body.getString("subMid"));
        String subDevTid = String.format("%s_%08x", gateway, RANDOM.nextInt());
        JSONObject sub = new JSONObject().fluentPut("devTid", subDevTid).fluentPut("parentDevTid", gateway)
                .fluentPut("parentCtrlKey", g.getString("ctrlKey")).fluentPut("mid", body.getString("subMid")).fluentPut("devType", "SUB")
                .fluentPut("deviceName", product == null ? subDevTid : product.getString("name"))
                .fluentPut("productPublicKey", product == null ? null : product.getString("productPublicKey"));
        Devices.of(cloud).bind(uid, product == null ? sub : ofProduct(sub, product));
        JSONObject params = JSON.parseObject(body.toJSONString()).fluentPut("subDevTid", subDevTid);
        return CloudStandIn.ok(new JSONObject().fluentPut("action", "devBind").fluentPut("code", 200).fluentPut("params", params));
    }

    /** What a device takes from its product besides its name and ppk (its logo comes by the ppk): category, work mode and quick operations. */
    private static JSONObject ofProduct(JSONObject device, JSONObject product) {
        for (String key : new String[]{"categoryName", "workModeType", "quickOperationConfigList"}) {
            device.put(key, product.get(key));
        }
        return device;
    }

    private static JSONObject result(JSONObject device, int code, String msg) {
        return JSON.parseObject(device.toJSONString()).fluentPut("bindResultCode", code).fluentPut("bindResultMsg", msg);
    }
}
