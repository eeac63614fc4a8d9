// Stand-in for OkGo 2.x (com.lzy.net:okgo, not served): only the members this app calls, handed on to okhttp3.
package com.lzy.okgo.request;

import okhttp3.Request;

public class PutRequest extends BaseBodyRequest<PutRequest> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(Request.Builder builder) {
        return builder.put(bodyOrEmpty()).build();
    }
}
