// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

import android.content.Context;

import me.welvelor.sdk.inter.HekrConfigDeviceListener;

import java.util.Map;

/** One provisioning round (see ConfigType for what the params name). */
public interface IConfig {

    void startConfig(Context context, Map<String, String> params, HekrConfigDeviceListener listener);

    void stopConfig();

    void stopFindDevice();
}
