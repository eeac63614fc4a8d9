// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.welvelor.sdk.inter.HekrConfigDeviceListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Device provisioning. COMMON_DEV (ssid, password, pinCode): each device waiting in configuration
 * mode (StandInWifi) joins the network if the password is right, and then tells the cloud (the
 * system property hekr.cloud.url) its pin code, which binds it to the user who asked for the code;
 * with no device joined the round fails after ROUND_MILLIS. GATEWAY_DEV (devTid, bindKey) binds a
 * QR-scanned device to the signed-in user; GATEWAY_SUB_DEV (devTid, ctrlKey, subMid) has the gateway
 * pair a sub-device. The cloud's answer is reported as the found device.
 */
public class HekrConfig {

    static final long ROUND_MILLIS = 60000;

    public IConfig getConfig(ConfigType type) {
        return new StandInConfig(type);
    }

    private static final class StandInConfig implements IConfig {

        private final ConfigType type;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /** Bumped by stop: answers of an older round are dropped. */
        private volatile int round;

        StandInConfig(ConfigType type) {
            this.type = type;
        }

        @Override
        public void startConfig(Context context, final Map<String, String> params, final HekrConfigDeviceListener listener) {
            stopConfig();
            final int mine = round;
            final String token = Hekr.getHekrUser().getToken();
            if (type != ConfigType.COMMON_DEV) {
                String path = type == ConfigType.GATEWAY_DEV ? "standin/device/bind" : "standin/device/subBind";
                send(mine, path, new JSONObject(params), token, listener, true);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mine != round || !StandInWifi.accepts(params.get("ssid"), params.get("password"))) {
                        return; // the devices cannot join: no answer
                    }
                    List<String> mids = StandInWifi.takePairing();
                    for (int i = 0; i < mids.size(); i++) {
                        JSONObject join = new JSONObject();
                        try {
                            join.put("devTid", "ESP_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
                            join.put("mid", mids.get(i));
                            join.put("bindKey", UUID.randomUUID().toString().replace("-", ""));
                            join.put("pinCode", params.get("pinCode"));
                            join.put("ssid", params.get("ssid"));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                        send(mine, "standin/device/join", join, null, listener, i == mids.size() - 1);
                    }
                }
            });
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mine == round && listener != null) {
                        listener.getDeviceFail(-1, "no device found");
                    }
                }
            }, ROUND_MILLIS);
        }

        /** Posts body to the cloud off the main thread and reports its answer there. */
        private void send(final int mine, final String path, final JSONObject body, final String token,
                          final HekrConfigDeviceListener listener, final boolean last) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int status;
                    String text;
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hekr.cloud.url") + "/" + path).openConnection();
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/json");
                        if (token != null) {
                            c.setRequestProperty("Authorization", "Bearer " + token);
                        }
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        }
                        status = c.getResponseCode();
                        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        byte[] b = new byte[4096];
                        for (int n; in != null && (n = in.read(b)) != -1; ) {
                            buf.write(b, 0, n);
                        }
                        text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        status = 0;
                        text = "{\"code\":0,\"desc\":\"" + e + "\"}";
                    }
                    final int s = status;
                    final String t = text;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mine != round || listener == null) {
                                return;
                            }
                            try {
                                JSONObject answer = new JSONObject(t);
                                if (s != 200) {
                                    listener.getDeviceFail(answer.optInt("code"), answer.optString("desc"));
                                    return;
                                }
                                listener.getNewDevice(answer);
                                if (last) {
                                    round++; // the round is over
                                    listener.getDeviceSuccess();
                                }
                            } catch (Exception e) {
                                listener.getDeviceFail(0, String.valueOf(e));
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public void stopConfig() {
            round++;
            mainHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void stopFindDevice() {
            stopConfig();
        }
    }
}
