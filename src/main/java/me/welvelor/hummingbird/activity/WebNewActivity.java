/*
 * Hosts one HekrWebView that fills the base screen's container. initStart creates the view, and
 * getData then loads into it, so the view must exist before getData runs. A missing title keeps
 * whatever title the base screen shows. onBackPressed and onDestroy check for a null view before
 * using it, and onDestroy releases the view before the base teardown.
 */
package me.welvelor.hummingbird.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.hekrWeb.HekrWebView;

/**
 * Shows the page of the "url" extra under the "title" extra; closes at once without a url. Back
 * goes through the page history first.
 */
public class WebNewActivity extends BaseTitleActivity {
    private HekrWebView webView;

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        webView = new HekrWebView(this);
        ((ViewGroup) findViewById(R.id.fr_container)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(title)) {
            setTv_tile(title);
        }
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so both close
        // the screen without loading.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy(), while the view is still attached to this screen.
            webView.destroy();
        }
        super.onDestroy();
    }
}
