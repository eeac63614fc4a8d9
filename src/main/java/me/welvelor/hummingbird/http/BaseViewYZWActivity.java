/*
 * Gives a view-based activity an HTTP helper: initNet obtains it for this activity, and onDestroy
 * calls cancelTagNet after the superclass teardown.
 */
package me.welvelor.hummingbird.http;

import com.ixronex.library_base.ui.BaseViewActivity;

/**
 * 带网络以及http请求的基类
 */

public abstract class BaseViewYZWActivity extends BaseViewActivity {
    protected HekrHttpActions hekrHttpActions;

    @Override
    protected void initNet() {
        super.initNet();
        hekrHttpActions = HekrHttpActions.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hekrHttpActions.cancelTagNet();
    }
}
