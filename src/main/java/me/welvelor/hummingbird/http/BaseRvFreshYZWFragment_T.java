/*
 * Gives a refreshable list fragment, whose adapter E shows items of type T, an HTTP helper
 * obtained in initNet from the host activity. onDestroy calls cancelTagNet on it after the
 * superclass teardown.
 */
package me.welvelor.hummingbird.http;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.ui.BaseRvFreshFragment_T;

/**
 * 带网络以及http请求的基类刷新加载fragment
 */

public abstract class BaseRvFreshYZWFragment_T<E extends BaseQuickAdapter<T, BaseViewHolder>, T>
        extends BaseRvFreshFragment_T<E, T> {
    protected HekrHttpActions hekrHttpActions;

    @Override
    protected void initNet() {
        super.initNet();
        hekrHttpActions = HekrHttpActions.getInstance(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is assigned only in initNet, so this call needs initNet to have run first.
        hekrHttpActions.cancelTagNet();
    }

}
