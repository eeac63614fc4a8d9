/*
 * Serializable holder for the parts of a rule's id object as the JSON carries them. Each field has
 * a plain getter and setter, and the JSON key "new" is mapped with @JSONField.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 联动规则的数据库 id
 */
public class ObjectIdBean implements Serializable {
    /**
     * A fixed value, so serialized instances stay readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 2304616383460412675L;

    /**
     * The JSON key is "new", which cannot be a Java field name.
     */
    @JSONField(name = "new")
    private boolean newX;
    /**
     * Each field has the same name as its JSON key. timestamp, machine, timeSecond and inc are
     * int, while date and time are long.
     */
    private int timestamp;
    private long date;
    private int machine;
    private long time;
    private int timeSecond;
    private int inc;

    public boolean isNewX() {
        return newX;
    }

    public void setNewX(boolean newX) {
        this.newX = newX;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getMachine() {
        return machine;
    }

    public void setMachine(int machine) {
        this.machine = machine;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTimeSecond() {
        return timeSecond;
    }

    public void setTimeSecond(int timeSecond) {
        this.timeSecond = timeSecond;
    }

    public int getInc() {
        return inc;
    }

    public void setInc(int inc) {
        this.inc = inc;
    }
}
