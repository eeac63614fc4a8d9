// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import me.welvelor.sdk.HekrSDK;
import me.welvelor.sdk.utils.NetworkUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its observers when the device's network goes up or down (connectivity broadcasts). */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final CopyOnWriteArrayList<NetObservable> observers = new CopyOnWriteArrayList<>();
    private boolean registered;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void add(NetObservable observable) {
        if (observable != null && !observers.contains(observable)) {
            observers.add(observable);
        }
        register();
    }

    public void remove(NetObservable observable) {
        observers.remove(observable);
    }

    private synchronized void register() {
        Context context = HekrSDK.getContext();
        if (registered || context == null) {
            return;
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean on = NetworkUtil.getConnectedType(c) != NetType.NONE;
                for (NetObservable o : observers) {
                    if (on) {
                        o.onNetOn();
                    } else {
                        o.onNetOff();
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }
}
