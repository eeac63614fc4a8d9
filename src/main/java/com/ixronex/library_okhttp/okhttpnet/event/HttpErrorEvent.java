/*
 * Carries a numeric code, a message and a source string. The static event(...) builds one and
 * posts it on the default EventBus, where subscribers for HttpErrorEvent receive it. The source is
 * exposed only through toString.
 */
package com.ixronex.library_okhttp.okhttpnet.event;

import org.greenrobot.eventbus.EventBus;

/**
 * An HTTP or service error worth reporting; event(...) posts one on the default EventBus.
 */
public class HttpErrorEvent {

    private int code;
    private String msg;
    private String source;

    public HttpErrorEvent(int code, String msg, String source) {
        this.code = code;
        this.msg = msg;
        this.source = source;
    }

    public static void event(int code, String msg, String source) {
        EventBus.getDefault().post(new HttpErrorEvent(code, msg, source));
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "HttpErrorEvent{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
