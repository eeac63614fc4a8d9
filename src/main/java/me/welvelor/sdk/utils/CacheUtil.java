/*
 * Passes every call straight to SpCache, with init handing it the Context, and stores the access
 * and refresh tokens under two fixed keys in the same store as arbitrary string entries.
 */
package me.welvelor.sdk.utils;

import android.content.Context;

public class CacheUtil {

    public static void setUserToken(String access_token, String refresh_token) {
        SpCache.putString("JWT_TOKEN", access_token);
        SpCache.putString("REFRESH_TOKEN", refresh_token);
    }

    public static String getUserToken() {
        // Returns an empty string when no access token has been stored.
        return SpCache.getString("JWT_TOKEN", "");
    }

    public static String getString(String key,String defValue){
        return SpCache.getString(key,defValue);
    }
    public static void init(Context context) {
        SpCache.init(context);
    }
    public static  void putString(String key,String value){
        SpCache.putString(key,value);
    }
}
