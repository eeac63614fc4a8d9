package com.ixronex.library_okhttp.okhttpnet.bean;

import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

/**
 * Process-wide values: push ids as the push receivers last reported them and the LAN switch.
 */
public class Global {

    /** 个推 client id */
    public static String clientId = "";
    /** Xiaomi push registration id */
    public static String mRegId = "";
    /** Huawei push token */
    public static String huaWeiToken = "";
    /** LAN (UDP) control on or off */
    public static boolean isUDPOpen = false;

    /**
     * The signed-in user's access token, as stored by HekrUserActions ("" when signed out).
     */
    public static String getJwtToken() {
        return SpCache.getString("JWT_TOKEN", "");
    }
}
