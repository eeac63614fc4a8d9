// Stand-in for Twitter Kit (not served): only the members this app calls.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private static final int AUTH_REQUEST_CODE = 140;

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public int getRequestCode() {
        return AUTH_REQUEST_CODE;
    }
}
