/*
 * Gives a titled activity an HTTP helper: initNet obtains it for this activity, and onDestroy
 * calls cancelTagNet after the superclass teardown has run.
 */
package me.welvelor.hummingbird.http;

import com.ixronex.library_base.ui.BaseTitleActivity;

/**
 * 带网络以及http请求的基类title
 */

public abstract class BaseTitleYZWActivity extends BaseTitleActivity {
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
