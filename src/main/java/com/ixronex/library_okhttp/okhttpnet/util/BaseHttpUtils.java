/*
 * Static factories that start an OkGo request for each HTTP verb and tag it with a weak reference
 * to a Context. Each returns the request builder, so callers add params and callbacks and then
 * execute it.
 */
package com.ixronex.library_okhttp.okhttpnet.util;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.HeadRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.ixronex.library_okhttp.okhttpnet.request.PatchRequest;

import java.lang.ref.WeakReference;

public class BaseHttpUtils {

    /**
     * WeakReference does not override equals, so any lookup of requests by this tag matches only
     * this same reference instance.
     */
    public static PostRequest postData(WeakReference<Context> weakTag, String url){
        return OkGo.post(url)
                .tag(weakTag);
    }

    public static GetRequest getData(WeakReference<Context> weakTag, String url){
        return OkGo.get(url)
                .tag(weakTag);
    }

    public static DeleteRequest deleteData(WeakReference<Context> weakTag, String url){
        return OkGo.delete(url)
                .tag(weakTag);
    }

    public static PutRequest putData(WeakReference<Context> weakTag, String url){
        return OkGo.put(url)
                .tag(weakTag);
    }

    public static PatchRequest patchData(WeakReference<Context> weakTag, String url){
        // PATCH is built directly from the project's own PatchRequest class instead of through an
        // OkGo factory.
        return new PatchRequest(url).tag(weakTag);
    }

    public static HeadRequest headData(WeakReference<Context> weakTag, String url){
        return OkGo.head(url).tag(weakTag);
    }
}
