/*
 * Turns an OkHttp response into T by reading the body as JSON through Convert, with T taken from
 * the concrete subclass's generic superclass. For status 300 and above it instead throws
 * IllegalStateException carrying the body text.
 */
package com.ixronex.library_okhttp.okhttpnet.callback;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionBaseListener;
import com.ixronex.library_okhttp.okhttpnet.convert.Convert;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class BaseJsonCallback<T> extends BaseCallBack<T> {

    public BaseJsonCallback() {
        super();
    }

    public BaseJsonCallback(ActionBaseListener actionBaseListener) {
        super(actionBaseListener);
    }

    public BaseJsonCallback(WeakReference<Context> context, ActionBaseListener actionBaseListener) {
        super(context, actionBaseListener);
    }

    public BaseJsonCallback(WeakReference<Context> context) {
        super(context);
    }

    public T convertSuccess(Response response) throws Exception {
        int code = response.code();
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        // Redirect codes count as errors too; the body string becomes the exception message.
        if (code >= 300) {
            // 错误直接抛出异常
            String error_msg = response.body().string();
            response.close();
            throw new IllegalStateException(error_msg);
        } else {
            // 1.泛型的实际类型,2.获取数据
            Type genType = getClass().getGenericSuperclass();
            // Needs the concrete class to extend a parameterized callback directly, e.g. new
            // BaseJsonSimpleCallback<User>(){} yields User. A class one step further down gets a
            // plain Class here and fails the cast.
            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            T src = Convert.fromJson(jsonReader, type);
            response.close();
            return src;
        }
    }
}
