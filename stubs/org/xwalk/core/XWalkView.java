// Stand-in for Crosswalk's org.xwalk.core.XWalkView (not served, a whole browser runtime): a plain
// android.webkit.WebView that reports its page loads to an XWalkResourceClient. loadUrl fetches the
// document itself (the resource client's intercepted answer, else HTTP) and hands it to the WebView
// with loadDataWithBaseURL, then reports the load, so pages load where the WebView has no engine.
// No page script runs, so a script evaluated on the page finds none of the page's objects and answers null;
// the scripts are kept, so the start can show what the app handed the page.
package org.xwalk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Crosswalk's view, which runs its own browser engine, this one is an
 * android.webkit.WebView whose XWalk callbacks come from its forwarding clients and from the fetch
 * it runs itself; every IOException in that fetch reaches onReceivedLoadError as
 * WebViewClient.ERROR_CONNECT, and an HTTP error page is shown as a normal load.
 */
public class XWalkView extends WebView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private XWalkResourceClient mResourceClient;
    private boolean destroyed;
    private final List<String> evaluated = new ArrayList<>();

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
        destroyed = true;
        mResourceClient = null;
        destroy();
    }

    /** Takes the scripts evaluated on the page since the last take. */
    public List<String> takeEvaluated() {
        List<String> taken = new ArrayList<>(evaluated);
        evaluated.clear();
        return taken;
    }

    @Override
    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        evaluated.add(script);
        super.evaluateJavascript(script, null);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Crosswalk hands the callback the script's result as JSON; here it always
                    // gets the string null, posted to the main thread whatever the script returns.
                    callback.onReceiveValue("null");
                }
            });
        }
    }

    @Override
    public void loadUrl(final String url) {
        if (mResourceClient != null) {
            mResourceClient.onLoadStarted(this, url);
        }
        final XWalkWebResourceRequest request = new XWalkWebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                XWalkResourceClient client = mResourceClient;
                XWalkWebResourceResponse cached = client == null ? null : client.shouldInterceptLoadRequest(XWalkView.this, request);
                String type = cached == null ? null : cached.getMimeType();
                String encoding = cached == null ? null : cached.getEncoding();
                String page = null;
                String error = null;
                try {
                    if (cached != null) {
                        page = read(cached.getData(), encoding);
                    } else {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        String contentType = connection.getContentType() == null ? "text/html" : connection.getContentType();
                        type = contentType.split(";")[0].trim();
                        encoding = contentType.contains("charset=") ? contentType.substring(contentType.indexOf("charset=") + 8).trim() : "utf-8";
                        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                        page = in == null ? "" : read(in, encoding);
                    }
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                }
                finish(url, type, encoding, page, error);
            }
        }, "XWalkView-load").start();
    }

    private void finish(final String url, final String type, final String encoding, final String page, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (error != null) {
                    if (mResourceClient != null) {
                        mResourceClient.onReceivedLoadError(XWalkView.this, WebViewClient.ERROR_CONNECT, error, url);
                    }
                    return;
                }
                loadDataWithBaseURL(url, page, type, encoding, url);
                if (mResourceClient != null) {
                    mResourceClient.onProgressChanged(XWalkView.this, 100);
                    mResourceClient.onLoadFinished(XWalkView.this, url);
                }
            }
        });
    }

    private static String read(InputStream in, String encoding) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString(encoding == null ? "utf-8" : encoding);
    }

    private class ForwardingViewClient extends WebViewClient {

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
