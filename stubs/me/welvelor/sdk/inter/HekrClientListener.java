// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.inter;

/** Cloud connection state. */
public interface HekrClientListener {

    void onConnected();

    void onDisconnected();
}
