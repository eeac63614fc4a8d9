// Stand-in for Xiaomi MiPush SDK (not served): only the members this app calls.
package com.xiaomi.mipush.sdk;

public class ErrorCode {

    public static final int SUCCESS = 0;
}
