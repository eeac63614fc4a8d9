// Stand-in for OkGo 2.x (com.lzy.net:okgo, not served): only the members this app calls, handed on to okhttp3.
package com.lzy.okgo.convert;

import okhttp3.Response;

/** Turns a response into the callback's result type; runs on the network thread. */
public interface Converter<T> {

    T convertSuccess(Response response) throws Exception;
}
