// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

import android.content.Context;
import android.text.TextUtils;

import me.welvelor.sdk.utils.CacheUtil;
import me.welvelor.sdk.utils.HekrCommonUtil;
import me.welvelor.support.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK set-up: init reads the app's raw JSON config and takes its "AppId" (top level, or inside a
 * "Hekr" object) as the pid, opens the SDK's store (the user's token lives there) and brings the
 * cloud connection (Hekr.getHekrClient()) up.
 */
public class HekrSDK {

    private static final String TAG = "HekrSDK";

    private static Context context;
    private static String pid = "";
    private static boolean debugSite;

    public static void init(Context ctx, int rawConfigResId) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        CacheUtil.init(context);
        String config = HekrCommonUtil.convertStreamToString(context, rawConfigResId);
        try {
            JSONObject json = new JSONObject(config);
            String appId = json.optString("AppId", "");
            if (TextUtils.isEmpty(appId) && json.optJSONObject("Hekr") != null) {
                appId = json.getJSONObject("Hekr").optString("AppId", "");
            }
            pid = appId;
        } catch (JSONException e) {
            Log.e(TAG, "config is not JSON: " + e.getMessage());
        }
        Hekr.client().connect();
    }

    public static Context getContext() {
        return context;
    }

    public static String getPid() {
        return pid;
    }

    public static void resetPid(String newPid) {
        pid = newPid == null ? "" : newPid;
    }

    /** The site the SDK talks to: the test site (debug) or the live one. */
    public static void setDebugSite(boolean debug) {
        debugSite = debug;
        Log.d(TAG, "debug site: " + debug);
    }

    public static boolean isDebugSite() {
        return debugSite;
    }
}
