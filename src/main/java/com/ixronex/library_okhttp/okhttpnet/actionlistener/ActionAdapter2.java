/*
 * Gives every ActionBaseListener2 callback an empty body for both the first and the second result,
 * so subclasses override only the callbacks they handle.
 */
package com.ixronex.library_okhttp.okhttpnet.actionlistener;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ActionAdapter2<T, E> implements ActionBaseListener2<T, E> {

    @Override
    public void next(T data) {

    }

    /**
     * Receives the second result, of type E, while next receives the T result.
     */
    @Override
    public void next2(E data) {

    }

    @Override
    public void error(Call call, Response response, Exception e, int errorCode) {

    }

    @Override
    public void error2(Call call, Response response, Exception e, int errorCode) {

    }

    @Override
    public void onProgress(int Progress) {

    }

    @Override
    public void onProgress2(int Progress) {

    }

    @Override
    public void after(Exception e) {

    }

    @Override
    public void after2(Exception e) {

    }

}
