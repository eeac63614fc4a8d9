/*
 * Serializable record of one device's state: device and sub-device ids, ctrlKey, a snapshot
 * string, a status string and a last-operation time. It has only the implicit no-arg constructor,
 * so every field is filled through setters. Strings stay null and the time stays 0 until set.
 */
package me.welvelor.hummingbird.bean;

import java.io.Serializable;

public class DeviceSnapshotBean implements Serializable {

    private static final long serialVersionUID = -1208917866114934455L;
    /**
     * 设备ID
     */
    private String devTid;
    /**
     * 通讯管理密钥
     */
    private String ctrlKey;
    /**
     * 次级子设备的Id
     */
    private String subDevTid;
    /**
     * 快照
     */
    private String snapshot;
    /**
     * devStatus
     */
    private String devStatus;
    /**
     * lastOprationTime 最后操作时间
     */
    private long lastOprationTime;

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }

    public String getCtrlKey() {
        return ctrlKey;
    }

    public void setCtrlKey(String ctrlKey) {
        this.ctrlKey = ctrlKey;
    }

    public String getSubDevTid() {
        return subDevTid;
    }

    public void setSubDevTid(String subDevTid) {
        this.subDevTid = subDevTid;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public String getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(String devStatus) {
        this.devStatus = devStatus;
    }


    /**
     * A plain long, so 0 means the time was never set.
     */
    public long getLastOprationTime() {
        return lastOprationTime;
    }

    public void setLastOprationTime(long lastOprationTime) {
        this.lastOprationTime = lastOprationTime;
    }

    /**
     * snapshot is printed without quotes while the other strings are quoted, so a null snapshot
     * shows as null and a null devStatus as 'null'.
     */
    @Override
    public String toString() {
        return "DeviceSnapshotBean{" +
                "devTid='" + devTid + '\'' +
                ", ctrlKey='" + ctrlKey + '\'' +
                ", subDevTid='" + subDevTid + '\'' +
                ", snapshot=" + snapshot +
                ", devStatus='" + devStatus + '\'' +
                ", lastOprationTime=" + lastOprationTime +
                '}';
    }

    /**
     * Nested class with no members.
     */
    public static class JsonObject {
    }
}
