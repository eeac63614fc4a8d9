/*
 * Sets up SpCache and OkGo with the application, then adds a logging interceptor that prints full
 * bodies at INFO level.
 */
package com.ixronex.library_okhttp.okhttpnet.util;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.ixronex.library_okhttp.okhttpnet.convert.LogInterceptor;

import java.util.logging.Level;

public class HekrNetSdk {


    public static void init(Application context,boolean isShowOkLog,boolean isUpLog) {

        // perference
       SpCache.init(context);


        // okgo
        OkGo.init(context);
        // Any failure while building or adding the interceptor is swallowed, so the requests still
        // work without HTTP logging.
        try {
            //log相关
            LogInterceptor loggingInterceptor = new LogInterceptor("HEKRHTTP",isShowOkLog,isUpLog);
            loggingInterceptor.setPrintLevel(LogInterceptor.Level.BODY);
            loggingInterceptor.setColorLevel(Level.INFO);
            OkGo.getInstance().addInterceptor(loggingInterceptor);
        } catch (Exception e) {
        }

    }
}
