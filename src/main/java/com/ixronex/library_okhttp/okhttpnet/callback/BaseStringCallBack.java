/*
 * Returns the raw response body as a String decoded by OkGo's StringConvert, skipping the JSON
 * layer by extending BaseAbsCallback directly. For status 300 and above it throws
 * IllegalStateException with that text instead.
 */
package com.ixronex.library_okhttp.okhttpnet.callback;

import android.content.Context;

import com.lzy.okgo.convert.StringConvert;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionBaseListener;

import java.lang.ref.WeakReference;

import okhttp3.Response;

/**
 * <p>返回字符串的回调</p>
 *
 */
public abstract class BaseStringCallBack extends BaseAbsCallback<String> {

    public BaseStringCallBack() {
        super();
    }

    public BaseStringCallBack(ActionBaseListener actionBaseListener) {
        super(actionBaseListener);
    }

    public BaseStringCallBack(WeakReference<Context> context, ActionBaseListener actionBaseListener) {
        super(context, actionBaseListener);
    }

    public BaseStringCallBack(WeakReference<Context> context) {
        super(context);
    }

    public String convertSuccess(Response response) throws Exception {
        int code = response.code();
        // The body is read before the status check so that on failure its text can serve as the
        // exception message.
        String src = StringConvert.create().convertSuccess(response);
        if (code >= 300) {
            // 错误直接抛出异常
            response.close();
            throw new IllegalStateException(src);
        } else {
            response.close();
            return src;
        }
    }
}
