/*
 * Callbacks for a WebView page load: progress changes, start with the favicon, finish, and failure
 * with error code, description and failing URL.
 */
package me.welvelor.hummingbird.hekrWeb;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Web状态监听
 */

public interface WebViewStateListener {
    void onProgressChanged(WebView view, int newProgress);

    void onStartLoading(String url, Bitmap favicon);

    void onFinishLoaded(String url);

    void onError(WebView view, int errorCode, String description, String failingUrl);
}
