package com.ixronex.library_okhttp.okhttpnet.request;

import com.lzy.okgo.request.BaseBodyRequest;

import okhttp3.Request;

/**
 * PATCH request built like OkGo's own body requests (tag, headers, upJson, execute).
 */
public class PatchRequest extends BaseBodyRequest<PatchRequest> {

    public PatchRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(Request.Builder builder) {
        return builder.patch(bodyOrEmpty()).build();
    }
}
