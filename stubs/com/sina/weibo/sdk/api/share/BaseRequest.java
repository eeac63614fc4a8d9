// Stand-in for the Weibo share SDK 3.x (not served): only the members this app calls.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
