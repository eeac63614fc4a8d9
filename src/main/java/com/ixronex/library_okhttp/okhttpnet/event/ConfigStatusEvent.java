package com.ixronex.library_okhttp.okhttpnet.event;

/**
 * One status line reported while a device is being provisioned.
 */
public class ConfigStatusEvent {

    private final String msg;

    public ConfigStatusEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ConfigStatusEvent{" +
                "msg='" + msg + '\'' +
                '}';
    }
}
