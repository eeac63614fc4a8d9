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
 */
final class StandInDevice {

    private final String devTid;
    private final JSONObject state = new JSONObject();

    StandInDevice(String devTid) {
        this.devTid = devTid;
    }

    /** Applies command (which has a msgId) and returns the answer; adds any report to reports. */
    synchronized JSONObject handle(JSONObject command, List<JSONObject> reports) throws JSONException {
        JSONObject params = command.optJSONObject("params");
        JSONObject outParams = params == null ? new JSONObject() : new JSONObject(params.toString());
        if (!outParams.has("devTid")) {
            outParams.put("devTid", devTid);
        }
        JSONObject data = params == null ? null : params.optJSONObject("data");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                state.put(key, data.get(key));
            }
            outParams.put("data", new JSONObject(state.toString()));

            JSONObject reportParams = new JSONObject();
            reportParams.put("devTid", outParams.get("devTid"));
            reportParams.put("subDevTid", outParams.has("subDevTid") ? outParams.get("subDevTid") : JSONObject.NULL);
            if (outParams.has("ctrlKey")) {
                reportParams.put("ctrlKey", outParams.get("ctrlKey"));
            }
            reportParams.put("data", new JSONObject(state.toString()));
            JSONObject report = new JSONObject();
            report.put("msgId", MessageCounter.increaseCount());
            report.put("action", "devSend");
            report.put("params", reportParams);
            reports.add(report);
        }

        JSONObject answer = new JSONObject();
        answer.put("msgId", command.get("msgId"));
        answer.put("action", command.optString("action") + "Resp");
        answer.put("code", 200);
        answer.put("desc", "success");
        answer.put("params", outParams);
        return answer;
    }
}
