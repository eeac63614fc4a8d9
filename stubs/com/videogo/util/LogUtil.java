// Stand-in for the EZVIZ open SDK's com.videogo.util.LogUtil (not served): Android logging, on when EZOpenSDK.showSDKLog(true).
package com.videogo.util;

import android.util.Log;

public class LogUtil {
    private static boolean enabled;

    public static void setLogEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debugLog(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void infoLog(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        infoLog(tag, msg);
    }
}
