/*
 * Hooks page loading to the bridge: a load start marks the bridge gone so calls queue, and a load
 * end injects it and flushes the queue. On a view that is not a HekrXWalkView only the default
 * behaviour runs.
 */
package me.welvelor.hekrweb;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * HekrXWalkView的页面加载回调：每个页面加载完成后把JS桥注入页面
 */
public class ResourceClient extends XWalkResourceClient {

    public ResourceClient(XWalkView view) {
        super(view);
    }

    @Override
    public void onLoadStarted(XWalkView view, String url) {
        if (view instanceof HekrXWalkView) {
            ((HekrXWalkView) view).resetBridge();
        }
        super.onLoadStarted(view, url);
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        if (view instanceof HekrXWalkView) {
            ((HekrXWalkView) view).injectBridge();
        }
        super.onLoadFinished(view, url);
    }
}
