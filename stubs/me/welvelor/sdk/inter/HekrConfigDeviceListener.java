// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.inter;

import org.json.JSONObject;

/** Progress of a provisioning round started with IConfig.startConfig. */
public interface HekrConfigDeviceListener {

    void getNewDevice(JSONObject devInfo);

    void getDeviceSuccess();

    void getDeviceFail(int errorCode, String errorMsg);
}
