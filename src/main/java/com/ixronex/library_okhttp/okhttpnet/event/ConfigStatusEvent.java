package com.ixronex.library_okhttp.okhttpnet.event;

/**
 * One status line reported while a device is being provisioned.
 */
public class ConfigStatusEvent {

    private String msg;

    public ConfigStatusEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ConfigStatusEvent{" +
                "msg='" + msg + '\'' +
                '}';
    }
}
