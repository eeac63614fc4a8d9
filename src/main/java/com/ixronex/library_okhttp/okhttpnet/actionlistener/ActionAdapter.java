/*
 * Implements every ActionBaseListener callback as an empty method, so subclasses override only the
 * ones they need, for example just next or error.
 */
package com.ixronex.library_okhttp.okhttpnet.actionlistener;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ActionAdapter<T>  implements ActionBaseListener<T> {

    @Override
    public void next(T data) {
    }

    @Override
    public void error(Call call, Response response, Exception e, int errorCode) {
    }

    @Override
    public void onProgress(int Progress) {
    }

    @Override
    public void after(Exception e) {
    }

}
