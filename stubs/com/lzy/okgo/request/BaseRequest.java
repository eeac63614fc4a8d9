// Stand-in for OkGo 2.x (com.lzy.net:okgo, not served): only the members this app calls, handed on to okhttp3.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One HTTP request: url, tag (used by OkGo.cancelTag) and headers (a later value for the same name
 * replaces the earlier one). execute sends it through OkGo's OkHttpClient.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    /** Sets the method (and body) on a builder that already holds url, tag and headers. */
    protected abstract Request generateRequest(Request.Builder builder);

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Call call;
        try {
            Request.Builder builder = new Request.Builder().url(url).tag(tag);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest(builder));
        } catch (final Exception e) {
            // e.g. a malformed url: reported like a failed call
            deliverError(callback, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callback, c, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    T data = callback.convertSuccess(response);
                    deliverSuccess(callback, c, response, data);
                } catch (Exception e) {
                    deliverError(callback, c, response, e);
                }
            }
        });
    }

    private static <T> void deliverSuccess(final AbsCallback<T> callback, final Call call, final Response response, final T data) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onSuccess(data, call, response);
                callback.onAfter(data, null);
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                // Cancelled calls (screen closed, OkGo.cancelTag) report nothing.
                if (call != null && call.isCanceled()) {
                    return;
                }
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
