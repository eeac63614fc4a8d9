/*
 * Loads a URL given in the intent extra "url" into a HekrWebView, with an optional "title" extra
 * that pins the header text. getData runs initView, which registers the interceptor and state
 * listener, and then initData, which starts the load. The interceptor reloads each URL it receives
 * in the same view. The state listener shows CustomProgress when loading starts, dismisses it on
 * finish or error, and sets the title on each progress tick. Back steps through web history before
 * closing, and onDestroy dismisses the dialog, destroys the view and hands the activity to the ref
 * watcher.
 */
package me.welvelor.hummingbird.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.litesuits.android.log.Log;
import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.application.MyApplication;
import me.welvelor.hummingbird.hekrWeb.HekrWebView;
import me.welvelor.hummingbird.hekrWeb.LoadingInterceptor;
import me.welvelor.hummingbird.hekrWeb.WebViewStateListener;
import me.welvelor.hummingbird.ui.CustomProgress;

public class WebActivity extends BaseTitleActivity {

    /**
     * Set from the intent in initData; when non-empty, it overrides the page's own title.
     */
    private String title;

    private HekrWebView webView;

    /**
     * Created lazily on the first load start and reused for later loads; it stays null if no load
     * ever starts.
     */
    private CustomProgress customProgress;
    /**
     * 拦截url加载
     */
    private LoadingInterceptor loadingInterceptor = new LoadingInterceptor() {
        @Override
        public void interceptor(String loadingUrl) {
            Log.d("loadingUrl", loadingUrl);
            // Intercepted URLs are loaded back into this same view rather than leaving the screen.
            webView.loadUrl(loadingUrl);
        }
    };

    /**
     * 监听加载生命周期
     */
    private WebViewStateListener webViewStateListener = new WebViewStateListener() {
        @Override
        public void onStartLoading(String startLoadingUrl, Bitmap bitmap) {
            // The first call creates and shows the dialog; later loads only show the existing
            // instance again.
            if (customProgress == null) {
                customProgress = CustomProgress.show(WebActivity.this, true, null);
            } else {
                customProgress.show();
            }
        }

        @Override
        public void onError(WebView view, int errorCode, String description, String failingUrl) {
            if (customProgress != null) {
                customProgress.dismiss();
            }
        }

        @Override
        public void onFinishLoaded(String loadedUrl) {
            if (customProgress != null) {
                customProgress.dismiss();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Runs on every progress update: an intent title always wins, otherwise the header
            // follows view.getTitle() as the page reveals it.
            if (!TextUtils.isEmpty(title)) {
                setTv_tile(title);
            } else {
                setTv_tile(view.getTitle());
            }
        }
    };

    @Override
    protected int setContentId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
        // initView must run first, because initData calls webView.loadUrl and needs the view and
        // its listeners in place.
        initView();
        initData();
    }

    protected void initView() {

        webView = (HekrWebView) findViewById(R.id.web_view);

        //注册加载拦截器
        webView.addLoadingInterceptor(loadingInterceptor);
        //注册加载的生命周期监听器
        webView.addOnWebViewStateListener(webViewStateListener);
    }

    protected void initData() {
        Intent intent = getIntent();

        String url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        if (!TextUtils.isEmpty(title)) {
            setTv_tile(title);
        }

        // A missing or empty "url" closes the screen at once, so nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back walks the page history first and only leaves the activity once there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing after its activity is gone leaks its window, so it is dismissed
        // before teardown.
        if (customProgress != null) {
            customProgress.dismiss();
        }
        webView.destroy();
        // Registers this activity with the ref watcher so it is reported if it stays reachable
        // after destruction.
        MyApplication.getRefWatcher(this).watch(this);
        super.onDestroy();
    }
}
