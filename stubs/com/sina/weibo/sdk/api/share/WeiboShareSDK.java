// Stand-in for the Weibo share SDK 3.x (not served): the Weibo app is not installed and there is no
// web share page, so registering fails and every share is refused.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey, boolean isDownloadWeibo) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            /** -1: no Weibo app, so no supported API level. */
            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                       WeiboAuthListener listener) {
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("Weibo sharing is not available: Weibo is not installed."));
                }
                return false;
            }
        };
    }
}
