/*
 * Base OkGo callback that records the request it is attached to and passes completion and errors
 * on to an optional ActionBaseListener. On errors that HekrErrorCodeUtil flags, it refreshes the
 * JWT once and re-executes the same request with this same callback instance. A retry needs
 * onBefore to have run first, because tryRequest re-executes the stored request and does nothing
 * when none was stored. If the refresh fails, the user is logged out and a LogoutEvent is posted
 * instead.
 */
package com.ixronex.library_okhttp.okhttpnet.callback;

import android.content.Context;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionBaseListener;
import com.ixronex.library_okhttp.okhttpnet.bean.JWTBean;
import com.ixronex.library_okhttp.okhttpnet.event.LogoutEvent;
import com.ixronex.library_okhttp.okhttpnet.util.HekrCodeUtil;
import com.ixronex.library_okhttp.okhttpnet.util.HekrErrorCodeUtil;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseAbsCallback<T> extends AbsCallback<T> {

    /**
     * Retry budget for this instance. isTryFailed pre-decrements it, so the first flagged error
     * takes it from 2 to 1 (true, refresh) and the next one takes it from 1 to 0 (false,
     * listener). That allows exactly one refresh per callback.
     */
    private int errorCount = 2;

    /**
     * Set in onBefore and re-executed by tryRequest once the token is refreshed.
     */
    private BaseRequest request;   // 请求

    /**
     * May be null; every notification checks it first.
     */
    private ActionBaseListener actionBaseListener;   // 接口回调


    public BaseAbsCallback() {
        super();
    }

    public BaseAbsCallback(ActionBaseListener actionBaseListener) {
        super();
        this.actionBaseListener = actionBaseListener;
    }

    public BaseAbsCallback(WeakReference<Context> context, ActionBaseListener actionBaseListener) {
        super();
        this.actionBaseListener = actionBaseListener;
    }

    public BaseAbsCallback(WeakReference<Context> context) {
        this(context, null);
    }


    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        this.request = request;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // Without both a response and an exception no error code can be derived, so the listener
        // gets error type 0.
        if(null != response && null != e ) {
            // Flagged errors go to a token refresh while isTryFailed allows it, and to the
            // listener after that.
            if (HekrErrorCodeUtil.getTimeOutFlag(response, e)) {
                if (isTryFailed()) {
                    tryFresh();
                } else {
                    onTryError(call, response, e, HekrCodeUtil.getErrorCode(response, e));
                }
            } else {
                onTryError(call, response, e, HekrCodeUtil.getErrorCode(response, e));
            }
        } else {
            onTryError(call, response, e, 0);
        }
    }

    @Override
    public void onAfter(T t, Exception e) {
        super.onAfter(t, e);
        if (null != actionBaseListener) {
            actionBaseListener.after(e);
        }
    }

    private void tryFresh() {    // 刷新 token 后重试请求，刷新失败则登出
        HekrUserActions.getInstance(null).refreshToken(new ActionAdapter<JWTBean>() {
            @Override
            public void next(JWTBean jwtBean) {
                super.next(jwtBean);
                // The retry reuses this instance, so errorCount stays spent and a second flagged
                // error goes to onTryError.
                tryRequest();
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorType) {
                super.error(call, response, e, errorType);
                // The listener gets no error call on this path; logout and the LogoutEvent take
                // its place.
                HekrUserActions.getInstance(null).userLogout();
                EventBus.getDefault().post(new LogoutEvent(true));
            }
        });
    }

    /**
     * Subclasses can override this to intercept errors; by default it only forwards to the
     * listener when one is set.
     */
    protected void onTryError(Call call, Response response, Exception e, int errorType){
        if (null != actionBaseListener) {
            actionBaseListener.error(call, response, e, errorType);
        }
    }

    private boolean isTryFailed() {
        return --errorCount > 0;
    }

    private void tryRequest() {
        if (null != request) {
            request.execute(this);
        }
    }
}
