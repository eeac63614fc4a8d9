// Stand-in for OkGo 2.x (com.lzy.net:okgo, not served): only the members this app calls, handed on to okhttp3.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * onBefore runs on the thread that calls execute; convertSuccess on the network thread;
 * onSuccess / onError and then onAfter on the main thread.
 */
public abstract class AbsCallback<T> implements Converter<T> {

    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }
}
