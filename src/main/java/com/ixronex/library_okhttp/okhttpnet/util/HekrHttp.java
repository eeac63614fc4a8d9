/*
 * Holds the SDK's process-wide setup and settings in static fields. The network layer is set up
 * once, and each init call stores the app id through resetPid. Logging, SpCache and the debug
 * overlay service are set up once, and only in the app's main process. debugView later starts or
 * stops that service and toggles ViewWindow.debug, but does nothing until that one-time step has
 * run.
 */
package com.ixronex.library_okhttp.okhttpnet.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.service.HekrViewDebugService;

import me.welvelor.sdk.utils.HekrCommonUtil;
import me.welvelor.support.utils.Log;

public class HekrHttp {

    public static final String VERSION = "1.2.4";

    public static boolean isHekrInited = false;

    private static boolean logIsPrint = false;
    private static boolean netSdkInited = false;
    private static Intent debugIntent;
    private static int timeout = 5000;
    public static String pid="";

    public static void init(Application application,String appId,boolean isShowOkLog,boolean isUpLog) {
        Context context = application.getApplicationContext();
        // This flag is separate from isHekrInited, so the network layer is set up even when init
        // runs in a secondary process.
        if (!netSdkInited) {
            HekrNetSdk.init(application,isShowOkLog,isUpLog);
            netSdkInited = true;
        }
        pid=appId;
        resetPid(appId);
        // Other processes of the app skip the cache and debug-service setup.
        if (nowProcess(context) && !isHekrInited) {
            Log.d("HEKR_SDK", "HEKR_SDK初始化,HEKR_SDK Version" + VERSION);
            // Applies any value openLog set before init.
            Log.isPrint = logIsPrint;
            SpCache.init(context.getApplicationContext());
            debugIntent = new Intent(context.getApplicationContext(), HekrViewDebugService.class);
            // The overlay service starts only if the stored "debug" preference is true; it
            // defaults to false.
            boolean debug = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debug", false);
            if (debug) {
                context.startService(debugIntent);
                ViewWindow.debug = true;
            }
            isHekrInited = true;
        }

    }

    /**
     * 重置PID
     */
    public static void resetPid(String pid) {
        if (isHekrInited) {
        }
        HekrHttp.pid = pid;
        HekrUserActions.resetPid(pid);
    }


    /**
     * 是否打印日志
     */
    public static void openLog(boolean openLog) {
        logIsPrint = openLog;
        Log.isPrint = logIsPrint;
        Log.isPrint = logIsPrint;
    }

    /**
     * 设置网络超时时间
     */
    public static void setTimeout(int time) {
        timeout = time;
    }

    public static int getTimeout() {
        return timeout;
    }

    private static boolean nowProcess(Context context) {
        String processName = OsUtil.getProcessName(context, android.os.Process.myPid());
        // A null or empty name, e.g. when the process list is unavailable, counts as not the main
        // process.
        return !TextUtils.isEmpty(processName) && TextUtils.equals(context.getPackageName(), processName);
    }

    public static void debugView(Context context, boolean debug) {
        if (isHekrInited) {
            ViewWindow.debug = debug;
            if (debug) {
                // The running state is checked first so the service is not started twice, or
                // stopped when it is not running.
                if (debugIntent != null && !HekrCommonUtil.isServiceRunning(context, HekrViewDebugService.class.getName())) {
                    context.startService(debugIntent);
                }
            } else {
                ViewWindow.removeView();
                if (debugIntent != null && HekrCommonUtil.isServiceRunning(context, HekrViewDebugService.class.getName())) {
                    context.stopService(debugIntent);
                }
            }
        }
    }

}
