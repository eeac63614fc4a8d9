// Stand-in for the Weibo share SDK 3.x (not served): only the members this app calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    boolean registerApp();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, BaseRequest request);

    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener);
}
