// Stand-in for OkGo 2.x (com.lzy.net:okgo, not served): only the members this app calls, handed on to okhttp3.
package com.lzy.okgo.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** A request that may carry a body; without one an empty body is sent. */
@SuppressWarnings("unchecked")
public abstract class BaseBodyRequest<R extends BaseBodyRequest> extends BaseRequest<R> {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    protected RequestBody requestBody;

    public BaseBodyRequest(String url) {
        super(url);
    }

    public R upJson(String json) {
        this.requestBody = RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json);
        return (R) this;
    }

    public R upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return (R) this;
    }

    protected RequestBody bodyOrEmpty() {
        return requestBody != null ? requestBody : RequestBody.create(null, new byte[0]);
    }
}
