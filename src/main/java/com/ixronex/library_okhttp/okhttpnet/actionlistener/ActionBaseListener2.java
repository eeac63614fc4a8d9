/*
 * Callback contract for two results at once: next, error, onProgress and after each have a second
 * variant ending in 2, and next2 carries the E-typed result.
 */
package com.ixronex.library_okhttp.okhttpnet.actionlistener;

import okhttp3.Call;
import okhttp3.Response;

public interface ActionBaseListener2<T, E> {

    void next(T data);

    void next2(E data);

    void error(Call call, Response response, Exception e, int errorCode);

    void error2(Call call, Response response, Exception e, int errorCode);

    void onProgress(int Progress);

    void onProgress2(int Progress);

    void after(Exception e);

    void after2(Exception e);
}
