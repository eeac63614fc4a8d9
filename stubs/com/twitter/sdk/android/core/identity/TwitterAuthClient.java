// Stand-in for Twitter Kit (not served): sign-in answers "not installed", as on a device without the
// Twitter app and without Twitter's web sign-in.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private final TwitterCore twitterCore;

    public TwitterAuthClient() {
        twitterCore = TwitterCore.getInstance();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }
        callback.failure(new TwitterException("Twitter sign-in is not available: the Twitter app is not installed."));
    }

    public int getRequestCode() {
        return twitterCore.getAuthConfig().getRequestCode();
    }

    /** No sign-in screen is ever started, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
