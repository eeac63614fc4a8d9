// Stand-in for Crosswalk's org.xwalk.core.XWalkView (not served, a whole browser runtime): a plain
// android.webkit.WebView that reports its page loads to an XWalkResourceClient.
package org.xwalk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

    private XWalkResourceClient mResourceClient;

    @SuppressLint("SetJavaScriptEnabled")
    public XWalkView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new ForwardingViewClient());
        setWebChromeClient(new ForwardingChromeClient());
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    public void onDestroy() {
        mResourceClient = null;
        destroy();
    }

    private class ForwardingViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mResourceClient != null) {
                mResourceClient.onLoadStarted(XWalkView.this, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mResourceClient != null) {
                mResourceClient.onLoadFinished(XWalkView.this, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mResourceClient != null) {
                mResourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mResourceClient != null && mResourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            XWalkResourceClient client = mResourceClient;
            if (client == null) {
                return null;
            }
            final Uri url = request.getUrl();
            XWalkWebResourceResponse response = client.shouldInterceptLoadRequest(XWalkView.this,
                    new XWalkWebResourceRequest() {
                        @Override
                        public Uri getUrl() {
                            return url;
                        }
                    });
            if (response == null) {
                return null;
            }
            return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
        }
    }

    private class ForwardingChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mResourceClient != null) {
                mResourceClient.onProgressChanged(XWalkView.this, newProgress);
            }
        }
    }
}
