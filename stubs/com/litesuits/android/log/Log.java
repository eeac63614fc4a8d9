// Stand-in for LiteCommon's logger (com.litesuits.android.log; not served): only the members this app calls.
package com.litesuits.android.log;

/** Logs through android.util.Log; isPrint switches all output off. */
public final class Log {
    public static boolean isPrint = true;

    private Log() {
    }

    public static int d(String tag, String msg) {
        return isPrint && msg != null ? android.util.Log.d(tag, msg) : -1;
    }

    public static int i(String tag, String msg) {
        return isPrint && msg != null ? android.util.Log.i(tag, msg) : -1;
    }

    public static int w(String tag, String msg) {
        return isPrint && msg != null ? android.util.Log.w(tag, msg) : -1;
    }

    public static int e(String tag, String msg) {
        return isPrint && msg != null ? android.util.Log.e(tag, msg) : -1;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return isPrint ? android.util.Log.e(tag, String.valueOf(msg), tr) : -1;
    }
}
