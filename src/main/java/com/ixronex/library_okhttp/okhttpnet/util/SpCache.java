/*
 * Wraps one private SharedPreferences file behind static getters and putters. Every access goes
 * through sp(), which opens the file on first use. If it is still unopened, sp() uses the current
 * Application found by reflection, and throws IllegalStateException if no context is found. Writes
 * use apply, so the disk write happens later while reads see the new value at once.
 */
package com.ixronex.library_okhttp.okhttpnet.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value store on one SharedPreferences file. init is called by HekrNetSdk.init;
 * used earlier, the store opens itself on the running Application.
 */
public class SpCache {

    private static final String SP_NAME = "hekr_sp_cache";

    private static SharedPreferences sp;

    public static synchronized void init(Context context) {
        // The first non-null context wins; later init calls keep the file already opened.
        if (sp == null && context != null) {
            sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences sp() {
        if (sp == null) {
            init(currentApplication());
        }
        if (sp == null) {
            throw new IllegalStateException("SpCache used before init(Context)");
        }
        return sp;
    }

    private static Context currentApplication() {
        try {
            // Calls a framework method by reflection. Any failure yields null, which sp() turns
            // into IllegalStateException.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
