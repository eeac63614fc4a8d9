// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public class ProtocolFilterUtil {

    /**
     * True when every key of rule is in message with an equal value; nested objects are matched
     * the same way, so {"action":"devSend","params":{"devTid":"x"}} matches any devSend of x.
     */
    public static boolean dictMatch(JSONObject rule, JSONObject message) {
        if (rule == null) {
            return true;
        }
        if (message == null) {
            return false;
        }
        Iterator<String> keys = rule.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!message.has(key)) {
                return false;
            }
            Object want = rule.opt(key);
            Object have = message.opt(key);
            if (want instanceof JSONObject) {
                if (!(have instanceof JSONObject) || !dictMatch((JSONObject) want, (JSONObject) have)) {
                    return false;
                }
            } else if (want instanceof JSONArray) {
                if (!(have instanceof JSONArray) || !want.toString().equals(have.toString())) {
                    return false;
                }
            } else if (!String.valueOf(want).equals(String.valueOf(have))) {
                return false;
            }
        }
        return true;
    }
}
