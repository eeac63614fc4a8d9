// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): the radio side of provisioning.
package me.welvelor.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Wi-Fi networks in reach (name and password) and the devices waiting in configuration mode (by
 * product mid). Kept in system properties, like StandInDevice, so every class loader sees the same.
 */
public final class StandInWifi {

    private static final String KEY = "hekr.standin.wifi.";

    private StandInWifi() {
    }

    public static void setNetwork(String ssid, String password) {
        System.setProperty(KEY + "net." + ssid, password);
    }

    /** Whether a network ssid with this password is in reach. */
    public static boolean accepts(String ssid, String password) {
        String pwd = System.getProperty(KEY + "net." + ssid);
        return pwd != null && pwd.equals(password);
    }

    /** A device of product mid is switched to configuration mode. */
    public static synchronized void startPairing(String mid) {
        List<String> mids = pairing();
        mids.add(mid);
        System.setProperty(KEY + "pairing", TextUtils.join(",", mids));
    }

    /** Takes every device waiting in configuration mode (their mids); they leave it. */
    public static synchronized List<String> takePairing() {
        List<String> mids = pairing();
        System.clearProperty(KEY + "pairing");
        return mids;
    }

    private static List<String> pairing() {
        String list = System.getProperty(KEY + "pairing", "");
        return list.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(list.split(",")));
    }
}
