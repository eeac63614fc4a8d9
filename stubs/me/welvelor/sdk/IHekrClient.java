// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

import me.welvelor.sdk.dispatcher.IMessageFilter;
import me.welvelor.sdk.inter.HekrClientListener;
import me.welvelor.sdk.inter.HekrMsgCallback;

import org.json.JSONObject;

/** Cloud connection: commands to devices and the stream of messages coming back. */
public interface IHekrClient {

    boolean isOnline();

    /** Sends a command to the device devTid; the device's answer goes to callback. */
    void sendMessage(String devTid, JSONObject message, HekrMsgCallback callback);

    /** Sends a message that names no single device (groups, scenes); the cloud's answer goes to callback. */
    void sendMessage(JSONObject message, HekrMsgCallback callback);

    /** Every later message accepted by filter goes to callback, until deceiveMessage(filter). */
    void receiveMessage(IMessageFilter filter, HekrMsgCallback callback);

    void deceiveMessage(IMessageFilter filter);

    void addHekrClientListener(HekrClientListener listener);

    void removeHekrClientListener(HekrClientListener listener);
}
