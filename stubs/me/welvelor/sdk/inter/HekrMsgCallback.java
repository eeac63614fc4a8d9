// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.inter;

/** Answer to a device message, or a message accepted by a receiver's filter (on the main thread). */
public interface HekrMsgCallback {

    void onReceived(String msg);

    void onTimeout();

    void onError(int errorCode, String message);
}
