// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small key-value store, set up by HekrSDK.init: the same SharedPreferences file as the
 * app's own store, so the SDK sees the tokens ("JWT_TOKEN", "REFRESH_TOKEN") the app's sign-in saved.
 */
public class SpCache {

    private static final String FILE = "hekr_sp_cache";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
    }

    /** defValue until init ran. */
    public static String getString(String key, String defValue) {
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    /** Dropped until init ran. */
    public static void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
