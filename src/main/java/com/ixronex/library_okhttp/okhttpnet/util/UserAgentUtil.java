package com.ixronex.library_okhttp.okhttpnet.util;

import android.os.Build;

/**
 * User-Agent sent with every request: SDK version, Android release and device model.
 */
public class UserAgentUtil {

    public static String getUserAgent() {
        String ua = "HekrHttp/" + HekrHttp.VERSION + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        // OkHttp accepts printable ASCII only in header values.
        StringBuilder sb = new StringBuilder(ua.length());
        for (int i = 0; i < ua.length(); i++) {
            char c = ua.charAt(i);
            sb.append(c > '\u001f' && c < '\u007f' ? c : '?');
        }
        return sb.toString();
    }
}
