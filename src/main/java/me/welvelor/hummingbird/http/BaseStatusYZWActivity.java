/*
 * Gives a status-style activity an HTTP helper: initNet obtains the instance for this activity,
 * and onDestroy calls cancelTagNet on it after the superclass teardown has run.
 */
package me.welvelor.hummingbird.http;

import com.ixronex.library_base.ui.BaseStatusActivity;

/**
 * 带网络以及http请求的基类activity
 */

public abstract class BaseStatusYZWActivity extends BaseStatusActivity {
    protected HekrHttpActions hekrHttpActions;

    @Override
    public void initNet() {
        super.initNet();
        hekrHttpActions = HekrHttpActions.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hekrHttpActions.cancelTagNet();
    }
}
