/*
 * All three constructors run init(). It turns on JavaScript and DOM storage and installs this
 * view's own WebViewClient and WebChromeClient. Those clients pass page start, finish, error and
 * progress events to every registered WebViewStateListener, in the order they were added. With no
 * interceptor the WebView loads each navigated URL itself. Otherwise every interceptor receives
 * the URL and the WebView does not load it. Calling setWebViewClient or setWebChromeClient from
 * outside replaces these clients and ends that dispatch.
 */
package me.welvelor.hummingbird.hekrWeb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView with JavaScript on that reports its loading states to WebViewStateListeners. When
 * LoadingInterceptors are added, in-page navigation goes to them instead of being loaded directly.
 */
public class HekrWebView extends WebView {
    /**
     * Entries are called in the order they were added. The add methods skip null and anything
     * equal to an entry already present.
     */
    private final List<LoadingInterceptor> interceptors = new ArrayList<>();
    private final List<WebViewStateListener> stateListeners = new ArrayList<>();

    public HekrWebView(Context context) {
        super(context);
        init();
    }

    public HekrWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HekrWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself.
                if (interceptors.isEmpty()) {
                    return false;
                }
                // Every interceptor receives the URL, and none of them can decide whether the load
                // goes ahead.
                for (LoadingInterceptor interceptor : interceptors) {
                    interceptor.interceptor(url);
                }
                // True tells the WebView not to load the URL, so showing it is left to the
                // interceptors.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The superclass runs first, then each listener is told in turn.
                super.onPageStarted(view, url, favicon);
                for (WebViewStateListener listener : stateListeners) {
                    listener.onStartLoading(url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                for (WebViewStateListener listener : stateListeners) {
                    listener.onFinishLoaded(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                for (WebViewStateListener listener : stateListeners) {
                    // Listeners get the four values exactly as the framework passed them.
                    listener.onError(view, errorCode, description, failingUrl);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                for (WebViewStateListener listener : stateListeners) {
                    // newProgress is the framework's 0 to 100 value, forwarded to each listener
                    // unchanged.
                    listener.onProgressChanged(view, newProgress);
                }
            }
        });
    }

    public void addLoadingInterceptor(LoadingInterceptor interceptor) {
        // The duplicate check uses contains, so adding an equal interceptor a second time has no
        // effect.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void addOnWebViewStateListener(WebViewStateListener listener) {
        // The same rule applies to listeners: null is ignored, and an equal listener is kept only
        // once.
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }
}
