/*
 * Holds only one row's on/off state as an int, which a new instance starts at 0.
 */
package me.welvelor.hummingbird.activity.link.javabean;

/**
 * 联动列表的一行，check_type：0 代表未开启，1 代表开启。
 */
public class LinkBean {

    private int check_type;

    public LinkBean() {
    }

    public int getCheck_type() {
        return check_type;
    }

    public void setCheck_type(int check_type) {
        this.check_type = check_type;
    }
}
