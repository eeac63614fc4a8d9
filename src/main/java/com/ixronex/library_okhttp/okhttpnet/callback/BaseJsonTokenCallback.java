/*
 * JSON callback for authenticated calls. In onBefore it stamps each request with a Bearer token
 * read from Global, JSON content headers, Connection: close, the locale tag and the User-Agent.
 * BaseAbsCallback then stores the request.
 */
package com.ixronex.library_okhttp.okhttpnet.callback;

import android.content.Context;

import com.lzy.okgo.request.BaseRequest;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionBaseListener;
import com.ixronex.library_okhttp.okhttpnet.bean.Global;
import com.ixronex.library_okhttp.okhttpnet.util.HekrCodeUtil;
import com.ixronex.library_okhttp.okhttpnet.util.UserAgentUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

public abstract class BaseJsonTokenCallback<T> extends BaseJsonCallback<T> {

    public BaseJsonTokenCallback() {
        super();
    }

    public BaseJsonTokenCallback(ActionBaseListener actionBaseListener) {
        super(actionBaseListener);
    }

    public BaseJsonTokenCallback(WeakReference<Context> context, ActionBaseListener actionBaseListener) {
        super(context, actionBaseListener);
    }

    public BaseJsonTokenCallback(WeakReference<Context> context) {
        super(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        // The token is read each time onBefore runs, not when the callback is built.
        request.headers("Authorization", "Bearer " + Global.getJwtToken());
        request.headers("Content-Type", "application/json");
        request.headers("Accept", "application/json");
        // Asks the server to close the connection after the response, so OkHttp does not reuse it
        // for later calls.
        request.headers("Connection","close");
        request.headers("Accept-Language", HekrCodeUtil.toBcp47Language(Locale.getDefault()));
        request.headers("User-Agent", UserAgentUtil.getUserAgent());
        super.onBefore(request);
    }
}
