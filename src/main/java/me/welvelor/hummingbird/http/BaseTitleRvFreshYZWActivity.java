/*
 * Gives a titled, refreshable list activity an HTTP helper. The activity's adapter E shows items
 * of type T. initNet creates the helper for this activity, and onDestroy tells it to cancelTagNet
 * once the superclass onDestroy has finished.
 */
package me.welvelor.hummingbird.http;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.ui.BaseTitleRvFreshActivity;

/**
 * 带网络以及http请求的基类刷新加载activity
 */
public abstract class BaseTitleRvFreshYZWActivity<E extends BaseQuickAdapter<T, BaseViewHolder>, T>
        extends BaseTitleRvFreshActivity<E, T> {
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
