// Stand-in for the device cloud's sharing API (user/authorization, user/authorization/reverse/authUrl and
// .../register): share codes with a lifetime, each accepted once, and the grants they made, kept in memory.
package me.welvelor.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The owner (grantor) makes a code for one device (devTid) or several (ctrlKeys) that lives expire
 * seconds; the first other user who registers it within that time gets the devices (a grant each).
 */
public class Shares {

    private final CloudStandIn cloud;
    private final Map<String, JSONObject> codes = new LinkedHashMap<>(); // template id -> {grantor, devTids, expires}
    private final List<JSONObject> grants = new ArrayList<>(); // {grantor, grantorName, grantee, granteeName, devTid, ctrlKey, desc}

    Shares(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.userRoute("POST", "user/authorization/reverse/authUrl", c -> createCode(c.uid, c.json()));
        cloud.userRoute("POST", "user/authorization/reverse/register", c -> accept(c.uid, c.param("reverseTemplateId")));
        cloud.userRoute("GET", "user/authorization", c -> CloudStandIn.ok(list(c.uid, c.param("devTid"))));
        cloud.userRoute("DELETE", "user/authorization", c -> cancel(c.uid, c.param("devTid"), c.param("grantee")));
    }

    public static Shares of(CloudStandIn cloud) {
        return cloud.shares;
    }

    /** Makes every code issued so far expired. */
    public synchronized void expireCodes() {
        for (JSONObject code : codes.values()) {
            code.put("expires", 0L);
        }
    }

    /** Gives grantee the owner's device and records the grant (also for a request the owner agreed to). */
    public synchronized boolean grant(String grantor, String devTid, String grantee) {
        Devices devices = Devices.of(cloud);
        if (grantor.equals(grantee) || !devices.shareDevice(grantor, devTid, grantee)) {
            return false;
        }
        JSONObject device = devices.find(grantor, devTid);
        grants.removeIf(g -> g.getString("devTid").equals(devTid) && g.getString("grantee").equals(grantee));
        JSONObject g = new JSONObject();
        g.put("grantor", grantor);
        g.put("grantee", grantee);
        g.put("granteeName", nameOf(grantee));
        g.put("grantorName", nameOf(grantor));
        g.put("devTid", devTid);
        g.put("ctrlKey", device.getString("ctrlKey"));
        g.put("desc", device.getString("deviceName"));
        grants.add(g);
        return true;
    }

    private CloudStandIn.Reply createCode(String uid, JSONObject body) {
        List<String> devTids = new ArrayList<>();
        if (body.getString("devTid") != null) {
            devTids.add(body.getString("devTid"));
        }
        JSONArray ctrlKeys = body.getJSONArray("ctrlKeys");
        for (JSONObject d : Devices.of(cloud).all(uid)) {
            if (ctrlKeys != null && ctrlKeys.contains(d.getString("ctrlKey"))) {
                devTids.add(d.getString("devTid"));
            }
        }
        for (String devTid : devTids) {
            JSONObject d = Devices.of(cloud).find(uid, devTid);
            if (d == null || !uid.equals(d.getString("ownerUid"))) {
                return CloudStandIn.error(400, 400, "not the owner of " + devTid);
            }
        }
        if (devTids.isEmpty() || body.getLongValue("expire") <= 0) {
            return CloudStandIn.error(400, 400, "no device or no lifetime");
        }
        JSONObject code = new JSONObject();
        code.put("grantor", uid);
        code.put("devTids", devTids);
        code.put("expires", CloudStandIn.now() + Math.min(body.getLongValue("expire"), Integer.MAX_VALUE) * 1000);
        String id = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            codes.put(id, code);
        }
        JSONObject answer = new JSONObject();
        answer.put("reverseAuthorizationTemplateId", id);
        return CloudStandIn.ok(answer);
    }

    private synchronized CloudStandIn.Reply accept(String uid, String id) {
        JSONObject code = id == null ? null : codes.get(id);
        if (code == null || code.getLongValue("expires") < CloudStandIn.now() || uid.equals(code.getString("grantor"))) {
            return CloudStandIn.error(400, 6400017, "share code unknown, used, expired or your own");
        }
        codes.remove(id);
        String grantor = code.getString("grantor");
        for (Object devTid : code.getJSONArray("devTids")) {
            if (grant(grantor, (String) devTid, uid)) {
                cloud.messages.recordShare(grantor, (String) devTid, Devices.of(cloud).find(grantor, (String) devTid).getString("deviceName"), uid, nameOf(uid));
            }
        }
        return CloudStandIn.ok("");
    }

    /** The grants of the device that the caller made or holds. */
    private synchronized List<JSONObject> list(String uid, String devTid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : grants) {
            if (g.getString("devTid").equals(devTid) && (uid.equals(g.getString("grantor")) || uid.equals(g.getString("grantee")))) {
                out.add(g);
            }
        }
        return out;
    }

    /** The grantor takes the device back from the grantee, or the grantee gives it back. */
    private synchronized CloudStandIn.Reply cancel(String uid, String devTid, String grantee) {
        for (JSONObject g : grants) {
            if (g.getString("devTid").equals(devTid) && g.getString("grantee").equals(grantee)
                    && (uid.equals(g.getString("grantor")) || uid.equals(grantee))) {
                grants.remove(g);
                Devices.of(cloud).unshareDevice(devTid, grantee, !list(g.getString("grantor"), devTid).isEmpty());
                return CloudStandIn.ok("");
            }
        }
        return CloudStandIn.error(400, 400, "no such grant");
    }

    private static String nameOf(String uid) {
        JSONObject profile = Accounts.profile(uid);
        return profile == null ? uid : profile.getString("username");
    }
}
