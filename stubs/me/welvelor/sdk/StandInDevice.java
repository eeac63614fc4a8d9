// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

import me.welvelor.sdk.utils.MessageCounter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * In-memory device behind one devTid (or subDevTid). Its state is the map of data values it was
 * given: a command's params.data is merged into it; the answer echoes the command's params with
 * data = the whole new state, and a changed state is also reported as a "devSend" message.
 * A device is online until setOnline(devTid, false); an offline device takes no command.
 * State and online flag are kept in system properties, so the cloud stand-in (me.welvelor.cloud),
 * which reports devices' online state, reads the same device even when it runs outside
 * Robolectric's class loader (as in the app's start). A "devUpgrade" command sets the device's firmware version.
 * A changed state and an alert the device raises reach the cloud's side (HekrClient.cloud).
 */
public final class StandInDevice {

    private static final String KEY = "hekr.standin.device.";

    private final String devTid;

    StandInDevice(String devTid) {
        this.devTid = devTid;
    }

    public static boolean isOnline(String devTid) {
        return !"false".equals(System.getProperty(KEY + devTid + ".online"));
    }

    public static void setOnline(String devTid, boolean online) {
        System.setProperty(KEY + devTid + ".online", String.valueOf(online));
    }

    /** The device's data values as JSON text ("{}" before any command). */
    public static String state(String devTid) {
        return System.getProperty(KEY + devTid + ".state", "{}");
    }

    /** The firmware version the device took in its last upgrade, or null. */
    public static String firmware(String devTid) {
        return System.getProperty(KEY + devTid + ".binVer");
    }

    /** The device raises an alert (e.g. smoke): it reports it to the cloud, which tells the device's users. */
    public static void raiseAlert(String devTid, String content) {
        if (HekrClient.cloud != null) {
            HekrClient.cloud.alert(devTid, content);
        }
    }

    boolean isOnline() {
        return isOnline(devTid);
    }

    /** Applies command (which has a msgId) and returns the answer; adds any report to reports. */
    synchronized JSONObject handle(JSONObject command, List<JSONObject> reports) throws JSONException {
        JSONObject params = command.optJSONObject("params");
        JSONObject outParams = params == null ? new JSONObject() : new JSONObject(params.toString());
        if (!outParams.has("devTid")) {
            outParams.put("devTid", devTid);
        }
        if ("devUpgrade".equals(command.optString("action")) && params != null) {
            // takes the firmware: reports its progress, then success with the new version
            System.setProperty(KEY + devTid + ".binVer", params.getString("binVer"));
            for (int progress : new int[]{50, 100}) {
                reports.add(report(new JSONObject().put("devTid", devTid).put("subDevTid", JSONObject.NULL).put("data", new JSONObject()
                        .put("upgradeState", progress < 100 ? 1 : 0).put("upgradeProgress", progress).put("binVer", params.getString("binVer")))));
            }
        }
        JSONObject data = params == null ? null : params.optJSONObject("data");
        if (data != null) {
            JSONObject state = new JSONObject(state(devTid));
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                state.put(key, data.get(key));
            }
            System.setProperty(KEY + devTid + ".state", state.toString());
            outParams.put("data", new JSONObject(state.toString()));

            JSONObject reportParams = new JSONObject();
            reportParams.put("devTid", outParams.get("devTid"));
            reportParams.put("subDevTid", outParams.has("subDevTid") ? outParams.get("subDevTid") : JSONObject.NULL);
            if (outParams.has("ctrlKey")) {
                reportParams.put("ctrlKey", outParams.get("ctrlKey"));
            }
            reportParams.put("data", new JSONObject(state.toString()));
            reports.add(report(reportParams));
        }
        return answer(command, outParams);
    }

    /** A "devSend" report with these params. */
    private static JSONObject report(JSONObject params) throws JSONException {
        return new JSONObject().put("msgId", MessageCounter.increaseCount()).put("action", "devSend").put("params", params);
    }

    /** The successful answer to command (which has a msgId), with these params. */
    static JSONObject answer(JSONObject command, Object params) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("msgId", command.get("msgId"));
        answer.put("action", command.optString("action") + "Resp");
        answer.put("code", 200);
        answer.put("desc", "success");
        answer.put("params", params);
        return answer;
    }
}
