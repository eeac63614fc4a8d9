/*
 * Gives a plain fragment an HTTP helper taken from its host activity in initNet; onDestroy calls
 * cancelTagNet after the superclass teardown.
 */
package me.welvelor.hummingbird.http;

import com.ixronex.library_base.ui.BaseFragment;

/**
 * 带网络以及http请求的基类
 */

public abstract class BaseYZWFragment extends BaseFragment {
    protected HekrHttpActions hekrHttpActions;

    @Override
    protected void initNet() {
        super.initNet();
        hekrHttpActions = HekrHttpActions.getInstance(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hekrHttpActions.cancelTagNet();
    }

}
