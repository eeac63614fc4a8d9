/*
 * Callbacks for a T result, an error with its call, response, exception and code, progress, and
 * after.
 */
package com.ixronex.library_okhttp.okhttpnet.actionlistener;

import okhttp3.Call;
import okhttp3.Response;

public interface ActionBaseListener<T> {

    void next(T data);

    void error(Call call, Response response, Exception e, int errorCode);

    void onProgress(int Progress);

    void after(Exception e);


}
