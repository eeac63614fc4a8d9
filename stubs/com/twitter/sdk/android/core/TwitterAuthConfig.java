// Stand-in for Twitter Kit (not served): only the members this app calls.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private static final int AUTH_REQUEST_CODE = 140;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }

    public int getRequestCode() {
        return AUTH_REQUEST_CODE;
    }
}
