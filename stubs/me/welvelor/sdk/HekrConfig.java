// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import me.welvelor.sdk.inter.HekrConfigDeviceListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Device provisioning (network configuration and binding). */
public class HekrConfig {

    public IConfig getConfig(ConfigType type) {
        return new StandInConfig(type);
    }

    /**
     * One round finds one device built from the given params (COMMON_DEV: ssid, pinCode;
     * GATEWAY_DEV: devTid, bindKey; GATEWAY_SUB_DEV: devTid, ctrlKey, subMid), reports it bound
     * and ends the round.
     */
    private static final class StandInConfig implements IConfig {

        private final ConfigType type;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private Runnable pending;
        private int rounds;

        StandInConfig(ConfigType type) {
            this.type = type;
        }

        @Override
        public void startConfig(Context context, Map<String, String> params, final HekrConfigDeviceListener listener) {
            stopConfig();
            rounds++;
            final JSONObject found;
            try {
                found = foundDevice(params);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            pending = new Runnable() {
                @Override
                public void run() {
                    pending = null;
                    if (listener == null) {
                        return;
                    }
                    if (found == null) {
                        listener.getDeviceFail(1, "Missing config params for " + type);
                        return;
                    }
                    listener.getNewDevice(found);
                    listener.getDeviceSuccess();
                }
            };
            mainHandler.post(pending);
        }

        @Override
        public void stopConfig() {
            if (pending != null) {
                mainHandler.removeCallbacks(pending);
                pending = null;
            }
        }

        @Override
        public void stopFindDevice() {
            stopConfig();
        }

        private JSONObject foundDevice(Map<String, String> p) throws JSONException {
            String devTid = p == null ? null : p.get("devTid");
            JSONObject device = new JSONObject();
            switch (type) {
                case COMMON_DEV: {
                    String ssid = p == null ? null : p.get("ssid");
                    String pinCode = p == null ? null : p.get("pinCode");
                    if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pinCode)) {
                        return null;
                    }
                    device.put("devTid", "dev_" + pinCode);
                    device.put("ssid", ssid);
                    device.put("online", true);
                    device.put("bindResultCode", 0);
                    device.put("bindResultMsg", "success");
                    return device;
                }
                case GATEWAY_DEV: {
                    String bindKey = p == null ? null : p.get("bindKey");
                    if (TextUtils.isEmpty(devTid) || TextUtils.isEmpty(bindKey)) {
                        return null;
                    }
                    device.put("devTid", devTid);
                    device.put("bindKey", bindKey);
                    device.put("devType", "GATEWAY");
                    device.put("online", true);
                    device.put("bindResultCode", 0);
                    device.put("bindResultMsg", "success");
                    return device;
                }
                default: {
                    String subMid = p == null ? null : p.get("subMid");
                    if (TextUtils.isEmpty(devTid) || TextUtils.isEmpty(subMid)) {
                        return null;
                    }
                    JSONObject params = new JSONObject();
                    params.put("devTid", devTid);
                    params.put("ctrlKey", p.get("ctrlKey"));
                    params.put("subMid", subMid);
                    params.put("subDevTid", devTid + "_" + subMid + "_" + rounds);
                    device.put("action", "devBind");
                    device.put("code", 200);
                    device.put("params", params);
                    return device;
                }
            }
        }
    }
}
