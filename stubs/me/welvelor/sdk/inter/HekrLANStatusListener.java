// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.inter;

public interface HekrLANStatusListener {

    /** LAN control was switched on or off. */
    void onStatusChanged(boolean enable);

    void onDeviceStatusChanged(String devTid);

    void onDeviceStatusError(String devTid, int errorCode, String errorMessage);
}
