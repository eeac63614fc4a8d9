// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

import android.text.TextUtils;

import me.welvelor.sdk.inter.HekrLANStatusListener;
import me.welvelor.sdk.inter.HekrMsgCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LAN control switch. While it is on, every device is reachable directly: its device client
 * talks to the same stand-in device as the cloud client.
 */
public class HekrLANControl {

    private final HekrClient client;
    private final List<HekrLANStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, IHekrDeviceClient> deviceClients = new HashMap<>();
    private volatile boolean enabled;

    HekrLANControl(HekrClient client) {
        this.client = client;
    }

    public void enableLANControl(boolean enable) {
        if (enabled == enable) {
            return;
        }
        enabled = enable;
        if (!enable) {
            synchronized (deviceClients) {
                deviceClients.clear();
            }
        }
        for (HekrLANStatusListener l : listeners) {
            l.onStatusChanged(enable);
        }
    }

    public boolean isLANControlEnabled() {
        return enabled;
    }

    public void addLANStatusChangeListener(HekrLANStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLANStatusChangeListener(HekrLANStatusListener listener) {
        listeners.remove(listener);
    }

    /** The device's direct link, or null while LAN control is off. */
    public IHekrDeviceClient getDeviceClient(String devTid) {
        if (!enabled || TextUtils.isEmpty(devTid)) {
            return null;
        }
        synchronized (deviceClients) {
            return deviceClients.computeIfAbsent(devTid, DeviceClient::new);
        }
    }

    private final class DeviceClient implements IHekrDeviceClient {

        private final String devTid;

        DeviceClient(String devTid) {
            this.devTid = devTid;
        }

        @Override
        public boolean isOnline() {
            return enabled;
        }

        @Override
        public void sendMessage(JSONObject message, HekrMsgCallback callback) {
            client.deliver(devTid, message, callback);
        }
    }
}
