// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

import me.welvelor.sdk.inter.HekrMsgCallback;

import org.json.JSONObject;

/** Direct (LAN) link to one device. */
public interface IHekrDeviceClient {

    boolean isOnline();

    void sendMessage(JSONObject message, HekrMsgCallback callback);
}
