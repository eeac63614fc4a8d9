/*
 * Gives a status fragment an HTTP helper taken from its host activity in initNet. onDestroy calls
 * cancelTagNet before the superclass teardown runs, not after it.
 */
package me.welvelor.hummingbird.http;

import com.ixronex.library_base.ui.BaseStatusFragment;

/**
 * 带网络以及http请求的基类fragment
 */

public abstract class BaseStatusYZWFragment extends BaseStatusFragment {
    protected HekrHttpActions hekrHttpActions;

    @Override
    protected void initNet() {
        super.initNet();
        hekrHttpActions = HekrHttpActions.getInstance(getActivity());
    }

    @Override
    public void onDestroy() {
        hekrHttpActions.cancelTagNet();
        super.onDestroy();
    }

}
