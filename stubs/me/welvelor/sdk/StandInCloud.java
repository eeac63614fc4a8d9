// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): the cloud's side of the stand-in connection.
package me.welvelor.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** What the cloud does with what reaches it over the SDK's connection; the cloud stand-in sets HekrClient.cloud. */
public interface StandInCloud {

    /** The cloud's answer to a message naming no device (e.g. a scene run), or null to acknowledge it. */
    JSONObject run(JSONObject message) throws JSONException;

    /** A device's data values (JSON texts) changed from before to after. */
    void reported(String devTid, String before, String after);

    /** A device raised an alert. */
    void alert(String devTid, String content);
}
