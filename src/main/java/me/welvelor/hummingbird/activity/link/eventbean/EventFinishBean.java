/*
 * Event object holding one String naming its sender; it stays null when built with the no-argument
 * constructor.
 */
package me.welvelor.hummingbird.activity.link.eventbean;

/**
 * 通知页面关闭；type 是发出通知的页面名，如 "LinkDeviceClickDetailActivity"。
 */
public class EventFinishBean {

    private String type;

    public EventFinishBean() {
    }

    public EventFinishBean(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
