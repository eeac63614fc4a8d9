// Stand-in for the Weibo share SDK 3.x (not served): only the members this app calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app's Weibo key and sign-in settings; nothing reads them, as Weibo sign-in is not there. */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
