// Stand-in for LiteCommon (com.litesuits.common; not served): only the members this app calls.
package com.litesuits.common.utils;

import android.os.Build;

public class AndroidUtil {

    /** Device and OS description, one "key : value" per line. */
    public static String printSystemInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("_______  系统信息  _______\n");
        sb.append("BRAND : ").append(Build.BRAND).append('\n');
        sb.append("MANUFACTURER : ").append(Build.MANUFACTURER).append('\n');
        sb.append("MODEL : ").append(Build.MODEL).append('\n');
        sb.append("DEVICE : ").append(Build.DEVICE).append('\n');
        sb.append("PRODUCT : ").append(Build.PRODUCT).append('\n');
        sb.append("VERSION.RELEASE : ").append(Build.VERSION.RELEASE).append('\n');
        sb.append("VERSION.SDK_INT : ").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("FINGERPRINT : ").append(Build.FINGERPRINT).append('\n');
        sb.append("HARDWARE : ").append(Build.HARDWARE).append('\n');
        sb.append("ID : ").append(Build.ID).append('\n');
        android.util.Log.i("AndroidUtil", sb.toString());
        return sb.toString();
    }
}
