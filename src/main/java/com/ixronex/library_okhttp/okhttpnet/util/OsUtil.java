/*
 * Process and package helpers: finding a process name from its pid through ActivityManager, and
 * building a version label from the package info.
 */
package com.ixronex.library_okhttp.okhttpnet.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.litesuits.common.utils.PackageUtil;

import java.util.List;

public class OsUtil {
    public static String getProcessName(Context cxt, int pid) {
        String processName = null;

        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // No list means no name can be found; a pid missing from the list also gives null.
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                processName = procInfo.processName;
                break;
            }
        }
        return processName;
    }


    /**
     * 获取版本名_版本号
     */
    public static String getVersionAndCode(Context context) {
        // The result is "V" + versionName + "_" + versionCode, e.g. versionName 1.0 and code 3
        // give "V1.0_3".
        String versionDate = TextUtils.concat("V", PackageUtil.getAppPackageInfo(context).versionName + "_",
                String.valueOf(PackageUtil.getAppVersionCode(context))).toString();
        return versionDate;
    }
}
