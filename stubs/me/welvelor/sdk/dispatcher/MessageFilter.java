// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.dispatcher;

import me.welvelor.sdk.utils.ProtocolFilterUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Accepts the JSON messages that contain every field of the rule (see ProtocolFilterUtil.dictMatch). */
public class MessageFilter implements IMessageFilter {

    private final JSONObject rule;

    public MessageFilter(JSONObject rule) {
        this.rule = rule;
    }

    @Override
    public boolean doFilter(String in) {
        if (in == null || in.isEmpty()) {
            return false;
        }
        try {
            return ProtocolFilterUtil.dictMatch(rule, new JSONObject(in));
        } catch (JSONException e) {
            return false;
        }
    }
}
