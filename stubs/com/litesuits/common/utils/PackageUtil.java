// Stand-in for LiteCommon (com.litesuits.common; not served): only the members this app calls.
package com.litesuits.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

    /** This app's package info, or null if the package manager does not know it. */
    public static PackageInfo getAppPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getAppPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }
}
