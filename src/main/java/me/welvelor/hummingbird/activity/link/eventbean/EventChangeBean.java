/*
 * Event object holding one int type that receivers read; the class has no other state.
 */
package me.welvelor.hummingbird.activity.link.eventbean;

/**
 * 联动列表有变化的通知。type 为 -100 时表示编辑页需要关闭；无参构造时 type 为 0。
 */
public class EventChangeBean {

    private int type;

    public EventChangeBean() {
    }

    public EventChangeBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
