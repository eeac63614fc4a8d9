// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import me.welvelor.sdk.dispatcher.IMessageFilter;
import me.welvelor.sdk.inter.HekrClientListener;
import me.welvelor.sdk.inter.HekrMsgCallback;
import me.welvelor.sdk.utils.MessageCounter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cloud connection of the stand-in: it is up once HekrSDK.init ran. Commands go to the
 * in-memory StandInDevice of their device (an offline one: onError to the sender); answers go to the
 * sender's callback, and answers and device reports go to every receiver whose filter accepts them.
 * Callbacks run on the main thread.
 */
public class HekrClient implements IHekrClient {

    private static final int ERROR_OFFLINE = 1;
    private static final int ERROR_BAD_MESSAGE = 2;
    private static final int ERROR_DEVICE_OFFLINE = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, StandInDevice> devices = new HashMap<>();
    private final List<Receiver> receivers = new CopyOnWriteArrayList<>();
    private final List<HekrClientListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean online;
    /** The cloud's side of the connection (set by the cloud stand-in), or null. */
    public static volatile StandInCloud cloud;

    private static final class Receiver {
        final IMessageFilter filter;
        final HekrMsgCallback callback;

        Receiver(IMessageFilter filter, HekrMsgCallback callback) {
            this.filter = filter;
            this.callback = callback;
        }
    }

    void connect() {
        if (online) {
            return;
        }
        online = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (HekrClientListener l : listeners) {
                    l.onConnected();
                }
            }
        });
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendMessage(String devTid, JSONObject message, HekrMsgCallback callback) {
        if (!online) {
            postError(callback, ERROR_OFFLINE, "Not connected to the cloud");
            return;
        }
        deliver(devTid, message, callback);
    }

    @Override
    public void sendMessage(JSONObject message, HekrMsgCallback callback) {
        sendMessage(null, message, callback);
    }

    @Override
    public void receiveMessage(IMessageFilter filter, HekrMsgCallback callback) {
        if (filter != null && callback != null) {
            receivers.add(new Receiver(filter, callback));
        }
    }

    @Override
    public void deceiveMessage(IMessageFilter filter) {
        receivers.removeIf(r -> r.filter == filter);
    }

    @Override
    public void addHekrClientListener(HekrClientListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeHekrClientListener(HekrClientListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hands message to the device it names (params.subDevTid, else params.devTid, else devTid);
     * a message naming none (a scene run) is the cloud's own: answered by {@link #cloud}, else acknowledged.
     */
    void deliver(String devTid, JSONObject message, final HekrMsgCallback callback) {
        final JSONObject answer;
        final List<JSONObject> reports = new ArrayList<>();
        try {
            answer = run(devTid, new JSONObject(message.toString()), reports);
        } catch (JSONException | NullPointerException e) {
            postError(callback, ERROR_BAD_MESSAGE, "Bad message: " + e.getMessage());
            return;
        }
        if (!answer.has("params")) { // offline, or the cloud's error
            postError(callback, answer.optInt("code"), answer.optString("desc"));
            return;
        }
        post(callback, answer, reports);
    }

    /** Sends a command from the cloud's side (no sender waits): answers the device's answer, an offline one code 3. */
    public JSONObject command(JSONObject message) throws JSONException {
        List<JSONObject> reports = new ArrayList<>();
        JSONObject answer = run(null, new JSONObject(message.toString()), reports);
        post(null, answer, reports);
        return answer;
    }

    private JSONObject run(String devTid, JSONObject command, List<JSONObject> reports) throws JSONException {
        if (!command.has("msgId")) {
            command.put("msgId", MessageCounter.increaseCount());
        }
        String key = deviceKey(devTid, command);
        // A sub-device is reached through its gateway (params.devTid): both must be online.
        String gateway = command.optJSONObject("params") == null ? null : command.getJSONObject("params").optString("devTid", null);
        if (key != null && (!device(key).isOnline() || gateway != null && !StandInDevice.isOnline(gateway))) {
            return new JSONObject().put("code", ERROR_DEVICE_OFFLINE).put("desc", "Device offline: " + key);
        } else if (key != null) {
            String before = StandInDevice.state(key);
            JSONObject answer = device(key).handle(command, reports);
            if (cloud != null && !before.equals(StandInDevice.state(key))) {
                cloud.reported(key, before, StandInDevice.state(key));
            }
            return answer;
        }
        JSONObject answer = cloud == null ? null : cloud.run(command);
        return answer != null ? answer : StandInDevice.answer(command, command.has("params") ? command.get("params") : new JSONObject());
    }

    private void post(final HekrMsgCallback callback, final JSONObject answer, final List<JSONObject> reports) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = answer.toString();
                if (callback != null) {
                    callback.onReceived(text);
                }
                dispatch(text);
                for (JSONObject report : reports) {
                    dispatch(report.toString());
                }
            }
        });
    }

    private static String deviceKey(String devTid, JSONObject command) {
        JSONObject params = command.optJSONObject("params");
        if (params != null) {
            String sub = params.optString("subDevTid", "");
            if (!TextUtils.isEmpty(sub) && !"null".equals(sub)) {
                return sub;
            }
            String dev = params.optString("devTid", "");
            if (!TextUtils.isEmpty(dev) && !"null".equals(dev)) {
                return dev;
            }
        }
        return TextUtils.isEmpty(devTid) ? null : devTid;
    }

    private synchronized StandInDevice device(String key) {
        return devices.computeIfAbsent(key, StandInDevice::new);
    }

    private void dispatch(String msg) {
        for (Receiver r : receivers) {
            if (r.filter.doFilter(msg)) {
                r.callback.onReceived(msg);
            }
        }
    }

    private void postError(final HekrMsgCallback callback, final int code, final String text) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, text);
            }
        });
    }
}
