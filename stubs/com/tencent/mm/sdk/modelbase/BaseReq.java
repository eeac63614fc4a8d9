// Stand-in for the WeChat SDK libammsdk (not served): only the members this app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
