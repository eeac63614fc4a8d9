// Stand-in for the device cloud's device control pages (H5, one per product, also as a zip package) and
// the device list a control page reads (GET user/device), from the user's devices in Devices.
package me.welvelor.cloud;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Pages {

    private final CloudStandIn cloud;

    Pages(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.route("GET", "h5/", this::page);
        cloud.route("GET", "user/device", this::list);
    }

    /**
     * Binds a new device of product ppk to the user and returns it as the cloud lists it: with a
     * control page when page is set, and a zip package of it too when zip is set.
     */
    public synchronized JSONObject addDevice(String uid, String ppk, boolean page, boolean zip) {
        JSONObject device = new JSONObject(true);
        device.put("devTid", "ST" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        device.put("ctrlKey", UUID.randomUUID().toString().replace("-", ""));
        device.put("mid", "mid-" + ppk);
        device.put("productPublicKey", ppk);
        device.put("deviceName", "Device " + (Devices.of(cloud).all(uid).size() + 1));
        device.put("devType", "INDEPENDENT");
        device.put("online", true);
        device.put("ownerUid", uid);
        device.put("androidH5Page", page ? cloud.url() + "/h5/" + ppk + "/index.html" : "");
        device.put("androidPageZipURL", page && zip ? cloud.url() + "/h5/" + ppk + ".zip" : "");
        Devices.of(cloud).addDevice(uid, device);
        return device;
    }

    private synchronized CloudStandIn.Reply list(CloudStandIn.Call call) {
        if (!call.path.equals("user/device")) {
            return CloudStandIn.error(404, 404, "no such API: GET " + call.path);
        }
        if (call.uid == null) {
            return CloudStandIn.unauthorized();
        }
        return CloudStandIn.ok(Devices.of(cloud).all(call.uid));
    }

    /** h5/{ppk}/index.html: the page; h5/{ppk}.zip: the page's package (index.html at its root). */
    private synchronized CloudStandIn.Reply page(CloudStandIn.Call call) throws IOException {
        String rest = call.path.substring("h5/".length());
        boolean zip = rest.endsWith(".zip");
        String ppk = zip ? rest.substring(0, rest.length() - 4) : rest.replaceFirst("/index\\.html$", "");
        if (Devices.of(cloud).hasPage(ppk, rest, zip)) {
            byte[] html = html(ppk).getBytes(StandardCharsets.UTF_8);
            return zip ? new CloudStandIn.Reply(200, zip(html), "application/zip")
                    : new CloudStandIn.Reply(200, html, "text/html; charset=utf-8");
        }
        return CloudStandIn.error(404, 404, "no page " + call.path);
    }

    private static byte[] zip(byte[] html) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(html);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /**
     * The control page: shows the user, the device's name and on/off state (its key sw), sends on/off through
     * the bridge (send), follows the device's reports (recv, onRecv), closes (close), and shows a
     * push message it was opened with.
     */
    private static String html(String ppk) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Control " + ppk + "</title></head>\n"
                + "<body>\n<h3 id=\"name\">" + ppk + "</h3>\n<p>User: <span id=\"user\"></span></p>\n"
                + "<p>State: <span id=\"state\">unknown</span></p>\n<p id=\"push\"></p>\n"
                + "<button id=\"on\">On</button> <button id=\"off\">Off</button> <button id=\"close\">Close</button>\n"
                + "<script>\n"
                + "var q = {};\n"
                + "location.search.substring(1).split('&').forEach(function (p) {\n"
                + "  var kv = p.split('='); q[decodeURIComponent(kv[0])] = decodeURIComponent((kv[1] || '').replace(/\\+/g, ' '));\n"
                + "});\n"
                + "function $(id) { return document.getElementById(id); }\n"
                + "function show(data) { if (data && 'sw' in data) { $('state').textContent = data.sw ? 'on' : 'off'; } }\n"
                + "if (q.pushJsonMessage) { $('push').textContent = q.pushJsonMessage; }\n"
                + "document.addEventListener('WebViewJavascriptBridgeReady', function (e) {\n"
                + "  var bridge = e.bridge;\n"
                + "  bridge.registerHandler('onRecv', function (r) { show(r.obj.params.data); });\n"
                + "  bridge.callHandler('currentUser', null, function (r) { $('user').textContent = r.obj.uid; });\n"
                + "  bridge.callHandler('getDevices', null, function (r) {\n"
                + "    (r.obj || []).forEach(function (d) { if (d.devTid === q.devTid) { $('name').textContent = d.deviceName; } });\n"
                + "  });\n"
                + "  bridge.callHandler('recv', {funcId: 'state', filter: {action: 'devSend', params: {devTid: q.devTid}}});\n"
                + "  function send(sw) {\n"
                + "    bridge.callHandler('send', {tid: q.devTid, raw: false, command: {action: 'appSend',\n"
                + "      params: {devTid: q.devTid, ctrlKey: q.ctrlKey, data: {cmdId: 1, sw: sw}}}});\n"
                + "  }\n"
                + "  $('on').onclick = function () { send(1); };\n"
                + "  $('off').onclick = function () { send(0); };\n"
                + "  $('close').onclick = function () { bridge.callHandler('close', {}); };\n"
                + "});\n"
                + "</script>\n</body></html>\n";
    }
}
