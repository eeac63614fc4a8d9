/*
 * Sets up EZOpenSDK with SDK logging and P2P turned on and the app key, then points the API at
 * fixed open.ys7.com and auth.ys7.com servers. After that, getOpenSDK hands out the SDK singleton.
 * pushServerListener only logs whether the push server started.
 */
package me.welvelor.ys7;

import android.app.Application;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LogUtil;

public class YsSDK {

    public static void initYs(Application context, String appKey, String appSecret) {
        EZOpenSDK.showSDKLog(true);
        EZOpenSDK.enableP2P(true);
        EZOpenSDK.initLib(context, appKey, "");
        String API_URL = "https://open.ys7.com";
        String WEB_URL = "https://auth.ys7.com";
        // Runs after initLib, so it changes the server addresses on the SDK instance that initLib
        // has just set up.
        EzvizAPI.getInstance().setServerUrl(API_URL, WEB_URL);

    }

    public static EZOpenSDKListener.EZPushServerListener pushServerListener = new EZOpenSDKListener.EZPushServerListener() {
        @Override
        public void onStartPushServerSuccess(boolean bSuccess, ErrorInfo errorInfo) {
            LogUtil.debugLog("PUSH", "start push server " + bSuccess);
        }
    };

    /**
     * get EZOPenSDK instance
     */
    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    public static void clearCache() {
    }
}
