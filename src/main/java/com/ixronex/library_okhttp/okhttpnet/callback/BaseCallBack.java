/*
 * Adds no behaviour: it sits between BaseAbsCallback and the JSON callbacks and forwards all four
 * constructors unchanged, so retry, refresh and listener handling all come from BaseAbsCallback.
 */
package com.ixronex.library_okhttp.okhttpnet.callback;

import android.content.Context;

import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionBaseListener;

import java.lang.ref.WeakReference;

/**
 * <p>通用回调基类</p>
 *
 */
public abstract class BaseCallBack<T> extends BaseAbsCallback<T> {

    public BaseCallBack() {
        super();
    }

    public BaseCallBack(ActionBaseListener actionBaseListener) {
        super(actionBaseListener);
    }

    public BaseCallBack(WeakReference<Context> context, ActionBaseListener actionBaseListener) {
        super(context, actionBaseListener);
    }

    public BaseCallBack(WeakReference<Context> context) {
        super(context);
    }

}
