/*
 * String-result callback for authenticated calls. In onBefore it adds the Bearer token from
 * Global, JSON Content-Type and Accept, the locale tag and the User-Agent. BaseAbsCallback then
 * stores the request for the refresh-and-retry path.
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

public abstract class BaseStringTokenCallBack extends BaseStringCallBack {

    public BaseStringTokenCallBack() {
        super();
    }

    public BaseStringTokenCallBack(ActionBaseListener actionBaseListener) {
        super(actionBaseListener);
    }

    public BaseStringTokenCallBack(WeakReference<Context> context, ActionBaseListener actionBaseListener) {
        super(context, actionBaseListener);
    }

    public BaseStringTokenCallBack(WeakReference<Context> context) {
        super(context);
    }

    @Override
    public void onBefore(BaseRequest request) {
        request.headers("Authorization", "Bearer " + Global.getJwtToken());
        request.headers("Content-Type", "application/json");
        // Accept asks for JSON, but the result remains the unparsed body string from
        // BaseStringCallBack.
        request.headers("Accept", "application/json");
        // The default locale is read on every request, so a locale change applies from the next
        // call.
        request.headers("Accept-Language", HekrCodeUtil.toBcp47Language(Locale.getDefault()));
        request.headers("User-Agent", UserAgentUtil.getUserAgent());
        super.onBefore(request);
    }
}
