/*
 * JSON callback for requests without authorization. Before each request it sets JSON Accept and
 * Content-Type, an Accept-Language tag built from the default locale, and the User-Agent. It then
 * passes the request up so BaseAbsCallback stores it for a refresh retry.
 */
package com.ixronex.library_okhttp.okhttpnet.callback;

import android.content.Context;

import com.lzy.okgo.request.BaseRequest;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionBaseListener;
import com.ixronex.library_okhttp.okhttpnet.util.HekrCodeUtil;
import com.ixronex.library_okhttp.okhttpnet.util.UserAgentUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

public abstract class BaseJsonSimpleCallback<T> extends BaseJsonCallback<T> {

    public BaseJsonSimpleCallback() {
        super();
    }

    public BaseJsonSimpleCallback(ActionBaseListener actionBaseListener) {
        super(actionBaseListener);
    }

    public BaseJsonSimpleCallback(WeakReference<Context> context, ActionBaseListener actionBaseListener) {
        super(context, actionBaseListener);
    }

    public BaseJsonSimpleCallback(WeakReference<Context> context) {
        super(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        request.headers("Accept", "application/json")
                .headers("Content-Type", "application/json");
        request.headers("Accept-Language", HekrCodeUtil.toBcp47Language(Locale.getDefault()));
        request.headers("User-Agent", UserAgentUtil.getUserAgent());
        // Called last so the stored request already carries these headers if it is re-executed.
        super.onBefore(request);
    }
}
